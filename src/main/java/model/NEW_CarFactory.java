/*
 * Builds a motor, link and camera for this car, all working through the NewYongtong singleton.
 * Driving commands go through send, which also records them in the static command, so the link's
 * resend, run by the dianDi timer, repeats the last driving command. Camera tilt commands bypass
 * send, so they are not repeated.
 */
package model;

import AbstractClass.Camera;
import AbstractClass.CarFactory;
import AbstractClass.WIFI;
import AbstractClass.carMotor;

import com.evtevia.SdkSeany.DeviceVideo.VideoListener;
import com.evtevia.SdkSeany.NewYongtong;

import config.UserConfig;

// 新款小车 (SSID 以 i 开头): 文字指令经 NewYongtong 发到 5201 端口
public class NEW_CarFactory extends CarFactory
{
	// 当前的行车指令, 点滴重发它
	static String command = "STOP";

	static void send(String c)
	{
		command = c;
		NewYongtong.getinstance().sent_control(c);
	}

	@Override
	public carMotor creatCarMotor()
	{
		return new carMotor()
		{
			public void go()
			{
				send("GO");
			}

			public void back()
			{
				send("BACK");
			}

			public void left()
			{
				send("LEFT");
			}

			public void right()
			{
				send("RIGHT");
			}

			public void turn_left()
			{
				// Turning in place sends the same LEFT as left; turn_right likewise matches right.
				send("LEFT");
			}

			public void turn_right()
			{
				send("RIGHT");
			}

			public void stop()
			{
				send("STOP");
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
				// Only calls getinstance; no address or port is passed here.
				NewYongtong.getinstance();
			}

			public void connectCamera(VideoListener listener)
			{
				NewYongtong.getinstance().setVideoListener(listener);
			}

			protected void resend()
			{
				NewYongtong.getinstance().sent_control(command);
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
				NewYongtong.getinstance().sent_control("CAMUP");
			}

			public void cameraDown()
			{
				NewYongtong.getinstance().sent_control("CAMDOWN");
			}

			// 红外灯与潜行指令由 ActivityMain 直接发出
			public void nightMod()
			{
				// Only logs the flag read from UserConfig.
				UserConfig.p(this, "INFRALED " + UserConfig.ISNIGHT);
			}

			public void slightMod()
			{
				UserConfig.p(this, "SILENT " + UserConfig.ISSIGHT);
			}
		};
	}
}
