/*
 * Runs the main screen on a car whose SSID starts with "i". Control commands are read by hears, 20
 * bytes at a time, and checked as text. Video pieces built by packet and battery text are sent
 * from another socket to loopback ports 5207 and 5201. Cars.end nulls the NewYongtong singleton
 * field after each test.
 */
package com.evtevia.SdkSeany;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evtevia.seanyvideo.ActivityMain;
import com.evtevia.seanyvideo.Cars;
import com.evtevia.seanyvideo.R;

import config.UserConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

// NEW car (SSID starting with "i"): the car's port is pointed at a socket of the test's
@RunWith(RobolectricTestRunner.class)
public class NewCarTest
{
	ActivityController<ActivityMain> screen;
	ActivityMain main;
	NewYongtong link;
	DatagramSocket car;

	@Before
	public void start() throws Exception
	{
		screen = Cars.start("iCar");
		main = screen.get();
		link = NewYongtong.getinstance();
		// Port 0 lets the system pick a free port; the 5 s timeout makes receive fail rather than
		// hang when nothing arrives.
		car = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		car.setSoTimeout(5000);
		link.controlPort = car.getLocalPort();
	}

	@After
	public void end()
	{
		car.close();
		Cars.end(screen);
	}

	// reads the commands that reach the car until the word comes
	void hears(String word) throws Exception
	{
		// Each datagram's last byte must be zero, and trim drops the zero padding before the text
		// is compared.
		byte[] b = new byte[20];
		String got;
		long end = System.currentTimeMillis() + 5000;
		do
		{
			car.receive(new DatagramPacket(b, b.length));
			assertEquals(0, b[19]);
			got = new String(b).trim();
		} while (!got.equals(word) && System.currentTimeMillis() < end);
		assertEquals(word, got);
	}

	static void send(int port, byte[] data) throws Exception
	{
		DatagramSocket s = new DatagramSocket();
		s.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
		s.close();
	}

	static byte[] packet(int frame, int count, int index, byte[] data)
	{
		// Three header bytes come first: frame number, piece count minus one, piece index; e.g.
		// packet(5, 2, 1, DEF) gives 5, 1, 1, then D, E, F.
		byte[] p = new byte[data.length + 3];
		p[0] = (byte) frame;
		p[1] = (byte) (count - 1);
		p[2] = (byte) index;
		System.arraycopy(data, 0, p, 3, data.length);
		return p;
	}

	@Test
	public void videoFrameShowsOnPanel() throws Exception
	{
		send(5207, packet(1, 1, 0, Cars.jpeg(Color.RED)));
		// An empty piece of a later frame follows, after which the red frame is expected on the
		// panel.
		send(5207, packet(2, 1, 0, new byte[0]));
		Cars.until(() -> Cars.shows(Cars.panel(main), Color.RED));
	}

	@Test
	public void framesJoinInIndexOrderAndIncompleteOnesDrop() throws Exception
	{
		int seen = UserConfig.index;
		// A lone piece of a two-piece frame, waited on through UserConfig.index, shows packets are
		// being received before the listener is replaced.
		send(5207, packet(4, 2, 0, new byte[0]));
		Cars.until(() -> UserConfig.index > seen);
		List<byte[]> frames = new ArrayList<byte[]>();
		link.setVideoListener((w, h, data) -> frames.add(data));
		// Frame 5 arrives with its pieces reversed and must come out as ABCDEF. Frame 6 lacks
		// index 1 and must not appear. Frame 8 follows the single-piece frame 7, so W is expected
		// too.
		send(5207, packet(5, 2, 1, "DEF".getBytes()));
		send(5207, packet(5, 2, 0, "ABC".getBytes()));
		send(5207, packet(6, 3, 0, "X".getBytes()));
		send(5207, packet(6, 3, 2, "Z".getBytes()));
		send(5207, packet(7, 1, 0, "W".getBytes()));
		send(5207, packet(8, 2, 0, new byte[0]));
		Cars.until(() -> frames.size() == 2);
		assertArrayEquals("ABCDEF".getBytes(), frames.get(0));
		assertArrayEquals("W".getBytes(), frames.get(1));
	}

	@Test
	public void touchOnGoSendsGoAndLiftingSendsStop() throws Exception
	{
		View go = main.findViewById(R.id.imageView15);
		Cars.touch(go, MotionEvent.ACTION_DOWN);
		hears("GO");
		Cars.touch(go, MotionEvent.ACTION_UP);
		hears("STOP");
	}

	@Test
	public void cameraButtonsTiltAndSlideMarker() throws Exception
	{
		View up = main.findViewById(R.id.imageView17);
		View down = main.findViewById(R.id.imageView18);
		View marker = main.findViewById(R.id.imageView16);
		// Example: an up bottom of 100 and a down top of 300 give quarter 50, so the marker centre
		// should reach 150 after up and 250 after down.
		float quarter = (down.getTop() - up.getBottom()) / 4f;
		Cars.touch(up, MotionEvent.ACTION_DOWN);
		hears("CAMUP");
		Cars.until(() -> marker.getY() + marker.getHeight() / 2f == up.getBottom() + quarter);
		assertEquals(View.VISIBLE, marker.getVisibility());
		Cars.touch(down, MotionEvent.ACTION_DOWN);
		hears("CAMDOWN");
		Cars.until(() -> marker.getY() + marker.getHeight() / 2f == up.getBottom() + 3 * quarter);
	}

	@Test
	public void batteryLevelSetsIcon() throws Exception
	{
		send(5201, "BATLEVEL=6".getBytes());
		Cars.until(() -> UserConfig.battery == 20);
		Cars.shows(Cars.panel(main), 0);
		assertEquals(R.drawable.battery1, Cars.image(main.findViewById(R.id.imageView11)));
	}

	@Test
	public void backOrPauseEndsProcessAndLink() throws Exception
	{
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		// Back records a kill of this process; the record is cleared so that pause must record one
		// again.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		screen.pause();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(((DatagramSocket) ReflectionHelpers.getField(link, "controlSocket")).isClosed());
		// and the link's receiving threads end with it
		Cars.until(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(at -> at.getClassName().startsWith(NewYongtong.class.getName() + "$")));
	}
}
