/*
 * Defines the car link, plus a daemon Timer that calls resend every 200 ms, first after 200 ms,
 * from startDianDi until stopDianDi.
 */
package AbstractClass;

import com.evtevia.SdkSeany.DeviceVideo.VideoListener;

import java.util.Timer;
import java.util.TimerTask;

// 与小车的连接; 点滴: 界面显示期间不断重发当前的行车指令
public abstract class WIFI
{
	private Timer dianDi;

	public abstract void connectMotor();

	public abstract void connectCamera(VideoListener listener);

	// 重发当前的行车指令
	protected abstract void resend();

	public void startDianDi()
	{
		// Cancelling any earlier timer first means only one timer resends at a time.
		stopDianDi();
		dianDi = new Timer("dianDi", true);
		dianDi.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				resend();
			}
		}, 200, 200);
	}

	public void stopDianDi()
	{
		if (dianDi != null)
		{
			dianDi.cancel();
			dianDi = null;
		}
	}
}
