// The start (the host's part, what the phone's launcher does): launches FirstActivity, follows the
// intent it starts to ActivityMain, keeps the main looper turning in real time for -Dseconds, then
// saves a PNG of the screen to -Dscreen. -Dssid picks the car (starting with "i": NEW, else XLW);
// the stand-in car runs meanwhile, streaming the JPEG files named in -Dvideo (comma-separated).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.evtevia.seanyvideo.ActivityMain;
import com.evtevia.seanyvideo.FirstActivity;

import config.UserConfig;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	// the phone's Wi-Fi network
	public static void joinWifi(String ssid)
	{
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(new WifiInfo.Builder().setSsid(
				ssid.getBytes(StandardCharsets.UTF_8)).build());
	}

	// real time passes while the main looper turns
	public static void turn(long ms) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void start() throws Exception
	{
		String ssid = System.getProperty("ssid", "XLW-car");
		joinWifi(ssid);
		List<byte[]> video = StandInCar.read(System.getProperty("video"));
		StandInCar car = ssid.startsWith("i") ? StandInCar.newCar(UserConfig.CARIP, video, 1)
				: StandInCar.xlwCar(UserConfig.CARIP, video);
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		while ((next = shadowOf(first).getNextStartedActivity()) == null)
		{
			turn(100);
		}
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		turn(1000L * Integer.getInteger("seconds", 10));
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		car.close();
	}
}
