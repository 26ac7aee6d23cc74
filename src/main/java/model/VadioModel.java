/*
 * Runs as a producer: run reads the file at path and appends each JPEG, from an FF D8 marker
 * through the next FF D9, to a shared list that a consumer drains. add waits while the list holds
 * MAX frames, rechecking on each notifylist, and stops waiting once stop is false.
 */
package model;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// 读录像文件 (连在一起的 jpg) 并按 SOI/EOI 标记切成帧放进列表, 列表满了就等 notifylist
public class VadioModel implements Runnable
{
	static final int MAX = 20;

	private static VadioModel vadioModel;

	private String path;

	private final ArrayList<byte[]> list = new ArrayList<byte[]>();

	// 清为 false 时停止读取
	public boolean stop = true;

	public static VadioModel getinstance()
	{
		if (vadioModel == null)
		{
			vadioModel = new VadioModel();
		}
		return vadioModel;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void cleanlist()
	{
		synchronized (list)
		{
			list.clear();
		}
	}

	/**
	 * Returns the live list, which add and cleanlist change only while holding its lock.
	 */
	public ArrayList<byte[]> getlist()
	{
		return list;
	}

	public synchronized void notifylist()
	{
		notifyAll();
	}

	private synchronized void add(byte[] frame) throws InterruptedException
	{
		while (stop && list.size() >= MAX)
		{
			wait();
		}
		synchronized (list)
		{
			list.add(frame);
		}
	}

	@Override
	public void run()
	{
		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(path));
			ByteArrayOutputStream frame = null;
			int last = 0;
			int b;
			while (stop && (b = in.read()) != -1)
			{
				if (last == 0xFF && b == 0xD8)
				{
					frame = new ByteArrayOutputStream();
					// The FF has already gone by as last, so it is written here before b adds the
					// D8; a second start marker inside a frame discards the partial frame.
					frame.write(0xFF);
				}
				if (frame != null)
				{
					frame.write(b);
					if (last == 0xFF && b == 0xD9)
					{
						add(frame.toByteArray());
						frame = null;
					}
				}
				last = b;
			}
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
