/*
 * Drives a Wi-Fi car from a full-screen activity: onCreate picks one of two car factories from the
 * connected network's SSID, builds matching motor, Wi-Fi and camera objects from it and connects
 * them. Video frames arrive through OnImageReceived, go to the camera for recording, are kept in
 * imageData and are drawn by the inner Panel view. Direction-button touches, accelerometer
 * callbacks from SensorModel and MoveAction callbacks drive carMotor. Night, spy, gyro and
 * single-hand modes live in UserConfig statics plus isSingle and isSensor; every layout switch
 * replaces the view tree, so init_view must run afterwards to re-find views and add a new Panel.
 */
package com.evtevia.seanyvideo;

import AbstractClass.Camera;
import AbstractClass.CarFactory;
import AbstractClass.WIFI;
import AbstractClass.carMotor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.imofan.android.basic.Mofang;
import com.imofan.android.basic.update.MFUpdateService;
import com.evtevia.SdkSeany.DeviceVideo;
import com.evtevia.SdkSeany.DeviceVideo.VideoListener;
import com.evtevia.SdkSeany.DeviceYongtong;
import com.evtevia.SdkSeany.NewYongtong;

import config.UserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import model.NEW_CarFactory;
import model.SensorModel;
import model.SensorModel.OnSensor;
import model.XLW_CarFactory;

import view.CustomMenu;
import view.MoveAction;
import view.MySurfaceView;

/**
 * Serves as touch listener for the drive and camera buttons and as video listener, and implements
 * two motion callback interfaces whose methods each map to one carMotor call.
 */
