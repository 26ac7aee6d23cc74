/*
 * Drives the main screen while the test's loopback socket listens on XLW_CarFactory.PORT in place
 * of the car. Presses, holds, tilts and joystick moves then show up as yt_cmd packets, which hears
 * matches by move (byte 5) and options (byte 8). Other tests check the video panel, the menu, the
 * timed hiding of camera controls and which replies yt_cmd accepts.
 */
package com.evtevia.seanyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evtevia.SdkSeany.DeviceYongtong;

import config.UserConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;

import model.XLW_CarFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInCar;

// XLW car (any other SSID) and the screen's controls; the test's socket is the car
@RunWith(RobolectricTestRunner.class)
public class XlwCarTest
{
	ActivityController<ActivityMain> screen;
	ActivityMain main;
	DatagramSocket car;

	@Before
	public void start() throws Exception
	{
		// The socket is bound before the screen starts, because a UDP packet sent to a port with
		// no socket bound to it is dropped.
		car = new DatagramSocket(XLW_CarFactory.PORT, InetAddress.getLoopbackAddress());
		// With no packet at all, receive throws SocketTimeoutException after 5 s instead of
		// blocking the test.
		car.setSoTimeout(5000);
		screen = Cars.start("XLW-car");
		main = screen.get();
	}

	@After
	public void end()
	{
		// Frees XLW_CarFactory.PORT so the next test's start can bind it again.
		car.close();
		Cars.end(screen);
	}

	// reads yt_cmd packets until one with this move and options comes
	byte[] hears(int move, int options) throws Exception
	{
		// Only 10 bytes are kept, so a longer packet is cut to its first 10.
		byte[] b = new byte[10];
		long end = System.currentTimeMillis() + 5000;
		do
		{
			car.receive(new DatagramPacket(b, b.length));
		} while ((b[5] != move || (b[8] & 0xFF) != options) && System.currentTimeMillis() < end);
		// Reached after the 5 s deadline with a non-matching packet, these asserts fail.
		assertEquals(move, b[5]);
		assertEquals(options, b[8] & 0xFF);
		return b;
	}

	// a press held for the 200 ms that the mode buttons wait for
	void hold(int id) throws Exception
	{
		Cars.touch(main.findViewById(id), MotionEvent.ACTION_DOWN);
		// No ACTION_UP follows, and 300 ms of looper time is more than the 200 ms wait.
		standin.AppStart.turn(300);
	}

	@Test
	public void videoFrameReachesPanel() throws Exception
	{
		StandInCar video = StandInCar.xlwVideo("127.0.0.1", Collections.singletonList(Cars.jpeg(Color.BLUE)));
		main.vadioStart(null);
		Cars.until(() -> Cars.shows(Cars.panel(main), Color.BLUE));
		video.close();
	}

	@Test
	public void goPacketReachesCarWithValidChecksum() throws Exception
	{
		View go = main.findViewById(R.id.imageView15);
		Cars.touch(go, MotionEvent.ACTION_DOWN);
		byte[] p = hears(XLW_CarFactory.GO, 0);
		assertEquals((byte) 0x92, p[1]);
		// The checksum is the XOR of bytes 2 through 8, and it must equal byte 9.
		byte sum = (byte) (p[2] ^ p[3]);
		for (int i = 4; i < 9; i++)
		{
			sum ^= p[i];
		}
		assertEquals(sum, p[9]);
		Cars.touch(go, MotionEvent.ACTION_UP);
		hears(XLW_CarFactory.STOP, 0);
	}

	@Test
	public void nightPressSwapsLayoutAndSendsNightMode() throws Exception
	{
		// The first hold switches to night mode and sends STOP with options 0x81. The second
		// switches back and sends 0x80.
		hold(R.id.imageView5);
		assertEquals(R.drawable.go_night, Cars.image(main.findViewById(R.id.imageView15)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView8).getVisibility());
		hears(XLW_CarFactory.STOP, 0x81);
		hold(R.id.imageView5);
		assertEquals(R.drawable.go_day, Cars.image(main.findViewById(R.id.imageView15)));
		hears(XLW_CarFactory.STOP, 0x80);
	}

	@Test
	public void spyPressTurnsSilentModeOn() throws Exception
	{
		hold(R.id.imageView3);
		// Spy mode shows up in the shared UserConfig.ISSIGHT flag and sends options 0x82.
		assertEquals(1, UserConfig.ISSIGHT);
		assertEquals(R.drawable.spy_on, Cars.image(main.findViewById(R.id.imageView3)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView6).getVisibility());
		hears(XLW_CarFactory.STOP, 0x82);
	}

