/*
 * Static helpers that read pixel measures from the context's display metrics or from the
 * activity's window.
 */
package eu.mirirel.gui.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen and window measures in pixels.
 */
public final class Dimens {

	private Dimens() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The height of the status bar above the activity's window content. */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		// The visible display frame starts below the status bar, so the frame's top offset is
		// taken as the bar's height.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/** How far a permission row slides in or out: a quarter of the screen's width. */
	public static float getSlideOffset(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Float division keeps fractions: a 1080-pixel-wide screen gives 270.0, and a 1081-pixel
		// one gives 270.25.
		return metrics.widthPixels / 4f;
	}
}
