/*
 * Runs a ten-click guided tour over the dashboard with a ShowcaseView. The constructor builds the
 * overlay on a card container. Each click of the overlay's button advances a step counter, which
 * retargets the overlay at a view inside the list, at a point near the top of the screen, or at
 * nothing, and the last click dismisses it. Clicks are ignored while ShowcaseHelper reports a
 * tooltip animation in progress. DashboardTarget reads the shared focusPoint field and shifts it
 * in place.
 */
package eu.mirirel.gui.tour;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import eu.mirirel.R;

public class DashboardTour implements View.OnClickListener, OnShowcaseEventListener {

	private static final String tag = DashboardTour.class.getSimpleName();
	/** The tour's key among the one-shot flags. */
	public static final int ONE_SHOT_ID = 10;
	private short step = 0;
	private Activity activity;
	private ListView listView;
	private DashboardTarget targetProvider = new DashboardTarget(this);
	/**
	 * Package-visible so DashboardTarget can read it and decrement its y in place.
	 */
	Point focusPoint;
	private ShowcaseView showcase;

	public DashboardTour(final Activity context, 
			final View cardContainer, final ListView listview) {
		listView = listview;
		activity = context;
		// Always recaptures the shared anchor from this window, overwriting any earlier one; the
		// tooltips in steps 7 and 8 are placed from it.
		ShowcaseHelper.captureAnchor(activity.getWindow().getDecorView());
		final int[] loc = new int[2];
		final View decorView = activity.getWindow().getDecorView();
		decorView.getLocationInWindow(loc);
		final int displacementX = decorView.getWidth();
		// focusPoint is the horizontal middle of the decor view, 2 px below its top, in window
		// coordinates; at origin (0, 0) with width 1080 it is (540, 2).
		final int ax = loc[0] + (displacementX / 2);
		final int ay = loc[1] + 2;
		focusPoint = new Point(ax, ay);
		showcase = new ShowcaseView.Builder(context)
				.setTarget(new ViewTarget(cardContainer))
				.useDecorViewAsParent()
				.hideOnTouchOutside()
				.doNotBlockTouches()
				.setOnClickListener(this)
				.setScaleMultiplier(0.8F)
				.build();
		showcase.setButtonText(context.getString(R.string.show_case_next_button));
	}

	public static void start() {
	}

	@Override
	public void onClick(View view) {
		if (!ShowcaseHelper.hasPending()) {
			// getChildAt counts only the rows on screen, so this is the second visible row at the
			// time of the click, and steps 1 to 6 look up their targets inside it.
			final View contentView = listView.getChildAt(1);
			final Resources resources = listView.getResources();
			try {
				// step is bumped before the switch, so the first click shows step 1, and a step
				// that throws is still counted.
				switch (++step) {
					case 1:
						showcase.setContentTitle(resources.getString(R.string.show_case_user_sys_indicator_title));
						showcase.setContentText(resources.getString(R.string.show_case_user_sys_indicator_desc));
						showcase.setShowcase(new ViewTarget(contentView.findViewById(R.id.card_user_system_indicator)), true);
						break;
					case 2:
						showcase.setContentTitle(resources.getString(R.string.show_case_logs_button_title));
						showcase.setContentText(resources.getString(R.string.show_case_logs_button_desc));
						showcase.setShowcase(new ViewTarget(contentView.findViewById(R.id.cardButtonLeft)), true);
						break;
					case 3:
						showcase.setContentTitle(resources.getString(R.string.show_case_settings_button_title));
						showcase.setContentText(resources.getString(R.string.show_case_settings_button_desc));
						showcase.setShowcase(new ViewTarget(contentView.findViewById(R.id.cardButtonMiddle)), true);
						break;
					case 4:
						showcase.setContentTitle(resources.getString(R.string.show_case_system_button_title));
						showcase.setContentText(resources.getString(R.string.show_case_system_button_desc));
						showcase.setShowcase(new ViewTarget(contentView.findViewById(R.id.cardButtonRight)), true);
						break;
					case 5:
						showcase.setContentTitle(resources.getString(R.string.show_case_toggle_logs_title));
						showcase.setContentText(resources.getString(R.string.show_case_toggle_logs_desc));
						showcase.setShowcase(new ViewTarget(contentView.findViewById(R.id.toggle_logs)), true);
						break;
					case 6:
						showcase.setContentTitle(resources.getString(R.string.show_case_risk_indicator_title));
						showcase.setContentText(resources.getString(R.string.show_case_risk_indicator_desc));
						showcase.setShowcase(new ViewTarget(contentView.findViewById(R.id.ratingBarPermissions)), true);
						break;
					case 7:
						// Lowers the highlight scale from the builder's 0.8 to 0.5 for this step
						// and the ones after it.
						showcase.setScaleMultiplier(0.5f);
						showcase.setContentTitle(resources.getString(R.string.show_case_gesture_pref_title));
						showcase.setContentText(resources.getString(R.string.show_case_gesture_pref_desc));
						// moveUp lowers focusPoint.y by one and returns the same target, so from
						// (540, 2) step 7 focuses (540, 1) and step 8 focuses (540, 0).
						showcase.setShowcase(targetProvider.moveUp(), true);
						// Direction 0 slides the tooltip from right to left; this makes
						// hasPending() true, so clicks are ignored until the animation ends.
						ShowcaseHelper.showTooltip(showcase, (byte) 0);
						break;
					case 8:
						showcase.setContentTitle(resources.getString(R.string.show_case_gesture_set_menu_title));
						showcase.setContentText(resources.getString(R.string.show_case_gesture_set_menu_desc));
						showcase.setShowcase(targetProvider.moveUp(), true);
						ShowcaseHelper.showTooltip(showcase, (byte) 1);
						break;
					case 9:
						// Target.NONE removes the highlight for the closing hint, and the button
						// text changes to the close label.
						showcase.setShowcase(Target.NONE, true);
						showcase.setContentTitle(resources.getString(R.string.show_case_deactivate_hint_title));
						showcase.setContentText(resources.getString(R.string.show_case_deactivate_hint_desc));
						showcase.setButtonText(resources.getString(R.string.show_case_close_button));
						break;
					case 10:
						// Dismisses the overlay and releases the activity, list, overlay and
						// target references held by the tour.
						showcase.dismiss(activity);
						showcase = null;
						listView = null;
						targetProvider = null;
						activity = null;
						break;
				}
			} catch (Throwable t) {
				// Any failure in a step, such as the list having fewer than two visible rows, is
				// only printed, and the tour stays on the advanced step.
				t.printStackTrace();
			}
		}
	}

	@Override
	public final void onShowcaseViewHide() {
	}

	@Override
	public final void onShowcaseViewDidHide() {
	}

	@Override
	public final void onShowcaseViewShow() {
	}
}
