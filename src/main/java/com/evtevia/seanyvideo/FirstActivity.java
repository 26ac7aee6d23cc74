/*
 * Shows a splash layout, then opens ActivityMain after about 1.5 seconds and finishes itself.
 * onCreate starts the background delay task and onDestroy cancels it. The task checks for
 * cancellation after sleeping, so a splash destroyed early does not launch the next screen.
 */
package com.evtevia.seanyvideo;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

public class FirstActivity extends Activity {

	Init_background init;
	public static int HEIGHT;
	public static int WIDTH;
	SQLiteDatabase db;

	class Init_background extends AsyncTask<String, String, String> {
		@Override
		protected void onPostExecute(String result) {
		}

	
		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Left meanwhile (Back, or rebuilt): onDestroy cancelled this task
			if (isCancelled()) {
				return null;
			}
			Intent intent = new Intent(FirstActivity.this, ActivityMain.class);
			startActivity(intent);
			FirstActivity.this.finish();
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaiji);
		init = new Init_background();
		init.execute("");
	}

	@Override
	protected void onDestroy() {
		// Passing true interrupts the sleep; the catch only prints the trace, then isCancelled
		// stops the launch.
		init.cancel(true);
		super.onDestroy();
	}
}
