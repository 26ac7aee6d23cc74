/*
 * Turns accelerometer readings into one of five driving callbacks, calling the registered OnSensor
 * only when the derived direction changes.
 */
package model;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

// 重力感应: 横屏手持, 前倾前进, 后仰后退, 左右倾斜转向, 放平停车
public class SensorModel implements SensorEventListener
{
	public static interface OnSensor
	{
		void up();

		void down();

		void left();

		void right();

		void stop();
	}

	// 超过这个加速度分量 (m/s²) 才算倾斜
	static final float TILT = 3f;

	private static SensorModel sensorModel;

	private OnSensor onSensor;

	private int state = 0;// 0 停 1 前 2 后 3 左 4 右

	public static SensorModel getInstance()
	{
		if (sensorModel == null)
		{
			sensorModel = new SensorModel();
		}
		return sensorModel;
	}

	public void setSensor(OnSensor onSensor)
	{
		this.onSensor = onSensor;
		// Resetting to stopped means the next tilt always fires a callback, while holding the
		// phone flat fires none.
		state = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		int now = 0;
		// The x axis wins ties; e.g. x -5, y 2 gives forward, x 2, y 4 gives right, and x 1, y 1
		// gives stop.
		if (Math.abs(x) > TILT && Math.abs(x) >= Math.abs(y))
		{
			now = x < 0 ? 1 : 2;
		} else if (Math.abs(y) > TILT)
		{
			now = y < 0 ? 3 : 4;
		}
		if (now == state || onSensor == null)
		{
			return;
		}
		state = now;
		switch (now)
		{
		case 1:
			onSensor.up();
			break;
		case 2:
			onSensor.down();
			break;
		case 3:
			onSensor.left();
			break;
		case 4:
			onSensor.right();
			break;
		default:
			onSensor.stop();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
