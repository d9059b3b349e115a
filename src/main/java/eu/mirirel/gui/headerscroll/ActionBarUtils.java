package eu.mirirel.gui.headerscroll;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;

import eu.mirirel.R;

/**
 * Utility methods for ActionBar.
 */
public final class ActionBarUtils {

	/**
	 * @param ctx
	 *            that can be used to access the theme and resources.
	 * @return height of the ActionBar in pixels.
	 */
	public static int getActionBarHeight(Context ctx) {
		int actionBarHeight = 0;
		final TypedValue actionBarSizeTypedValue = new TypedValue();
		// A null context yields 0.
		if (ctx != null) {
			if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize,
					actionBarSizeTypedValue, true)) {
				actionBarHeight = TypedValue
						.complexToDimensionPixelSize(actionBarSizeTypedValue.data,
								ctx.getResources().getDisplayMetrics());
			}
			// If the platform attribute is missing or resolves to 0, the app's own actionBarSize
			// attribute is tried. The result stays 0 if neither resolves.
			if (actionBarHeight == 0) {
				if (ctx.getTheme().resolveAttribute(R.attr.actionBarSize,
						actionBarSizeTypedValue, true)) {
					actionBarHeight = TypedValue.complexToDimensionPixelSize(
							actionBarSizeTypedValue.data, ctx.getResources()
									.getDisplayMetrics());
				}
			}
		}
		return actionBarHeight;
	}

	/**
	 * Gets an offset of the status bar height in pixels. Devices without navigation bar have status bar offset, and
	 * devices with navigation bar have status bar offset 0.
	 *
	 * @param activity
	 *            reference.
	 * @return status bar height in pixels.
	 */
	public static int getStatusBarOffset(Context ctx, Activity activity) {
		// The status bar height is returned only when no navigation bar is detected. A missing
		// dimen resource also gives 0.
		if (!hasNavigationBar(activity)) {
			int resid = ctx.getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			if (resid > 0) {
				return ctx.getResources().getDimensionPixelSize(resid);
			}
		}
		return 0;
	}

	/**
	 * Determines if the device has a navigation or soft bar by comparing the raw display height with the height
	 * available to the application.
	 *
	 * @param activity
	 *            for which status of navigation bar needs to be determined.
	 * @return <code>true</code> if Activity has navigation bar and <code>false</code> otherwise.
	 */
	private static boolean hasNavigationBar(Activity activity) {
		boolean hasSoftwareKeys = false;
		Display d = activity.getWindowManager().getDefaultDisplay();
		int realHeight = 0;
		try {
			// getRawHeight is called reflectively. If the call fails, realHeight stays 0 and no
			// navigation bar is reported. Example: raw 1920, display 1776 gives a difference of
			// 144, so the result is true.
			realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
		} catch (Exception e) {
		}
		int displayHeight = d.getHeight();
		if (realHeight - displayHeight > 0) { 
			hasSoftwareKeys = true;
		}
		return hasSoftwareKeys;
	}
}
