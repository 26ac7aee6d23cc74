/*
 * Runs the main screen on an XLW car, whose SSID does not start with "i". It checks photos and
 * recordings saved under Camera.FOLDER, the ExDialog file list, playback in VadioActivity, and how
 * VadioModel splits a file into frames. Frames are fed straight to ActivityMain.OnImageReceived.
 * Cars.end empties the folder after each test, and saved relies on that.
 */
package com.evtevia.seanyvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import AbstractClass.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.VadioModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// photo, recording, file list and playback
@RunWith(RobolectricTestRunner.class)
public class MediaTest
{
	ActivityController<ActivityMain> screen;
	ActivityMain main;

	@Before
	public void start()
	{
		screen = Cars.start("XLW-car");
		main = screen.get();
	}

	@After
	public void end()
	{
		Cars.end(screen);
	}

	// the one file of this ending in the app's folder
	static byte[] saved(String ending) throws Exception
	{
		File[] files = new File(Camera.FOLDER).listFiles((d, name) -> name.endsWith(ending));
		// Exactly one match is required; the test fails on zero or several.
		assertEquals(1, files.length);
		return Files.readAllBytes(files[0].toPath());
	}

	static File recording(String name, int frames) throws Exception
	{
		File f = new File(Camera.FOLDER, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		for (int i = 0; i < frames; i++)
		{
			// Red rises by 8 per frame: with 12 frames it runs from 0 to 88, giving each frame its
			// own colour.
			out.write(Cars.jpeg(Color.rgb(i * 8, 0, 0)));
		}
		out.close();
		return f;
	}

	@Test
	public void photoSavesCurrentFrame() throws Exception
	{
		byte[] frame = Cars.jpeg(Color.RED);
		// The photo button must write the frame handed to OnImageReceived byte for byte.
		main.OnImageReceived(0, 0, frame);
		main.findViewById(R.id.imageView2).performClick();
		assertArrayEquals(frame, saved(".jpg"));
		assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordingHoldsEveryFrameReceived() throws Exception
	{
		View record = main.findViewById(R.id.imageView1);
		// The same button starts and stops recording; the file must hold the three frames back to
		// back.
		record.performClick();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE })
		{
			byte[] frame = Cars.jpeg(color);
			main.OnImageReceived(0, 0, frame);
			all.write(frame);
		}
		record.performClick();
		assertEquals("Video Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertArrayEquals(all.toByteArray(), saved(".mjpeg"));
	}

	@Test
	public void fileListOpensRecordingInPlayer() throws Exception
	{
		File video = recording("a.mjpeg", 1);
		new File(Camera.FOLDER, "sub").mkdir();
		// A folder and a .jpg sit beside the recording, and the list must show only the folder and
		// the .mjpeg, two rows.
		new File(Camera.FOLDER, "b.jpg").createNewFile();
		// the main screen ends its process when paused: the list lives in a process of its own
		assertNotEquals(main.getApplicationInfo().processName, main.getPackageManager()
				.getActivityInfo(new ComponentName(main, ExDialog.class), 0).processName);
		main.findViewById(R.id.imageView9).performClick();
		// The files button opens a popup whose ImageView01 starts ExDialog.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ImageView01).performClick();
		ExDialog files = Robolectric.buildActivity(ExDialog.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = files.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		// listFiles has no fixed order, so the row is found by the title in its map.
		int at = list.getAdapter().getItem(0).toString().contains("a.mjpeg") ? 0 : 1;
		shadowOf(list).performItemClick(at);
		Intent play = shadowOf(files).getNextStartedActivity();
		assertEquals(VadioActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getPath(), play.getStringExtra("path"));
	}

	static int background(View v)
	{
		// The drawable resource the view's background was created from, such as R.drawable.stop or
		// R.drawable.play.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void recordingPlaysPausesAndRunsToItsEnd() throws Exception
	{
		// 12 frames alone stay under VadioModel.MAX of 20, so the reader does not wait for room.
		File video = recording("v.mjpeg", 12);
		ActivityController<VadioActivity> player = Robolectric.buildActivity(VadioActivity.class,
				new Intent().putExtra("path", video.getPath())).setup();
		View play = player.get().findViewById(R.id.button1);
		View panel = player.get().panel;
		Cars.shows(panel, 0);
		List<byte[]> frames = VadioModel.getinstance().getlist();
		// fast before play: play still starts the player
		player.get().findViewById(R.id.button2).performClick();
		play.performClick();
		assertEquals(R.drawable.stop, background(play));
		// Waiting until fewer than 8 remain shows frames are being taken from the list while
		// playing.
		Cars.until(panel, () -> frames.size() < 8);
		play.performClick();
		assertEquals(R.drawable.play, background(play));
		int left = frames.size();
		Cars.turn(500, panel);
		// While paused, the list must not shrink over 500 ms.
		assertEquals(left, frames.size());
		play.performClick();
		Cars.until(panel, () -> frames.isEmpty());
		player.pause();
	}

	@Test
	public void pauseEndsPausedPlayerAndResumeKeepsOnePanelAndChosenFile() throws Exception
	{
		File video = recording("p.mjpeg", 3);
		ActivityController<VadioActivity> player = Robolectric.buildActivity(VadioActivity.class,
				new Intent().putExtra("path", video.getPath())).setup();
		VadioActivity screen = player.get();
		ViewGroup frame = screen.findViewById(R.id.framelayout);
		int views = frame.getChildCount();
		View play = screen.findViewById(R.id.button1);
		// playing, then paused by the same button
		play.performClick();
		play.performClick();
		Thread thread = screen.playThread;
		List<Throwable> failed = new ArrayList<Throwable>();
		thread.setUncaughtExceptionHandler((t, e) -> failed.add(e));
		Cars.turn(1200, null);
		// the woken player, asking the model for frames, waits until the pause is done
		synchronized (VadioModel.getinstance())
		{
			player.pause();
		}
		// The player thread must end within 2 s and, through the handler set earlier, without any
		// uncaught exception.
		thread.join(2000);
		assertFalse(thread.isAlive());
		assertTrue(failed.isEmpty());
		String chosen = recording("q.mjpeg", 3).getPath();
		// A file chosen through the "results" extra must become the model's path after resume, and
		// resume must not add a second panel.
		screen.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("results", chosen));
		player.resume();
		assertEquals(views, frame.getChildCount());
		assertEquals(chosen, ReflectionHelpers.getField(VadioModel.getinstance(), "path"));
		player.pause();
	}

	@Test
	public void modelSplitsFileIntoJpegFrames() throws Exception
	{
		File f = new File(Camera.FOLDER, "m.mjpeg");
		byte[] one = { (byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9 };
		byte[] two = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 2, (byte) 0xFF, (byte) 0xD9 };
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Bytes 7 and 9 lie outside any frame and must be dropped; the FF 02 inside the second
		// frame is not a marker.
		data.write(7);
		data.write(one);
		data.write(9);
		data.write(two);
		Files.write(f.toPath(), data.toByteArray());
		VadioModel model = new VadioModel();
		model.setPath(f.getPath());
		// run is called on the test thread with two frames, fewer than MAX, so add never waits.
		model.run();
		assertEquals(2, model.getlist().size());
		assertArrayEquals(one, model.getlist().get(0));
		assertArrayEquals(two, model.getlist().get(1));
	}
}
