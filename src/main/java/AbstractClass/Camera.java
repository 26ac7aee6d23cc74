/*
 * Saves frames under FOLDER: takePhoto writes one frame as a .jpg, while init_saveVadio,
 * onSaveVadio and completeSaveVadio, called in that order, append frames to one .mjpeg file
 * through the shared fields, all three synchronized on the instance.
 */
package AbstractClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 摄像头: 云台与模式由各小车实现, 拍照与录像两种小车共用
public abstract class Camera
{
	// 照片与录像的文件夹 (主界面的文件按钮打开它)
	public static final String FOLDER = "/sdcard/cloudrover/";

	private File vadioFile;
	private FileOutputStream vadioOut;
	private int frames;

	public abstract void cameraUp();

	public abstract void cameraDown();

	public abstract void nightMod();

	public abstract void slightMod();

	private static File newFile(String ending)
	{
		File folder = new File(FOLDER);
		folder.mkdirs();
		// Names the file by the current time in milliseconds plus the ending; mkdirs runs first so
		// the folder exists on first use.
		return new File(folder, System.currentTimeMillis() + ending);
	}

	// 把当前帧存为 jpg
	public void takePhoto(byte[] data)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(newFile(".jpg"));
			out.write(data);
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 开始录像: 新建 mjpeg 文件
	public synchronized void init_saveVadio()
	{
		try
		{
			vadioFile = newFile(".mjpeg");
			vadioOut = new FileOutputStream(vadioFile);
			frames = 0;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 录像中把每一帧接到文件后面
	public synchronized void onSaveVadio(byte[] data, int count)
	{
		// Frames that arrive before init_saveVadio or after completeSaveVadio are ignored.
		if (vadioOut == null)
		{
			return;
		}
		try
		{
			vadioOut.write(data);
			frames++;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 结束录像, 返回是否存下了视频
	public synchronized boolean completeSaveVadio()
	{
		if (vadioOut == null)
		{
			return false;
		}
		try
		{
			vadioOut.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		vadioOut = null;
		// A recording with no frames leaves no empty file behind and reports false.
		if (frames == 0)
		{
			vadioFile.delete();
		}
		return frames > 0;
	}
}
