/*
 * Wraps a native video library behind a lazily created shared instance; the library loads when the
 * class initializes, and a static callback forwards frames to the one static listener that
 * setVideoListener replaces.
 */
package com.evtevia.SdkSeany;

public class DeviceVideo
{

	public static interface VideoListener
	{
		void OnImageReceived(int width, int height, byte[] data);
	}

	public static DeviceVideo deviceVideo = null;

	public int i = 0;

	private static VideoListener m_listener = null;

	/**
	 * Blocks the calling thread for 100 ms before forwarding; an interrupt only prints its trace
	 * and the frame is still delivered.
	 */
	private static void OnImageReceived(int width, int height, byte[] data)
	{
		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		if (m_listener != null)
		{
			m_listener.OnImageReceived(width, height, data);
		}
	}

	public DeviceVideo()
	{
	}

	public static DeviceVideo getinstance()
	{
		if (deviceVideo == null)
		{
			deviceVideo = new DeviceVideo();
		}
		return deviceVideo;
	}

	// 外部调用
	public void setVideoListener(VideoListener l)
	{
		DeviceVideo.m_listener = l;
	}

	public native int VideoInit();

	public native int VideoStart(String strFullName);

	public native int VideoStateGet();

	public native void VideoStop();

	static
	{
		System.loadLibrary("SeanyVideo");
	}

}
