/*
 * Builds a motor, link and camera that send numeric commands through DeviceYongtong.yt_cmd on PORT
 * at UserConfig.CARIP, with video from DeviceVideo. Driving goes through drive, which records move
 * so the dianDi timer's resend repeats it; camera tilt and mode changes send without changing
 * move. Because send is static synchronized, calls to it from the timer and the UI never overlap.
 */
package model;

import AbstractClass.Camera;
import AbstractClass.CarFactory;
import AbstractClass.WIFI;
import AbstractClass.carMotor;

import com.evtevia.SdkSeany.DeviceVideo;
import com.evtevia.SdkSeany.DeviceVideo.VideoListener;
import com.evtevia.SdkSeany.DeviceYongtong;

import config.UserConfig;

// XLW 小车 (其它 SSID): DeviceYongtong.yt_cmd 指令, DeviceVideo 视频
public class XLW_CarFactory extends CarFactory
{
	// 指令端口
	public static final int PORT = 5555;

	// yt_cmd 的 move 值
	public static final int STOP = 0, GO = 1, BACK = 2, LEFT = 3, RIGHT = 4,
			CAMUP = 5, CAMDOWN = 6;

	// 当前的行车指令, 点滴重发它
	static int move = STOP;

	// options: 位0 夜晚模式, 位1 潜行模式; command 1 表示设置模式
	static synchronized int send(int m, int command)
	{
		// Options pack the two flags: ISNIGHT 1 with ISSIGHT 1 gives 1 | 2 = 3, and ISSIGHT alone
		// gives 2; both are read at call time.
		return DeviceYongtong.getinstance(UserConfig.CARIP, PORT).yt_cmd(0, m,
				0, 0, UserConfig.ISNIGHT | UserConfig.ISSIGHT << 1, command);
	}

	static void drive(int m)
	{
		move = m;
		send(m, 0);
	}

	@Override
	public carMotor creatCarMotor()
	{
		return new carMotor()
		{
			public void go()
			{
				drive(GO);
			}

			public void back()
			{
				drive(BACK);
			}

			public void left()
			{
				drive(LEFT);
			}

			public void right()
			{
				drive(RIGHT);
			}

			public void turn_left()
			{
				drive(LEFT);
			}

			public void turn_right()
			{
				drive(RIGHT);
			}

			public void stop()
			{
				drive(STOP);
			}
		};
	}

	@Override
	public WIFI creatWifi()
	{
		return new WIFI()
		{
			public void connectMotor()
			{
				DeviceYongtong.getinstance(UserConfig.CARIP, PORT);
			}

			public void connectCamera(VideoListener listener)
			{
				DeviceVideo.getinstance().setVideoListener(listener);
				DeviceVideo.getinstance().VideoInit();
				DeviceVideo.getinstance().VideoStart(UserConfig.CARIP);
			}

			protected void resend()
			{
				send(move, 0);
			}
		};
	}

	@Override
	public Camera creatCamera()
	{
		return new Camera()
		{
			public void cameraUp()
			{
				send(CAMUP, 0);
			}

			public void cameraDown()
			{
				send(CAMDOWN, 0);
			}

			public void nightMod()
			{
				// Sends the current move with command 1, so the mode flags must be set in
				// UserConfig before this is called.
				send(move, 1);
			}

			public void slightMod()
			{
				send(move, 1);
			}
		};
	}
}
