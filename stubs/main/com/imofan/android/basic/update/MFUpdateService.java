// Stand-in for the Mofang auto-update service (outside code no registry serves): it logs the call
// and never checks for or downloads an update.
package com.imofan.android.basic.update;

import android.content.Context;
import android.util.Log;

public class MFUpdateService
{
	public static void autoUpdate(Context context, int appName, int icon, boolean force)
	{
		Log.i("MFUpdateService", "autoUpdate " + context.getString(appName) + " force=" + force);
	}
}
