/*
 * Creates, without showing, a PopupWindow wrapping the given view; the caller positions and shows
 * it.
 */
package view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.view.View;
import android.widget.PopupWindow;

// 设置菜单的弹出窗口; 宽, 高, 背景为 null 时铺满屏幕, 透明背景
public class CustomMenu
{
	public static PopupWindow getMenu(Activity activity, Integer width,
			Integer height, Drawable background, View view)
	{
		PopupWindow pop = new PopupWindow(view,
				width == null ? LayoutParams.MATCH_PARENT : width,
				height == null ? LayoutParams.MATCH_PARENT : height);
		pop.setBackgroundDrawable(background == null ? new ColorDrawable(Color.TRANSPARENT)
				: background);
		// A background is always set so that, with outside touches enabled, a tap outside can
		// dismiss the popup.
		pop.setOutsideTouchable(true);
		return pop;
	}
}