	// the phone's accelerometer reads this tilt
	void tilt(float x, float y)
	{
		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s,
				new float[] { x, y, 9 }).build());
	}

	@Test
	public void gyroTiltDrivesAndLevelStops() throws Exception
	{
		hold(R.id.imageView4);
		// In gyro mode the go button is hidden, and the tilt alone steers.
		assertEquals(View.GONE, main.findViewById(R.id.imageView15).getVisibility());
		// A tilt of x = -6 gives GO, y = 4 gives RIGHT, and a near-level (1, 1) gives STOP.
		tilt(-6, 1);
		hears(XLW_CarFactory.GO, 0);
		tilt(0, 4);
		hears(XLW_CarFactory.RIGHT, 0);
		tilt(1, 1);
		hears(XLW_CarFactory.STOP, 0);
	}

	// opens the settings menu from the logo
	PopupWindow menu()
	{
		main.findViewById(R.id.imageView9).performClick();
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop;
	}

	@Test
	public void menuOpensWebPageAndOneHandMode() throws Exception
	{
		View menu = menu().getContentView();
		menu.findViewById(R.id.imageView1).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		menu.findViewById(R.id.ImageView03).performClick();
		assertTrue(main.findViewById(R.id.mySurfaceView1) != null);
		// One-hand mode takes the go button out of the view tree instead of just hiding it.
		assertNull(main.findViewById(R.id.imageView15));
	}

	@Test
	public void joystickUpGoesAndReleaseStops() throws Exception
	{
		menu().getContentView().findViewById(R.id.ImageView03).performClick();
		// The looper gets 100 ms, so the new layout is in place before the stick's width is read.
		standin.AppStart.turn(100);
		View stick = main.findViewById(R.id.mySurfaceView1);
		float x = stick.getWidth() / 2f;
		Cars.touch(stick, MotionEvent.ACTION_DOWN, x, x);
		// The press lands at (w/2, w/2) and then moves to y = 2, near the top edge, which the
		// screen sends as GO.
		Cars.touch(stick, MotionEvent.ACTION_MOVE, x, 2);
		hears(XLW_CarFactory.GO, 0);
		Cars.touch(stick, MotionEvent.ACTION_UP, x, 2);
		hears(XLW_CarFactory.STOP, 0);
	}

	@Test
	public void cameraControlsHideThreeSecondsAfterTap() throws Exception
	{
		View up = main.findViewById(R.id.imageView17);
		// Controls start hidden about 3 s after the screen opens. A tap shows them, they are still
		// shown 2500 ms later, and gone after 3200 ms.
		standin.AppStart.turn(3100);
		assertEquals(View.GONE, up.getVisibility());
		main.findViewById(R.id.framelayout).performClick();
		standin.AppStart.turn(2500);
		assertEquals(View.VISIBLE, up.getVisibility());
		standin.AppStart.turn(700);
		assertEquals(View.GONE, up.getVisibility());
	}

	@Test
	public void ytCmdTakesOnlyRightReplies() throws Exception
	{
		DeviceYongtong link = new DeviceYongtong("127.0.0.1", car.getLocalPort());
		// The link's own port is read by reflection so that the replies can be sent to it.
		int port = ((DatagramSocket) ReflectionHelpers.getField(link, "m_socket")).getLocalPort();
		// The first reply fails its checksum (9^2^7 = 12, not 0). The second has 3 instead of 2 in
		// byte 3. Only the third is accepted, and yt_cmd returns its byte 4, 7.
		byte[][] replies = { { 0, 0, 9, 2, 7, 0 }, { 0, 0, 9, 3, 7, 9 ^ 3 ^ 7 }, { 0, 0, 9, 2, 7, 9 ^ 2 ^ 7 } };
		int[] results = { 0, 0, 7 };
		for (int i = 0; i < 3; i++)
		{
			car.send(new DatagramPacket(replies[i], 6, InetAddress.getLoopbackAddress(), port));
			// Each reply waits in the link's socket buffer before yt_cmd is called.
			Thread.sleep(50);
			assertEquals(results[i], link.yt_cmd(0, XLW_CarFactory.GO, 0, 0, 0, 0));
		}
		// no reply: the last one is not taken again
		assertEquals(0, link.yt_cmd(0, XLW_CarFactory.GO, 0, 0, 0, 0));
	}
}
