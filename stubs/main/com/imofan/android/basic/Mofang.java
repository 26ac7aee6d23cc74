// Stand-in for the Mofang analytics SDK (outside code no registry serves): it only logs the calls.
package com.imofan.android.basic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Mofang
{
	public static void enableCrashCollector(Context context)
	{
		Log.i("Mofang", "enableCrashCollector " + context.getClass().getSimpleName());
	}

	public static void onResume(Activity activity, String page)
	{
		Log.i("Mofang", "onResume " + page);
	}

	public static void onPause(Activity activity)
	{
		Log.i("Mofang", "onPause " + activity.getClass().getSimpleName());
	}
}
