/*
 * Draws the joystick with the bitmaps and colour of the ActivityMain it lives in. It reports
 * touches as one of five directions to that same context as a MoveAction, and only when the
 * direction changes. knobX and knobY hold the finger position, or -1 when centred; onTouchEvent
 * sets them and invalidates, and onDraw reads them.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.evtevia.seanyvideo.ActivityMain;

// 单手模式的摇杆: 画 ActivityMain 的 out 外圈和 in 摇杆, 按方向调用 MoveAction
public class MySurfaceView extends SurfaceView
{
	private float knobX = -1, knobY = -1;
	private int direction = 0;// 0 停 1 前 2 后 3 左 4 右
	private final Paint paint = new Paint();

	public MySurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Lets onDraw run for this SurfaceView; putting it on top in Z order keeps it above the
		// window.
		setWillNotDraw(false);
		setZOrderOnTop(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		ActivityMain main = (ActivityMain) getContext();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Example: a 300 by 200 view gives r 100, so the ring fills 200 by 200 and the knob is
		// about 67 wide.
		float r = Math.min(cx, cy);
		float x = knobX < 0 ? cx : knobX, y = knobY < 0 ? cy : knobY;
		paint.setColor(main.rockercolor);
		paint.setStrokeWidth(4);
		if (main.out != null)
		{
			canvas.drawBitmap(main.out, null, new RectF(cx - r, cy - r, cx + r,
					cy + r), null);
		}
		canvas.drawLine(cx, cy, x, y, paint);
		if (main.in != null)
		{
			canvas.drawBitmap(main.in, null, new RectF(x - r / 3, y - r / 3, x
					+ r / 3, y + r / 3), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float dx = event.getX() - cx, dy = event.getY() - cy;
		int now = 0;
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			knobX = knobY = -1;
		} else
		{
			knobX = event.getX();
			knobY = event.getY();
			// 离中心不到半径的四分之一算停
			if (Math.hypot(dx, dy) > Math.min(cx, cy) / 4)
			{
				// Vertical wins ties: in that 300 by 200 view the dead zone is 25, so a touch 20
				// right and 20 up, about 28 away, means go.
				if (Math.abs(dy) >= Math.abs(dx))
				{
					now = dy < 0 ? 1 : 2;
				} else
				{
					now = dx < 0 ? 3 : 4;
				}
			}
		}
		if (now != direction)
		{
			direction = now;
			MoveAction action = (MoveAction) getContext();
			switch (now)
			{
			case 1:
				action.onGo();
				break;
			case 2:
				action.onBack();
				break;
			case 3:
				action.onLeft();
				break;
			case 4:
				action.onRight();
				break;
			default:
				action.onSStop();
			}
		}
		invalidate();
		return true;
	}
}
