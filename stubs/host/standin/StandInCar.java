// Stand-in for the camera car (a device): it answers on this machine as the car would.
// NEW car: the JPEG frames cut into packets whose 3-byte head is (frame number, packet count - 1,
// packet index) go to port 5207, BATLEVEL=<digit> to port 5201. XLW car: each yt_cmd packet on
// XLW_CarFactory.PORT gets the reply that yt_cmd checks, and the frames go to the DeviceVideo
// stand-in on ShadowDeviceVideo.PORT.
package standin;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.XLW_CarFactory;

public class StandInCar implements Closeable
{
	private final List<Closeable> open = new ArrayList<Closeable>();
	private volatile boolean running = true;

	// the JPEG files named, comma-separated
	public static List<byte[]> read(String names) throws IOException
	{
		List<byte[]> frames = new ArrayList<byte[]>();
		for (String name : names == null ? new String[0] : names.split(","))
		{
			if (!name.isEmpty())
			{
				frames.add(Files.readAllBytes(new File(name).toPath()));
			}
		}
		return frames;
	}

	public static StandInCar newCar(String address, final List<byte[]> frames, final int batlevel)
			throws IOException
	{
		final StandInCar car = new StandInCar();
		final InetAddress phone = InetAddress.getByName(address);
		final DatagramSocket socket = car.keep(new DatagramSocket());
		car.loop(new Runnable()
		{
			int n = 0;

			public void run()
			{
				try
				{
					if (n % 10 == 0)
					{
						byte[] b = ("BATLEVEL=" + batlevel).getBytes();
						socket.send(new DatagramPacket(b, b.length, phone, 5201));
					}
					if (!frames.isEmpty())
					{
						byte[] f = frames.get(n % frames.size());
						int count = (f.length + 1046) / 1047;
						for (int i = 0; i < count; i++)
						{
							int len = Math.min(1047, f.length - i * 1047);
							byte[] p = new byte[len + 3];
							p[0] = (byte) (n % 100 + 1);
							p[1] = (byte) (count - 1);
							p[2] = (byte) i;
							System.arraycopy(f, i * 1047, p, 3, len);
							socket.send(new DatagramPacket(p, p.length, phone, 5207));
						}
					}
					n++;
				} catch (IOException e)
				{
				}
			}
		}, 100);
		return car;
	}

	public static StandInCar xlwCar(String address, List<byte[]> frames) throws IOException
	{
		StandInCar car = xlwVideo(address, frames);
		final DatagramSocket commands = car.keep(new DatagramSocket(XLW_CarFactory.PORT,
				InetAddress.getByName(address)));
		car.loop(new Runnable()
		{
			public void run()
			{
				try
				{
					byte[] b = new byte[10];
					DatagramPacket p = new DatagramPacket(b, b.length);
					commands.receive(p);
					byte[] r = { b[0], (byte) 0x92, 0x09, 0x02, 0x01, 0x09 ^ 0x02 ^ 0x01 };
					commands.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
				} catch (IOException e)
				{
				}
			}
		}, 0);
		return car;
	}

	// the XLW car's video alone: the frames, again and again, to each DeviceVideo that connects
	public static StandInCar xlwVideo(String address, final List<byte[]> frames) throws IOException
	{
		final StandInCar car = new StandInCar();
		final ServerSocket video = car.keep(new ServerSocket(ShadowDeviceVideo.PORT, 1,
				InetAddress.getByName(address)));
		car.loop(new Runnable()
		{
			public void run()
			{
				try
				{
					Socket s = car.keep(video.accept());
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					for (int n = 0; car.running && !frames.isEmpty(); n++)
					{
						byte[] f = frames.get(n % frames.size());
						out.writeInt(f.length);
						out.write(f);
						out.flush();
						Thread.sleep(100);
					}
				} catch (Exception e)
				{
				}
			}
		}, 0);
		return car;
	}

	private <T extends Closeable> T keep(T c)
	{
		synchronized (open)
		{
			open.add(c);
		}
		return c;
	}

	// runs the step again and again, pause ms apart, until closed
	private void loop(final Runnable step, final long pause)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				while (running)
				{
					step.run();
					try
					{
						Thread.sleep(pause);
					} catch (InterruptedException e)
					{
						return;
					}
				}
			}
		}, "car").start();
	}

	public void close()
	{
		running = false;
		synchronized (open)
		{
			for (Closeable c : open)
			{
				try
				{
					c.close();
				} catch (IOException e)
				{
				}
			}
		}
	}
}
