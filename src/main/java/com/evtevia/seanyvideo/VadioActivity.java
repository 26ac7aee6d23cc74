package com.evtevia.seanyvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import config.UserConfig;

import java.util.ArrayList;

import model.VadioModel;

public class VadioActivity extends Activity implements Runnable {

	Panel panel;
	private int w, h;
	FrameLayout frameLayout;
	Button button;
	ArrayList<byte[]> list;
	Thread readfilethread;
	Thread playThread;
	int sleeptime = 110;
	final int ISPLAY = 1;
	final int NOBEGIN = 0;
	final int STOP = -1;
	final int END = 2;
	int PlayState = NOBEGIN;
	int i = 0;
	public boolean stop = true;

	public void getScreenPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		h = dm.heightPixels;
	}

	class Panel extends View {

		public Panel(Context context) {
			super(context);
		}

		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas) {
			Bitmap bitmap = null;
			// Decodes and removes the head frame; any failure, including an empty list, drops one
			// frame if present and marks END.
			try {
				bitmap = BitmapFactory.decodeByteArray(list.get(0), 0,
						list.get(0).length);
				canvas.drawBitmap(bitmap, null, new RectF(0, 0, w, h), null);
				list.remove(0);
			} catch (Exception e) {
				try {
					list.remove(0);
				} catch (Exception e2) {
				}
				PlayState = END;
			}
		}
	};

	public void kuaijing(View view) {
		sleeptime = 50;
		button.setBackgroundResource(R.drawable.play);
		PlayState = END;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without returned data, the call on data throws and the stored path stays unchanged.
		// The chosen path goes into the intent too, which onResume reads next.
		try {
			String result = data.getStringExtra("results");
            VadioModel.getinstance().setPath(result);
			getIntent().putExtra("path", result);
		} catch (NullPointerException e) {
			e.toString();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vadiolayout2);
	}

	@Override
	protected void onPause() {
		// Clearing both flags ends this player loop and the reader; notify and notifylist wake the
		// player and the reader so they can see the flag.
		stop = false;
		synchronized (this) {
			notify();
		}
        VadioModel.getinstance().stop=false;
        VadioModel.getinstance().notifylist();
        VadioModel.getinstance().cleanlist();
		panel.destroyDrawingCache();
		frameLayout.removeView(panel);
		panel = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume builds a new panel (onPause removed the old one), reader thread and play
		// thread, since a Thread can only be started once.
		PlayState = NOBEGIN;
		panel = new Panel(this);
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		frameLayout.addView(panel, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getScreenPixels();
        VadioModel.getinstance().setPath(getIntent().getStringExtra("path"));

        VadioModel.getinstance().cleanlist();
		stop = true;
        VadioModel.getinstance().stop=true;
        readfilethread = new Thread(VadioModel.getinstance());
        readfilethread.start();
		playThread = new Thread(this);
        list = VadioModel.getinstance().getlist();
		button = (Button) findViewById(R.id.button1);
		super.onResume();
	}

	public void play(View view) {
		sleeptime = 100;
		switch (PlayState) {
		case NOBEGIN:
			// Only the first press starts the thread; later presses switch states or wake it.
			playThread.start();
			PlayState = ISPLAY;
			button.setBackgroundResource(R.drawable.stop);
			break;
		case STOP:
			PlayState = ISPLAY;
			synchronized (this) {
				notify();
			}
			button.setBackgroundResource(R.drawable.stop);
			break;
		case ISPLAY:
			PlayState = STOP;
			button.setBackgroundResource(R.drawable.play);
			break;
		case END:
			// END may come before the first press (an empty draw, or fast)
			if (playThread.getState() == Thread.State.NEW) {
				playThread.start();
			}
			button.setBackgroundResource(R.drawable.stop);
			PlayState = ISPLAY;
			break;
		}
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Playback ends when the frame list is empty or when onPause clears stop; frames left in
		// the list are dropped there.
		while (list.size() > 0 && stop) {
			// A STOP state parks this thread until play() or onPause calls notify() on the same
			// activity monitor; the state is checked again under it, so no notify is lost.
			if (PlayState == STOP) {
				synchronized (this) {
					try {
						if (PlayState == STOP && stop) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Under five buffered frames, the reader model is asked to refill the list.
			if (list.size() < 5) {
                VadioModel.getinstance().notifylist();
			}
			// Drawing happens on the UI thread in onDraw, which consumes one frame per call;
			// sleeptime paces frames, 100 ms being about ten per second.
			// onPause may have cleared panel meanwhile
			Panel p = panel;
			if (p != null) {
				p.postInvalidate();
			}
			UserConfig.p(this, "sn:" + i + "----------------------------");
			i++;
			try {
				Thread.sleep(sleeptime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop(View view) {
		PlayState = STOP;
	}

	public void toFile(View view) {
		finish();
	}
}
