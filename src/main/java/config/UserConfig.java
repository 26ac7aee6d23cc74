/*
 * Holds app-wide mutable state in static fields, along with a logging helper and the animation
 * that slides the camera marker.
 */
package config;

import android.util.Log;
import android.view.View;

public class UserConfig
{
	// 小车地址: 默认 192.168.1.1, 系统属性 car.address 可改 (主机上指向 127.0.0.1)
	public static String CARIP = System.getProperty("car.address", "192.168.1.1");

	public static int ISNIGHT = 0;// 1 夜晚模式
	public static int ISSIGHT = 0;// 1 潜行模式
	public static int battery = 0;// 电量 0..80
	public static int photos = 0;// 一秒内收到的帧数
	public static int index = 0;// 收到的视频包数
	public static int left = 0;
	public static int right = 0;
	public static int meddle = 0;
	public static long atime = 0;

	// 打印日志, tag 为调用者的类名
	public static void p(Object o, String msg)
	{
		Log.d(o == null ? "UserConfig" : o.getClass().getSimpleName(), msg);
	}

	// 摄像头标记在上下按钮之间滑动: from/to 为四分之几的位置
	public static void slideview(View view, float from, float to, int top,
			int bottom)
	{
		float step = (bottom - top) / 4f;
		float half = view.getLayoutParams().height / 2f;
		view.setVisibility(View.VISIBLE);
		// Subtracting half the height puts the view's centre on the point; e.g. top 100 and bottom
		// 300 give step 50, so from 1 centres it at 150, and it then animates over 300 ms to the
		// 'to' position.
		view.setY(top + step * from - half);
		view.animate().y(top + step * to - half).setDuration(300).start();
	}
}
