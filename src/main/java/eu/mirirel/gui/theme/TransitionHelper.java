package eu.mirirel.gui.theme;

import android.app.Activity;

import eu.mirirel.R;

/**
 * transitionType is a bit set. For example, 6 slides in from the left and out to the right, and 3
 * slides in from the right and out to the left.
 */
public class TransitionHelper {

	private static String TAG = TransitionHelper.class.getSimpleName();
	
	/**
	 * Overrides the pending activity transition. Bit 2 (without bit 1) slides in from the left,
	 * bit 4 slides out to the right.
	 */
	public final static void overrideTransition(Activity activity, int transitionType) {
		// Slide-in-left needs bit 2 set and bit 1 clear. Every other combination slides in from
		// the right.
		activity.overridePendingTransition(
			((transitionType & 1) != 1 && (transitionType & 2) == 2) ? // inbound transition
			R.anim.main_slide_in_left : R.anim.main_slide_in_right,
			((transitionType & 4) == 4) ? // outbound transition
			R.anim.main_slide_out_right : R.anim.main_slide_out_left
		);
	}
}
