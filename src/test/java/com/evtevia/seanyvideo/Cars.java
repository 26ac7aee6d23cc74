/*
 * start and end bracket each test. until, built on turn, is how tests wait: it checks the
 * condition, lets about 20 ms pass and repeats, up to 250 times, before asserting.
 */
package com.evtevia.seanyvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import AbstractClass.Camera;

import com.evtevia.SdkSeany.NewYongtong;

import config.UserConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import standin.AppStart;

// test helpers: start the main screen on a car, frames, touches, waiting
public class Cars
{
	public static ActivityController<ActivityMain> start(String ssid)
	{
		AppStart.joinWifi(ssid);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so the screen finds one when it
		// is created.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(ActivityMain.class).setup();
	}

	// leaves the screen (ending the NEW link) and resets the modes, as a new start would find them
	public static void end(ActivityController<ActivityMain> screen)
	{
		screen.pause();
		ShadowProcess.clearKilledProcesses();
		// Nulls NewYongtong's static deviceYongtong field so no test sees the previous test's
		// instance through it.
		ReflectionHelpers.setStaticField(NewYongtong.class, "deviceYongtong", null);
		UserConfig.ISNIGHT = UserConfig.ISSIGHT = UserConfig.battery = 0;
		File[] files = new File(Camera.FOLDER).listFiles();
		// Only entries directly in FOLDER are deleted; File.delete fails on a folder that still
		// holds files.
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
	}

	public static byte[] jpeg(int color)
	{
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 64 by 48 image of a single colour, compressed at quality 100.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	// whether the view, drawn now, shows about this colour in its middle (JPEG shifts colours a little)
	public static boolean shows(View v, int color)
	{
		// The view must have a nonzero size, since createBitmap rejects zero.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int c = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
		// Sums the channel differences of the centre pixel; e.g. 250, 3, 2 against pure red gives
		// 5 + 3 + 2 = 10, under 30, so it matches.
		return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
				+ Math.abs(Color.blue(c) - Color.blue(color)) < 30;
	}

	public static View panel(ActivityMain main)
	{
		return main.panel;
	}

	public static int image(View v)
	{
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	public static void touch(View v, int action, float x, float y)
	{
		// Down time, event time and meta state are all 0; dispatching through the view runs its
		// touch listeners as a real touch would.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public static void touch(View v, int action)
	{
		touch(v, action, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	// real time passes with the main looper turning; the screen is drawn again when invalidated
	public static void turn(long ms, View screen) throws InterruptedException
	{
		Canvas canvas = new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
		{
			AppStart.turn(20);
			// Only a dirty view is drawn, into a 640 by 360 canvas, as happens after invalidate.
			if (screen != null && screen.isDirty())
			{
				screen.draw(canvas);
			}
		}
	}

	// ... until the condition holds (5 s at most)
	public static void until(View screen, BooleanSupplier condition) throws InterruptedException
	{
		// 250 rounds of at least 20 ms each.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
		{
			turn(20, screen);
		}
		assertTrue(condition.getAsBoolean());
	}

	public static void until(BooleanSupplier condition) throws InterruptedException
	{
		until(null, condition);
	}
}