public class ActivityMain extends Activity implements OnTouchListener,
		VideoListener, OnSensor, MoveAction
{

	/**
	 * Toggled by saveVadio; init_view reads it to restore the recording icon after a layout
	 * switch.
	 */
	public Boolean isSaveing = false;// 点击录像控件时发生变化
	/**
	 * True while the accelerometer listener is registered; while it is true the drive buttons or
	 * the video surface are hidden. onPause clears it.
	 */
	public Boolean isSensor = false;
	/**
	 * Chosen from the settings popup; together with UserConfig.ISNIGHT it selects one of four
	 * layouts (day, night, day single, night single).
	 */
	public Boolean isSingle = false;
	public Bitmap out;
	public Bitmap in;
	/**
	 * Set by init_view: green at night, white by day.
	 */
	public int rockercolor;
	/**
	 * Only used as the loop counter for the repeated stop commands in the single-hand button
	 * handler.
	 */
	int counter = 3;

	int soundid = 0;

	SensorModel sensorModel;
	Boolean xiancheng = true;
	/**
	 * Stays true unless the SSID test picks the NEW factory. Each newYongtong command is guarded
	 * by isXLW == false because newYongtong is only assigned on that branch.
	 */
	Boolean isXLW = true;

	private float volume;
	private SoundPool sp;

	private int vadiomusic;
	private int photomusic;

	WIFI wificontrol;
	Camera carCamera;// 拍照录像
	carMotor carMotor;// 车行动作接口

	/**
	 * Holds the latest frame; OnImageReceived replaces the reference instead of copying bytes into
	 * it. The initial 1024-byte array is not a decodable image.
	 */
	byte[] imageData = new byte[1024];// 数据

	FileOutputStream output;

	/**
	 * Message code whose delayed delivery hides the camera tilt controls.
	 */
	private static final int MOBILE_QUERY = 1;

	/**
	 * Created again by every init_view call; resetTime needs it to be non-null.
	 */
	private EffectInVisiableHandler mtimeHandler;

	/**
	 * Shared by the three mode buttons' long-press runnables: 0 on touch down, 1 on touch up or
	 * once the action has run, so each press acts at most once.
	 */
	int pressState;

	private SensorManager mSensorMgr;

	private Sensor mSensor;

	// 屏幕分辨率
	static int screenWidth = 0;

	/**
	 * Filled by getScreenPixels in onCreate; rectF is built from both sizes, so Panel stretches
	 * every frame over the whole screen.
	 */
	static int screenHeight = 0;

	MySurfaceView mySurfaceView;

	/**
	 * Replaced by getPanle on each init_view call; the newest Panel is the one that postInvalidate
	 * reaches.
	 */
	Panel panel;

	/**
	 * Button under the most recent pointer; postView keeps the one before it, so lifting the
	 * second finger can fall back to the first finger's button.
	 */
	View curView;

	float curX;

	float curY;

	View postView;

	/**
	 * On a delayed MOBILE_QUERY it hides the three camera controls; resetTime restarts the
	 * 3-second delay each time the user touches them.
	 */
	private class EffectInVisiableHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MOBILE_QUERY:
				midLayoutInVisable();
				break;
			}
		}
	}

	private void midLayoutInVisable()
	{
		cameraDown.setVisibility(View.GONE);
		cameraMeddle.setVisibility(View.GONE);
		cameraUp.setVisibility(View.GONE);
	}

	/**
	 * Inflated once and reused by every settingPop call; its listeners are attached again on each
	 * call.
	 */
	View settingView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.day_main);
		// 初始化Mofang SDK
		Mofang.enableCrashCollector(this);
		MFUpdateService.autoUpdate(this, R.string.app_name,
				R.drawable.icon, false);

		// The accelerometer is only registered while gyro mode is on, never here.
		mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		settingView = View.inflate(this, R.layout.setting_pop, null);

		// XLW is the default; the try block below replaces it only for a matching SSID.
		CarFactory carFactory = new XLW_CarFactory();

		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wm.getConnectionInfo();

		Log.d("wifiInfo", "wifiInfo:" + wifiInfo.getSSID());
		System.out.println("wifiInfo:" + wifiInfo.getSSID());

		try
		{
			// Both checks match an SSID whose first visible character is "i". getSSID usually
			// wraps the name in quotes, so a quoted name is tested as well as a plain one.
			// A null SSID throws and falls back to the XLW factory.
			if (wifiInfo.getSSID().startsWith("\"i")
					|| wifiInfo.getSSID().startsWith("i"))
			{
				// The NEW branch clears isXLW and gets the NewYongtong singleton that all later
				// infrared and silent commands use.
				carFactory = new NEW_CarFactory();
				isXLW = false;
				newYongtong = NewYongtong.getinstance();
			} else
			{
				System.out.println("ddasf");
				carFactory = new XLW_CarFactory();
			}
		} catch (Exception e)
		{
			carFactory = new XLW_CarFactory();
		}

		// Motor, Wi-Fi and camera come from one factory so they belong to the same car type.
		// connectCamera receives this activity, which implements VideoListener.
		carMotor = carFactory.creatCarMotor();
		wificontrol = carFactory.creatWifi();
		carCamera = carFactory.creatCamera();
		wificontrol.connectMotor();
		wificontrol.connectCamera(this);

		getScreenPixels();
		// Full-screen destination rectangle that Panel.onDraw scales each frame into.
		rectF = new RectF(0, 0, screenWidth, screenHeight);

		// SensorModel gets this activity as its OnSensor callback; its events reach
		// up/down/left/right/stop only after registerListener is called in gyro mode.
		sensorModel = SensorModel.getInstance();

		sensorModel.setSensor(this);

		init_sound();

		// 计时器，定时循环发送指令控制红外灯
		handler2.postDelayed(runnable2, 1000);
	}

	/**
	 * Runs runnable2 on the UI thread's looper, since it is created while the activity is
	 * constructed.
	 */
	Handler handler2 = new Handler();
	/**
	 * Once a second it resends INFRALEDOFF when ISNIGHT is 0 and INFRALEDON when it is 1; the four
	 * branches give the same result for either value of isSingle, and nothing is sent for an XLW
	 * car.
	 */
	Runnable runnable2 = new Runnable()
	{
		@Override
		public void run()
		{
			// handler自带方法实现定时器
			if (UserConfig.ISNIGHT == 0 && isSingle == false)
			{
				if (isXLW == false)
				{
					newYongtong.sent_control("INFRALEDOFF");
					System.out.println("2222222INFRALEDOFF");
				}
			} else if (UserConfig.ISNIGHT == 1 && isSingle == false)
			{
				if (isXLW == false)
				{
					newYongtong.sent_control("INFRALEDON");
					System.out.println("2222222INFRALEDON");
				}
			} else if (UserConfig.ISNIGHT == 1 && isSingle == true)
			{
				if (isXLW == false)
				{
					newYongtong.sent_control("INFRALEDON");
					System.out.println("2222222INFRALEDON");
				}
			}
			// 如果单机模式并且处于白天状态
			else if (UserConfig.ISNIGHT == 0 && isSingle == true)
			{
				if (isXLW == false)
				{
					newYongtong.sent_control("INFRALEDOFF");
					System.out.println("2222222INFRALEDOFF");
				}
			}
			// Reposting itself keeps the timer going; no code shown removes it, so it runs until
			// the process is killed.
			handler2.postDelayed(this, 1000);
		}
	};

	public void init_sound()
	{
		// A pool with one stream; load returns sample ids that playphotoSound and playvadiosound
		// pass to play.
		sp = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		UserConfig.p(ActivityMain.this, "volume:" + volume);
		vadiomusic = sp.load(ActivityMain.this, R.raw.beep, 1);
		photomusic = sp.load(ActivityMain.this, R.raw.ca, 2);

	}

	/**
	 * Re-finds every view after setContentView, because each layout switch replaces the whole
	 * tree. It adds a fresh Panel, schedules hiding the camera controls, attaches the long-press
	 * handlers and restores icons from UserConfig, isSensor and isSaveing. onResume and every mode
	 * or layout change call it.
	 */
	@SuppressLint("ResourceAsColor")
	public void init_view()
	{
		// The single-hand layouts have no drive buttons: findViewById gives null, the first
		// setOnTouchListener throws and the buttons after it keep the views they referenced
		// before.
		try
		{
			goButton = (ImageView) findViewById(R.id.imageView15);
			goButton.setOnTouchListener(this);

			backButton = (ImageView) findViewById(R.id.imageView14);
			backButton.setOnTouchListener(this);

			leftButton = (ImageView) findViewById(R.id.imageView12);
			leftButton.setOnTouchListener(this);

			rightButton = (ImageView) findViewById(R.id.imageView13);
			rightButton.setOnTouchListener(this);

		} catch (Exception e)
		{
		}

		// Day images load first; the ISNIGHT branch below loads the images again for the current
		// mode.
		InputStream inputStream = getClass().getResourceAsStream(
				"/res/drawable-hdpi/kongganwrite.png");
		out = BitmapFactory.decodeStream(inputStream);

		InputStream inputStream1 = getClass().getResourceAsStream(
				"/res/drawable-hdpi/in_day.png");
		in = BitmapFactory.decodeStream(inputStream1);

		mySurfaceView = (MySurfaceView) findViewById(R.id.mySurfaceView1);

		// The middle camera marker starts hidden; only cameraUp and cameraDown get this activity
		// as touch listener.
		cameraMeddle = (ImageView) findViewById(R.id.imageView16);
		cameraMeddle.setVisibility(View.GONE);

		cameraUp = (ImageView) findViewById(R.id.imageView17);
		savevadio = (ImageView) findViewById(R.id.imageView1);
		cameraDown = (ImageView) findViewById(R.id.imageView18);
		cameraUp.setOnTouchListener(this);
		cameraDown.setOnTouchListener(this);

		frameLayout = (FrameLayout) findViewById(R.id.framelayout);

		// Each call adds a new full-size Panel to the frame layout of the current tree.
		frameLayout.addView(getPanle(), new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mtimeHandler = new EffectInVisiableHandler();

		// The first auto-hide fires 3 seconds after the layout is set up.
		Message msg = mtimeHandler.obtainMessage(MOBILE_QUERY);
		mtimeHandler.sendMessageDelayed(msg, 3000);

		// Tapping the video area shows all three camera controls whatever their state, then
		// restarts the 3-second hide timer.
		frameLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cameraMeddle.getVisibility() == View.VISIBLE)
				{
					cameraMeddle.setVisibility(View.VISIBLE);
					cameraDown.setVisibility(View.VISIBLE);
					cameraUp.setVisibility(View.VISIBLE);
				} else
				{
					cameraMeddle.setVisibility(View.VISIBLE);
					cameraDown.setVisibility(View.VISIBLE);
					cameraUp.setVisibility(View.VISIBLE);
				}
				resetTime();
			}
		});

		panel.invalidate();

		logo = (ImageView) findViewById(R.id.imageView9);

		gyromode = (ImageView) findViewById(R.id.imageView4);
		spymode = (ImageView) findViewById(R.id.imageView3);
		nightmode = (ImageView) findViewById(R.id.imageView5);

		bettery = (ImageView) findViewById(R.id.imageView11);

		// respond to night mode on/off:
		nightmode.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Made on every touch event. Message codes pick the target layout: 1 night, 2 day,
				// 3 single day, 4 single night. Each case sends the infrared command 100 times to
				// a NEW car before the views are found again.
				final Handler handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);
						switch (msg.what)
						{
						case 1:
							setContentView(R.layout.night_main);
							UserConfig.ISNIGHT = 1;
							if (isXLW == false)
							{
								for (int j = 0; j < 100; j++)
								{
									newYongtong.sent_control("INFRALEDON");
								}
							}
							System.out.println("222222NIGHT_MAIN");
							break;
						case 2:
							setContentView(R.layout.day_main);
							UserConfig.ISNIGHT = 0;
							if (isXLW == false)
							{
								for (int j = 0; j < 100; j++)
								{
									newYongtong.sent_control("INFRALEDOFF");
								}
							}
							System.out.println("222222DAY_MAIN");
							break;
						case 3:
							setContentView(R.layout.day_single_main);
							UserConfig.ISNIGHT = 0;
							if (isXLW == false)
							{
								for (int j = 0; j < 100; j++)
								{
									newYongtong.sent_control("INFRALEDOFF");
								}
							}
							System.out.println("222222DAY_SINGLE_MAIN");
							break;
						case 4:
							setContentView(R.layout.night_single_main);
							UserConfig.ISNIGHT = 1;
							if (isXLW == false)
							{
								for (int j = 0; j < 100; j++)
								{
									newYongtong.sent_control("INFRALEDON");
								}

							}
							System.out.println("222222NIGHT_SINGLE_MAIN");
							break;
						}
						// setContentView above made every view field stale, so init_view binds
						// them again. With gyro on, the drive buttons are hidden again in two-hand
						// mode and the video surface in single mode.
						init_view();
						// 模式已换, 再告诉小车
						carCamera.nightMod();
						if (isSensor == true)
						{
							if (isSingle == false)
							{
								setGoVisiable(0);
								System.out.println("222222DAY_MAIN_in");
							} else
							{
								setSurfaceView(0);
							}
						}
						carMotor.stop();
					}
				};
				// Runs 200 ms after touch down. It acts only while UserConfig.left, right and
				// meddle are all 0 and pressState is still 0.
				Runnable runnable1 = new Runnable()
				{
					@Override
					public void run()
					{
						if (UserConfig.left == 0 && UserConfig.right == 0
								&& UserConfig.meddle == 0)
						{
							carMotor.stop();
							if (pressState == 0)
							{

								Message msg = new Message();

								// Example: ISNIGHT 0 and isSingle false send code 1, so the
								// handler switches to night_main and sets ISNIGHT to 1.
								if (UserConfig.ISNIGHT == 0 && isSingle == false)
								{

									msg.what = 1;
									handler.sendMessage(msg);
									if (isXLW == false)
									{
										System.out.println("打开红外灯1");
									}
									// sendMessage only queues the switch, so this visibility
									// change applies to the layout still on screen.
									nightModeText.setVisibility(View.VISIBLE);
								}
								// 如果夜晚并且处于非单机模式
								else if (UserConfig.ISNIGHT == 1
										&& isSingle == false)
								{

									msg.what = 2;
									handler.sendMessage(msg);
									if (isXLW == false)
									{
										System.out.println("关闭红外灯1");
									}
									nightModeText.setVisibility(View.GONE);
								}
								// 如果单机模式并且处于夜晚状态
								else if (UserConfig.ISNIGHT == 1
										&& isSingle == true)
								{
									msg.what = 3;
									handler.sendMessage(msg);
									if (isXLW == false)
									{
										System.out.println("关闭红外灯2");
									}
									nightModeText.setVisibility(View.GONE);
								}
								// 如果单机模式并且处于白天状态
								else if (UserConfig.ISNIGHT == 0
										&& isSingle == true)
								{
									msg.what = 4;
									handler.sendMessage(msg);
									if (isXLW == false)
									{
										System.out.println("打开红外灯2");
									}
									nightModeText.setVisibility(View.VISIBLE);
								}

								// Runs before the queued message is handled, so it binds the
								// current layout; the handler calls init_view again after it swaps
								// the layout.
								init_view();
								pressState = 1;
							}

						}
					}
				};

				// Touch down arms the 200 ms long press. Every touch event builds its own handler
				// and runnable, so removeCallbacks on touch up finds nothing that touch down
				// posted; setting pressState to 1 is what keeps a short tap from acting.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					pressState = 0;
					handler.postDelayed(runnable1, 200);
					System.out.println("222222action_down");
				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					pressState = 1;
					handler.removeCallbacks(runnable1);
					System.out.println("222222action_up");
					return true;
				}

				return true;
			}

		});

		// respond to spy mode on/off:
		spymode.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Same long-press pattern as night mode. It flips UserConfig.ISSIGHT, sends
				// SILENTON or SILENTOFF 100 times to a NEW car, picks the day or night icon, then
				// tells the camera through slightMod.
				final Handler handler = new Handler();
				Runnable runnable1 = new Runnable()
				{
					@Override
					public void run()
					{
						if (pressState == 0)
						{
							// 如果潜行模式处于开启状态
							if (UserConfig.ISSIGHT == 1)
							{
								spyModeText.setVisibility(View.GONE);
								UserConfig.p(this, "潜行模式关闭");
								UserConfig.ISSIGHT = 0;

								if (isXLW == false)
								{
									for (int i = 0; i < 100; i++)
									{
										newYongtong.sent_control("SILENTOFF");
									}
								}
								if (UserConfig.ISNIGHT == 1)
								{
									spymode.setImageResource(R.drawable.spy_off_n);
								} else
								{
									spymode.setImageResource(R.drawable.spy_off);
								}
							} else
							// 如果关闭状态
							{
								UserConfig.p(this, "潜行模式打开");
								spyModeText.setVisibility(View.VISIBLE);
								UserConfig.ISSIGHT = 1;

								if (isXLW == false)
								{
									for (int i = 0; i < 100; i++)
									{
										newYongtong.sent_control("SILENTON");
									}
								}
								if (UserConfig.ISNIGHT == 1)
								{
									spymode.setImageResource(R.drawable.spy_on_n);
								} else
								{
									spymode.setImageResource(R.drawable.spy_on);
								}
							}
							carCamera.slightMod();

							pressState = 1;
						}

					}
				};

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					pressState = 0;
					handler.postDelayed(runnable1, 200);
					System.out.println("222222action_down");
				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{

					pressState = 1;
					handler.removeCallbacks(runnable1);
					// Lifting the finger also stops the car.
					carMotor.stop();
					System.out.println("222222action_up");
					return true;
				}

				return true;
			}

		});

		// Respond to Gyro on/off:
		gyromode.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Long-press toggle for gyro driving. Turning it on registers the accelerometer at
				// the fastest rate and hides the drive buttons and video surface. Turning it off
				// shows them again, unregisters and stops the car. The try blocks cover layouts
				// where those views are missing.
				final Handler handler = new Handler();
				Runnable runnable1 = new Runnable()
				{
					@Override
					public void run()
					{
						if (pressState == 0)
						{
							// 如果重力感应处于关闭状态
							if (isSensor == false)
							{
								
								UserConfig.p(this, "重力感应打开");
								gyroModeText.setVisibility(View.VISIBLE);
								if (UserConfig.ISNIGHT == 1)
								{
									gyromode.setImageResource(R.drawable.gyro_on_n);
								} else
								{
									gyromode.setImageResource(R.drawable.gyro_on);
								}
								mSensorMgr.registerListener(sensorModel,
										mSensor, SensorManager.SENSOR_DELAY_FASTEST);
								isSensor = true;
								try
								{
									setGoVisiable(0);
								} catch (Exception e)
								{
								}

								try
								{
									setSurfaceView(0);
								} catch (Exception e)
								{
								}
							} else
							// 如果重力感应处于开启状态
							{
								gyroModeText.setVisibility(View.GONE);
								UserConfig.p(this, "重力感应关闭");
								if (UserConfig.ISNIGHT == 1)
								{
									gyromode.setImageResource(R.drawable.gyro_on_n);
								} else
								{
									gyromode.setImageResource(R.drawable.gyro_off);
								}
								// 按钮可见
								try
								{
									setGoVisiable(1);
								} catch (Exception e)
								{
								}
								// 视频控制区域可见
								try
								{
									setSurfaceView(1);
								} catch (Exception e)
								{
								}
								// 控制区域重力感应控制停止
								mSensorMgr.unregisterListener(sensorModel);
								// 车行动停
								carMotor.stop();
								// 重力感应开关设为关闭
								isSensor = false;
							}
						}

					}
				};

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					pressState = 0;
					handler.postDelayed(runnable1, 200);
					System.out.println("222222action_down");
				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{

					pressState = 1;
					carMotor.stop();
					handler.removeCallbacks(runnable1);
					System.out.println("222222action_up");
					return true;
				}

				return true;
			}
		});

		// The listeners above read these fields only when they run, so they see the views bound
		// here.
		nightModeText = (ImageView) findViewById(R.id.imageView8);

		// ISNIGHT selects the joystick bitmaps and rocker colour; any other value keeps the day
		// bitmaps loaded above and the previous colour.
		if (UserConfig.ISNIGHT == 1)
		{
			nightModeText.setVisibility(View.VISIBLE);

			InputStream inputStream2 = getClass().getResourceAsStream(
					"/res/drawable-hdpi/konggan.png");
			out = BitmapFactory.decodeStream(inputStream2);

			InputStream inputStream3 = getClass().getResourceAsStream(
					"/res/drawable-hdpi/in.png");
			in = BitmapFactory.decodeStream(inputStream3);

			rockercolor = Color.GREEN;
		} else if (UserConfig.ISNIGHT == 0)
		{
			nightModeText.setVisibility(View.GONE);

			InputStream inputStream2 = getClass().getResourceAsStream(
					"/res/drawable-hdpi/kongganwrite.png");
			out = BitmapFactory.decodeStream(inputStream2);

			InputStream inputStream3 = getClass().getResourceAsStream(
					"/res/drawable-hdpi/in_day.png");
			in = BitmapFactory.decodeStream(inputStream3);

			rockercolor = Color.WHITE;
		}

		gyroModeText = (ImageView) findViewById(R.id.imageView7);

		// Init gyro moving status:
		if (isSensor == true)
		{
			gyroModeText.setVisibility(View.VISIBLE);
			mSensorMgr.registerListener(sensorModel, mSensor,
					SensorManager.SENSOR_DELAY_GAME);

			if (UserConfig.ISNIGHT == 1)
			{
				gyromode.setImageResource(R.drawable.gyro_on_n);
			} else
			{
				gyromode.setImageResource(R.drawable.gyro_on);
			}

		}// gyro off status
		else
		{
			gyroModeText.setVisibility(View.GONE);
			if (UserConfig.ISNIGHT == 1)
			{
				gyromode.setImageResource(R.drawable.gyro_on_n);
			} else
			{
				gyromode.setImageResource(R.drawable.gyro_off);
			}
		}

		// Init spy mode on/off
		spyModeText = (ImageView) findViewById(R.id.imageView6);

		if (UserConfig.ISSIGHT == 1)
		{
			spyModeText.setVisibility(View.VISIBLE);
			if (UserConfig.ISNIGHT == 1)
			{
				spymode.setImageResource(R.drawable.spy_on_n);
			} else
			{
				spymode.setImageResource(R.drawable.spy_on);
			}
		} else if (UserConfig.ISSIGHT == 0)
		{
			spyModeText.setVisibility(View.GONE);
			if (UserConfig.ISNIGHT == 1)
			{
				spymode.setImageResource(R.drawable.spy_off_n);
			} else
			{
				spymode.setImageResource(R.drawable.spy_off);
			}
		}

		// Only the recording state needs restoring; otherwise the layout's default icon stays.
		if (isSaveing == true)
		{
			savevadio.setImageResource(R.drawable.videorecord0);
		}

		setBettery();
	}

	/**
	 * Adds v's left and top to the pointer position to get coordinates in v's parent, then tests
	 * each drive button's bounds strictly, in the order left, right, go, back. Example: v at left
	 * 100 and x 20 give 120; a leftButton spanning 110 to 170 is hit. Returns null when no button
	 * matches.
	 */
	public View getView(View v, float x, float y)
	{
		// get move view:
		float moveViewX = x + v.getLeft();
		float moveViewY = y + v.getTop();
		// check whether moveViewX equals any view
		if (leftButton.getLeft() < moveViewX
				&& moveViewX < leftButton.getLeft() + leftButton.getWidth()
				&& leftButton.getTop() < moveViewY
				&& moveViewY < leftButton.getTop() + leftButton.getHeight())
		{
			return leftButton;
		} else if (rightButton.getLeft() < moveViewX
				&& moveViewX < rightButton.getLeft() + rightButton.getWidth()
				&& rightButton.getTop() < moveViewY
				&& moveViewY < rightButton.getTop() + rightButton.getHeight())
		{
			return rightButton;
		} else if (goButton.getLeft() < moveViewX
				&& moveViewX < goButton.getLeft() + goButton.getWidth()
				&& goButton.getTop() < moveViewY
				&& moveViewY < goButton.getTop() + goButton.getHeight())
		{
			return goButton;
		} else if (backButton.getLeft() < moveViewX
				&& moveViewX < backButton.getLeft() + backButton.getWidth()
				&& backButton.getTop() < moveViewY
				&& moveViewY < backButton.getTop() + backButton.getHeight())
		{
			return backButton;
		} else
		{
			return null;
		}
	}

	/**
	 * Stores the default display's pixel size in the two static fields.
	 */
	public void getScreenPixels()
	{

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		screenHeight = dm.heightPixels;

	}

	/**
	 * Multi-touch driving: the first finger drives through ACTION_DOWN, a second finger through
	 * ACTION_POINTER_DOWN; curView and postView track which button each holds. Pointer coordinates
	 * are relative to v, the view that got the first touch, which is why getView adds v's offset.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		setBettery();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_POINTER_DOWN:// 获取下一个按下的点的信息
			curX = event.getX(event.getActionIndex());
			curY = event.getY(event.getActionIndex());
			// Example: finger A on go makes curView go; finger B on left makes postView go and
			// curView left, so the car turns.
			postView = curView;
			curView = getView(v, curX, curY);
			doMotive(curView);
			break;
		case MotionEvent.ACTION_DOWN:// 获取第一个按下的点的信息
			if (v == cameraUp)
			{
				resetTime();
				carCamera.cameraUp();
				UserConfig.p(this, "top:" + v.getBottom());
				UserConfig.p(this, "viewtop:" + cameraMeddle.getTop());
				// Moves cameraMeddle between the bottom of cameraUp and the top of cameraDown;
				// cameraDown passes the two float values in reverse order.
				UserConfig.slideview(cameraMeddle, 3f, 1f,
						cameraUp.getBottom(), cameraDown.getTop());
			} else if (v == cameraDown)
			{
				resetTime();
				carCamera.cameraDown();
				UserConfig.slideview(cameraMeddle, 1f, 3f,
						cameraUp.getBottom(), cameraDown.getTop());
			} else
			{
				curView = v;
				doMotive(curView);
			}
			break;
		case MotionEvent.ACTION_UP:// 有某个点从最后一个点变成未压状态
			System.out.println("第一个手指离开");
			// 单手模式的布局没有行车按钮
			if (UserConfig.meddle == 0 && backButton != null)
			{
				if (UserConfig.ISNIGHT == 0)
				{
					backButton.setImageResource(R.drawable.back_day);
				} else
				{
					backButton.setImageResource(R.drawable.back_n);
				}
			}
			carMotor.stop();
			break;
		case MotionEvent.ACTION_POINTER_UP:// 非第一个点从触屏幕上抬起时执行
			// Continuing the example: lifting B over left restores curView to go and go is sent
			// again. Lifting A instead leaves curView on left, and left is sent again.
			if (getView(v, event.getX(event.getActionIndex()),
					event.getY(event.getActionIndex())) == curView)
			{
				curView = postView;
			}
			doMotive(curView);
			break;
		}
		return false;
	}

	/**
	 * Maps a button to one motor command; null or any other view sends nothing. Only back changes
	 * its icon while pressed.
	 */
	public void doMotive(View view)
	{
		if (view == leftButton)
		{
			carMotor.left();
		} else if (view == rightButton)
		{
			carMotor.right();
		} else if (view == goButton)
		{
			carMotor.go();
		} else if (view == backButton)
		{
			backButton.setImageResource(R.drawable.back_d);
			carMotor.back();
		}
	}

	/**
	 * Shows or hides the up and down controls, not the middle marker, and restarts the hide timer.
	 */
	public void cameraOntouch(View v)
	{
		if (cameraUp.getVisibility() == View.GONE)
		{
			cameraUp.setVisibility(View.VISIBLE);
			cameraDown.setVisibility(View.VISIBLE);
		} else
		{
			cameraUp.setVisibility(View.GONE);
			cameraDown.setVisibility(View.GONE);
		}
		resetTime();
	}

	/**
	 * Passes the last received frame bytes to the camera, then plays the shutter sound.
	 */
	public void takephoto(View v)
	{
		UserConfig.p(this, "照片");
		carCamera.takePhoto(imageData);
		playphotoSound();
		Toast.makeText(getApplicationContext(), "Photo Saved",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Volume is the music stream's current level over its maximum, for example 6 of 15 gives 0.4,
	 * used for both channels.
	 */
	public void playphotoSound()
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume = volumnCurrent / audioMaxVolumn;

		sp.play(photomusic, volume, volume, 0, 0, 1);
	}

	public void playvadiosound()
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume = volumnCurrent / audioMaxVolumn;

		sp.play(vadiomusic, volume, volume, 0, 0, 1);
	}

	// 保存视频
	public void saveVadio(View view)
	{

		// First press starts recording and shows the recording icon. Second press restores the
		// idle icon and shows a dialog only when completeSaveVadio returns true; the flag clears
		// either way, and the sound plays on both presses.
		UserConfig.p(this, isSaveing.toString());
		if (isSaveing == false)
		{
			carCamera.init_saveVadio();
			if (UserConfig.ISNIGHT == 1)
			{
				((ImageView) view).setImageResource(R.drawable.videorecord0_n);
			} else
			{
				((ImageView) view).setImageResource(R.drawable.videorecord0);
			}
			isSaveing = true;
		} else
		{
			if (UserConfig.ISNIGHT == 0)
			{
				((ImageView) view).setImageResource(R.drawable.videorecord1);
			} else
			{
				((ImageView) view).setImageResource(R.drawable.videorecord_n);
			}

			if (carCamera.completeSaveVadio())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Video Saved");
				builder.setTitle("Tip");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
			isSaveing = false;
		}
		playvadiosound();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		UserConfig.p(this, "点");
		return super.onTouchEvent(event);
	}

	/**
	 * Logs the video state, stops the stream and connects the camera again with this activity.
	 */
	public void vadioStart(View v)
	{

		UserConfig.p(this, ((Integer) DeviceVideo.getinstance()
				.VideoStateGet()).toString());

		DeviceVideo.getinstance().VideoStop();
		
		wificontrol.connectCamera(this);

	}

	public void vadioState(View v)
	{
		UserConfig.p(this, ((Integer) DeviceVideo.getinstance()
				.VideoStateGet()).toString());
	}

	public void vadioStop(View v)
	{
		DeviceVideo.getinstance().VideoStop();
	}

	// 系统默认按键实现 点击back退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back kills the process at once, so super.onKeyDown is only reached for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	// 利用imagepanel显示图像
	@Override
	public void OnImageReceived(int channel, int count, byte[] imagedata)
	{
		// Recording gets each frame before it becomes the frame Panel draws.
		carCamera.onSaveVadio(imagedata, count);
		DeviceVideo.getinstance().i = 0;

		// postInvalidate can be called off the UI thread. Before init_view has created a panel,
		// the resulting NullPointerException is caught and printed.
		imageData = imagedata;
		try
		{
			// 刷新画布
			panel.postInvalidate();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// 暂停时断开连接并结束进程
	@Override
	protected void onPause()
	{
		// Disconnects a NEW car, stops gyro input and calls stopDianDi, all before the process is
		// killed below.
		if (isXLW == false)
		{
			// 断开连接
			Log.e("断开", "断开pause");
			newYongtong.disConnect();
		}
		isSensor = false;
		mSensorMgr.unregisterListener(sensorModel);
		wificontrol.stopDianDi();
		super.onPause();
		Mofang.onPause(this);
		// The process is killed on every pause, after the calls above; onStop is not expected to
		// run. The file list (ExDialog) has a process of its own, so it stays.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onStop()
	{
		Log.e("断开", "断开stop");
		super.onStop();
	}

	// 恢复时重新设置panel
	@Override
	protected void onResume()
	{
		// Every resume starts in day mode, matching the day_main layout set in onCreate, before
		// init_view binds it. startDianDi pairs with stopDianDi in onPause.
		UserConfig.ISNIGHT = 0;
		init_view();

		wificontrol.startDianDi();

		super.onResume();

		Mofang.onResume(this, "启动界面");
	}

	// 重力感应接口实现
	@Override
	public void up()
	{
		carMotor.go();
	}

	@Override
	public void down()
	{
		carMotor.back();
	}

	@Override
	public void left()
	{
		carMotor.turn_left();
	}

	@Override
	public void right()
	{
		carMotor.turn_right();
	}

	@Override
	public void stop()
	{
		carMotor.stop();
	}

	/**
	 * MoveAction callbacks send the same commands as the drive buttons.
	 */
	@Override
	public void onGo()
	{
		System.out.println("向向前");
		carMotor.go();
	}

	@Override
	public void onBack()
	{
		carMotor.back();
		System.out.println("onBack");
	}

	@Override
	public void onLeft()
	{
		carMotor.left();
	}

	@Override
	public void onRight()
	{
		carMotor.right();
	}

	@Override
	public void onSStop()
	{
		carMotor.stop();
	}

	/**
	 * Replaces the panel field on every call; an earlier Panel stays in the earlier layout's tree.
	 */
	private Panel getPanle()
	{
		panel = new Panel(this);
		return panel;
	}

	/**
	 * Picks the day or night set of drive icons from UserConfig.ISNIGHT.
	 */
	private void reflashbutton()
	{
		if (UserConfig.ISNIGHT == 0)
		{
			leftButton.setImageResource(R.drawable.left_day);
			rightButton.setImageResource(R.drawable.right_day);
			backButton.setImageResource(R.drawable.back_day);
			goButton.setImageResource(R.drawable.go_day);
		} else
		{
			leftButton.setImageResource(R.drawable.left_night);
			rightButton.setImageResource(R.drawable.right_night);
			backButton.setImageResource(R.drawable.back_night);
			goButton.setImageResource(R.drawable.go_night);
		}
	}

	RectF rectF;

	/**
	 * Last frame that decoded and drew successfully; onDraw falls back to it when the current
	 * frame fails.
	 */
	byte[] lastimageData = new byte[1024];

	/**
	 * Full-screen view that draws the newest video frame stretched to rectF.
	 */
	class Panel extends View
	{

		public Panel(Context context)
		{
			super(context);
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas)
		{
			System.out.println("22222前");

			System.out.println("22222前" + imageData.length);
			// Decodes whatever buffer the video callback last delivered. Before the first frame
			// arrives, imageData is the initial 1024-byte array, decode yields null, and the
			// drawBitmap below throws, so the catch path runs.
			// One read of the field: the video thread may swap in a new frame meanwhile.
			byte[] frame = imageData;
			Bitmap mybit = BitmapFactory.decodeByteArray(frame, 0,
					frame.length); // 解码
			System.out.println("22222后");

			try
			{
				// When decoding failed, mybit is null and this throws, which leads to the fallback
				// path; recycle frees the pixels once they are drawn.
				canvas.drawBitmap(mybit, null, rectF, null);
				mybit.recycle();
				lastimageData = frame;
			} catch (Exception e1)
			{
				try
				{
					Bitmap mybit2 = BitmapFactory.decodeByteArray(
							lastimageData, 0, lastimageData.length); // 解码
					canvas.drawBitmap(mybit2, null, rectF, null);
					mybit2.recycle();
				} catch (Exception e2)
				{
					System.out.println("e2:" + e2.toString());
				}

				System.out.println("e1:" + e1.toString());
				System.out.println("没有东西可以画");
			}

			// The battery icon is refreshed on every drawn frame.
			setBettery();
		}
	}

	/**
	 * 0 hides and 1 shows the four drive buttons; other values do nothing. It throws when a button
	 * is null, so callers wrap it in try.
	 */
	public void setGoVisiable(int flag)
	{

		if (flag == 0) // gone
		{
			goButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		} else if (flag == 1) // visiable
		{
			goButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 0 hides and 1 shows the video surface; other values do nothing.
	 */
	public void setSurfaceView(int i)
	{
		if (i == 0)
		{
			mySurfaceView.setVisibility(View.GONE);
		} else if (i == 1)
		{
			mySurfaceView.setVisibility(View.VISIBLE);
		}
	}

	public void wuyong(View v)
	{
		// Refreshes the battery icon and logs the level.
		setBettery();
		UserConfig.p(this, "无用电量: " + UserConfig.battery);
	}

	// respond to night mode on/off(just for clicking on the nightmode pic)
	public void setNight(View v)
	{
		// 如果当前处于白天非单机模式
		if (UserConfig.ISNIGHT == 0 && isSingle == false)
		{
			// Click counterpart of the night long-press: the same four-way layout choice, applied
			// at once. nightModeText still refers to the old layout here; init_view below binds it
			// again and sets it from ISNIGHT.
			setContentView(R.layout.night_main);
			UserConfig.ISNIGHT = 1;
			if (isXLW == false)
			{
				for (int j = 0; j < 100; j++)
				{
					newYongtong.sent_control("INFRALEDON");
				}
			}
			if (isXLW == false)
			{
				System.out.println("打开红外灯1");
			}
			nightModeText.setVisibility(View.VISIBLE);
		}
		// 如果当前处于夜晚非单机模式
		else if (UserConfig.ISNIGHT == 1 && isSingle == false)
		{
			setContentView(R.layout.day_main);
			UserConfig.ISNIGHT = 0;
			if (isXLW == false)
			{
				for (int j = 0; j < 100; j++)
				{
					newYongtong.sent_control("INFRALEDOFF");
				}
			}
			if (isXLW == false)
			{
				System.out.println("关闭红外灯1");
			}
			nightModeText.setVisibility(View.GONE);
		}
		// 如果单机模式并且处于夜晚状态
		else if (UserConfig.ISNIGHT == 1 && isSingle == true)
		{
			setContentView(R.layout.day_single_main);
			UserConfig.ISNIGHT = 0;
			if (isXLW == false)
			{
				for (int j = 0; j < 100; j++)
				{
					newYongtong.sent_control("INFRALEDOFF");
				}
			}
			if (isXLW == false)
			{
				System.out.println("关闭红外灯2");
			}
			nightModeText.setVisibility(View.GONE);
		}
		// 如果单机模式并且处于白天状态
		else if (UserConfig.ISNIGHT == 0 && isSingle == true)
		{
			setContentView(R.layout.night_single_main);
			UserConfig.ISNIGHT = 1;
			if (isXLW == false)
			{
				for (int j = 0; j < 100; j++)
				{
					newYongtong.sent_control("INFRALEDON");
				}
			}
			if (isXLW == false)
			{
				System.out.println("打开红外灯2");
			}
			nightModeText.setVisibility(View.VISIBLE);
		}

		init_view();
		// The camera is told only after the layout and views are in place.
		carCamera.nightMod();
	}

	// respond to gyro on/off (clicking on the gyro pic)
	public void setSensor(View v)
	{
		// Click counterpart of the gyro long-press. The single-hand button sets isSensor to true
		// before calling this, so that call always turns gyro off.
		if (isSensor == true)
		{
			gyroModeText.setVisibility(View.GONE);
			UserConfig.p(this, "重力感应关闭");
			if (UserConfig.ISNIGHT == 1)
			{
				gyromode.setImageResource(R.drawable.gyro_on_n);
			} else
			{
				gyromode.setImageResource(R.drawable.gyro_off);
			}
			try
			{
				setGoVisiable(1);
			} catch (Exception e)
			{
			}
			try
			{
				setSurfaceView(1);
			} catch (Exception e)
			{
			}
			mSensorMgr.unregisterListener(sensorModel);
			carMotor.stop();
			isSensor = false;
		} else
		{
			UserConfig.p(this, "重力感应打开");
			gyroModeText.setVisibility(View.VISIBLE);
			if (UserConfig.ISNIGHT == 1)
			{
				gyromode.setImageResource(R.drawable.gyro_on_n);
			} else
			{
				gyromode.setImageResource(R.drawable.gyro_on);
			}
			mSensorMgr.registerListener(sensorModel, mSensor,
					SensorManager.SENSOR_DELAY_FASTEST);
			isSensor = true;
			try
			{
				setGoVisiable(0);
			} catch (Exception e)
			{
			}
			try
			{
				setSurfaceView(0);
			} catch (Exception e)
			{
			}
		}
	}

	// respond to spy mode on/off (clicking on the spy pic)
	public void setSlight(View v)
	{
		// Click counterpart of the spy long-press, with the same command repetition and icon
		// choice.
		if (UserConfig.ISSIGHT == 1)
		{
			spyModeText.setVisibility(View.GONE);
			UserConfig.p(this, "潜行模式关闭");
			UserConfig.ISSIGHT = 0;
			if (isXLW == false)
			{
				for (int j = 0; j < 100; j++)
				{
					newYongtong.sent_control("SILENTOFF");
				}
			}
			if (UserConfig.ISNIGHT == 1)
			{
				spymode.setImageResource(R.drawable.spy_off_n);
			} else
			{
				spymode.setImageResource(R.drawable.spy_off);
			}
		} else
		{
			UserConfig.p(this, "潜行模式打开");
			spyModeText.setVisibility(View.VISIBLE);
			UserConfig.ISSIGHT = 1;
			if (isXLW == false)
			{
				for (int j = 0; j < 100; j++)
				{
					newYongtong.sent_control("SILENTON");
				}
			}
			if (UserConfig.ISNIGHT == 1)
			{
				spymode.setImageResource(R.drawable.spy_on_n);
			} else
			{
				spymode.setImageResource(R.drawable.spy_on);
			}
		}
		carCamera.slightMod();
	}

	ImageView cameraMeddle;

	ImageView cameraUp;

	ImageView cameraDown;

	FrameLayout frameLayout;

	RelativeLayout relativeLayout;

	ImageView leftButton;
	ImageView rightButton;
	ImageView goButton;
	ImageView backButton;
	ImageView logo;

	ImageView gyromode;
	ImageView spymode;
	ImageView nightmode;

	ImageView gyroModeText;
	ImageView spyModeText;
	ImageView nightModeText;
	ImageView savevadio;

	ImageView bettery;

	private PopupWindow pop;

	private long currentTime = 0;

	private long lastTime = 0;

	public void settingPop(View view)
	{
		// Builds a popup from the shared settingView on every call. In two-hand mode the drive
		// buttons turn invisible while it is open; tapping its background dismisses it and shows
		// them again.
		pop = CustomMenu.getMenu(this, null, null, null, settingView);

		if (isSingle == false)
		{
			goButton.setVisibility(View.INVISIBLE);
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
		}

		// A local that shadows the activity's frameLayout field.
		FrameLayout frameLayout = (FrameLayout) settingView
				.findViewById(R.id.settingFrameLayout);

		ImageView singleButton = (ImageView) settingView
				.findViewById(R.id.ImageView03);
		ImageView setButton = (ImageView) settingView
				.findViewById(R.id.imageView1);
		ImageView file = (ImageView) settingView.findViewById(R.id.ImageView01);

		frameLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.out.println("点击菜单");
				UserConfig.p(this, "view");
				if (pop.isShowing())
				{
					pop.dismiss();
					if (isSingle == false)
					{
						goButton.setVisibility(View.VISIBLE);
						leftButton.setVisibility(View.VISIBLE);
						rightButton.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		singleButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flips isSingle while keeping ISNIGHT, so the night or day look stays and only
				// the hand mode changes.
				if (isSingle == false && UserConfig.ISNIGHT == 1)
				{
					setContentView(R.layout.night_single_main);
					isSingle = true;
					((ImageView) v).setImageResource(R.drawable.single);
				} else if (isSingle == false && UserConfig.ISNIGHT == 0)
				{
					setContentView(R.layout.day_single_main);
					isSingle = true;
					((ImageView) v).setImageResource(R.drawable.single);
				} else if (isSingle == true && UserConfig.ISNIGHT == 1)
				{
					setContentView(R.layout.night_main);
					isSingle = false;
					((ImageView) v).setImageResource(R.drawable.nosingle);
				} else if (isSingle == true && UserConfig.ISNIGHT == 0)
				{
					setContentView(R.layout.day_main);
					isSingle = false;
					((ImageView) v).setImageResource(R.drawable.nosingle);
				}

				init_view();

				// Forcing isSensor to true makes setSensor turn gyro off and show the controls for
				// the new layout.
				isSensor = true;
				setSensor(null);

				// Sends stop 101 times: counter runs from 0 through 100 inclusive.
				counter = 0;
				while (counter <= 100)
				{
					carMotor.stop();
					counter++;
				}
				pop.dismiss();
				System.out.println("a关闭菜单");
			}
		});

		setButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.vendor-site.example"));
				startActivity(intent);
			}
		});

		file.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Opens ExDialog on the camera's save folder with an explorer title extra and an
				// mjpeg wildcard type.
				Intent intent = new Intent();
				intent.putExtra("explorer_title", "我的文件");
				intent.setDataAndType(Uri.fromFile(new File(Camera.FOLDER)),
						"*/mjpeg");
				intent.setClass(ActivityMain.this, ExDialog.class);
				startActivity(intent);
			}
		});

		settingView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.out.println("点击菜单");
				UserConfig.p(this, "view");
				if (pop.isShowing())
				{
					pop.dismiss();
					if (isSingle == false)
					{
						goButton.setVisibility(View.VISIBLE);
						leftButton.setVisibility(View.VISIBLE);
						rightButton.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// The same call closes an open popup or opens a closed one.
		if (pop.isShowing())
		{
			System.out.println("关闭菜单");
			pop.dismiss();
		} else
		{
			System.out.println("打开菜单");

			// Timestamps change only when the popup is closed. Example: an open at 10000 ms and
			// another at 10300 ms differ by 300, not over 500, so the popup stays closed; the
			// first call compares against 0 and opens.
			lastTime = currentTime;

			currentTime = System.currentTimeMillis();

			System.out.println("菜单上一次时间：" + lastTime + "当前时间：" + currentTime + "相差："
					+ (currentTime - lastTime));

			// 两次点击间隔过短时不打开菜单
			if ((currentTime - lastTime) > 500)
			{
				System.out.println("打开菜单");

				pop.showAsDropDown(logo);
			} else
			{
				System.out.println("b关闭菜单");
				pop.dismiss();
			}

		}
	}

	/**
	 * Removing the pending message first means only the latest touch counts: the controls hide 3
	 * seconds after the last one.
	 */
	public void resetTime()
	{
		mtimeHandler.removeMessages(MOBILE_QUERY);
		Message msg = mtimeHandler.obtainMessage(MOBILE_QUERY);
		mtimeHandler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Only assigned when onCreate picks the NEW factory; otherwise it stays null, which is why
	 * every use checks isXLW.
	 */
	NewYongtong newYongtong;

	DeviceYongtong deviceYongtong;

	/**
	 * Example: 4 shows battery0, 5 and 29 show battery1, 30 shows battery2 and 60 shows battery3;
	 * night mode uses the _n variants.
	 */
	public void setBettery()
	{
		if (UserConfig.ISNIGHT == 0)
		{
			// Each reading sets an icon: a threshold belongs to the level above it, and 60 or
			// more shows the full battery.
			if (UserConfig.battery < 5)
			{
				bettery.setImageResource(R.drawable.battery0);
			} else if (UserConfig.battery < 30 && UserConfig.battery >= 5)
			{
				bettery.setImageResource(R.drawable.battery1);
			} else if (UserConfig.battery < 60 && UserConfig.battery >= 30)
			{
				bettery.setImageResource(R.drawable.battery2);
			} else if (UserConfig.battery >= 60)
			{
				bettery.setImageResource(R.drawable.battery3);
			}
		} else
		{
			if (UserConfig.battery < 5)
			{
				bettery.setImageResource(R.drawable.battery0_n);
			} else if (UserConfig.battery < 30 && UserConfig.battery >= 5)
			{
				bettery.setImageResource(R.drawable.battery1_n);
			} else if (UserConfig.battery < 60 && UserConfig.battery >= 30)
			{
				bettery.setImageResource(R.drawable.battery2_n);
			} else if (UserConfig.battery >= 60)
			{
				bettery.setImageResource(R.drawable.battery3_n);
			}
		}

	}

}
