/*
 * Checks the launch path: FirstActivity is built, and once it is finishing, at least 1400 ms must
 * have passed and the intent it started must name ActivityMain. That intent then builds the main
 * screen, which must open on the day go image with one child in its frame layout.
 */
package com.evtevia.seanyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void splashOpensMainScreenAfterItsPause() throws Exception
	{
		long shown = System.currentTimeMillis();
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Cars.until(() -> first.isFinishing());
		// The clock is read before setup, so setup time counts toward the 1400 ms, and a splash
		// that finishes sooner fails here.
		assertTrue(System.currentTimeMillis() - shown >= 1400);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class, next).setup();
		ActivityMain main = screen.get();
		assertEquals(R.drawable.go_day, Cars.image(main.findViewById(R.id.imageView15)));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.framelayout)).getChildCount());
		Cars.end(screen);
	}
}
