/*
 * Builds a HeaderScroller for an ActionBarSherlock activity by reaching into the platform action
 * bar through reflection to find its container view, pairing it with the window's content view and
 * the themed bar height.
 */
package eu.mirirel.gui.headerscroll;

import android.os.Build;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.app.ActionBarWrapper;
import com.android.internal.app.ActionBarImpl;

import java.lang.reflect.Field;

import eu.mirirel.codec.Logger;

public class ScrollAttacher {

	private static final String TAG = ScrollAttacher.class.getSimpleName();

	/**
	 * Reads the native action bar container view through reflection (its field name depends on the platform
	 * version) and creates a {@link HeaderScroller} for it.
	 *
	 * @return the scroller, or null if the container view could not be obtained.
	 */
	public static final HeaderScroller createScroller(
			SherlockFragmentActivity activity) {
		ActionBar actionBar = activity.getSupportActionBar();
		// Only the wrapper around the native action bar is handled; any other ActionBar type falls
		// through to return null.
		if (actionBar instanceof ActionBarWrapper) {
			Logger.info(TAG, "API 14 and higher!");
			Field actionBarIField;
			try {
				actionBarIField = ActionBarWrapper.class
						.getDeclaredField("mActionBar");
				actionBarIField.setAccessible(true);
				Object actionBarI = actionBarIField.get(actionBar);
				Field actionBarContainerView = null;
				// The container field is chosen by SDK level: mTopVisibilityView on 16 to 18,
				// mContainerView on 15 and 19, and mContainerView of WindowDecorActionBar above
				// 19; levels below 15 match no branch.
				if (Build.VERSION.SDK_INT <= 19) {
					if (Build.VERSION.SDK_INT >= 16
							&& Build.VERSION.SDK_INT <= 18) {
						actionBarContainerView = ActionBarImpl.class
								.getDeclaredField("mTopVisibilityView");
					} else if (Build.VERSION.SDK_INT > 18) {
						actionBarContainerView = com.android.internal.app.ActionBarImpl.class.getDeclaredField("mContainerView");
					} else if (Build.VERSION.SDK_INT == 15) {
						actionBarContainerView = ActionBarImpl.class
								.getDeclaredField("mContainerView");
					}
				} else {
					try {
						// The class is looked up by name through the class loader of the inner bar
						// object rather than referenced directly.
						actionBarContainerView = actionBarI.getClass().getClassLoader().loadClass("com.android.internal.app.WindowDecorActionBar").getDeclaredField("mContainerView");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (actionBarContainerView == null) {
					return null;
				}
				actionBarContainerView.setAccessible(true);
				final View actionBarView = (View) actionBarContainerView
						.get(actionBarI);
				return new HeaderScroller(activity.getWindow().getDecorView()
						.findViewById(android.R.id.content), actionBarView,
						ActionBarUtils.getActionBarHeight(activity));
			} catch (NoSuchFieldException e) {
				// Reflection failures are printed and end in the null return below.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
