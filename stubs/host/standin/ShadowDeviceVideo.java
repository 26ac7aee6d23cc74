// Stand-in for the car's video SDK, the native library SeanyVideo behind DeviceVideo (a device
// part): a Robolectric shadow. VideoStart connects to the car's video port over TCP, reads
// length-prefixed JPEG frames and hands each to DeviceVideo.OnImageReceived.
package standin;

import com.evtevia.SdkSeany.DeviceVideo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(DeviceVideo.class)
public class ShadowDeviceVideo
{
	public static final int PORT = 5556;

	private static volatile Socket socket;

	@Implementation
	protected int VideoInit()
	{
		return 0;
	}

	@Implementation
	protected int VideoStart(final String address)
	{
		VideoStop();
		try
		{
			socket = new Socket(address, PORT);
		} catch (IOException e)
		{
			return -1;
		}
		final Socket s = socket;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					DataInputStream in = new DataInputStream(s.getInputStream());
					while (true)
					{
						byte[] frame = new byte[in.readInt()];
						in.readFully(frame);
						ReflectionHelpers.callStaticMethod(DeviceVideo.class, "OnImageReceived",
								ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
								ClassParameter.from(byte[].class, frame));
					}
				} catch (IOException e)
				{
					if (socket == s)
					{
						socket = null;
					}
				}
			}
		}, "SeanyVideo").start();
		return 0;
	}

	@Implementation
	protected int VideoStateGet()
	{
		return socket != null ? 1 : 0;
	}

	@Implementation
	protected void VideoStop()
	{
		Socket s = socket;
		socket = null;
		try
		{
			if (s != null)
			{
				s.close();
			}
		} catch (IOException e)
		{
		}
	}
}
