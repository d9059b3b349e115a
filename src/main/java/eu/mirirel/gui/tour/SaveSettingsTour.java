/*
 * Walks the user through saving settings in three clicks. It starts on a point near the top right
 * derived from the action bar height, then highlights the given list view, then shows a final
 * screen with no highlight and an animated tooltip. The last click dismisses the overlay and asks
 * the SettingsCardsExpander to animate its cards back in. finish() skips to that closing step.
 */
package eu.mirirel.gui.tour;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import eu.mirirel.R;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.cards.SettingsCardsExpander;
import eu.mirirel.gui.headerscroll.ActionBarUtils;

public class SaveSettingsTour implements View.OnClickListener {

	private static final String tag = SaveSettingsTour.class.getSimpleName();
	private SettingsCardsExpander settingsScreen;
	private Activity activity;
	private View anchorView;
	private int step = 0;
	/**
	 * Package-visible for SaveSettingsTarget, which returns it as the overlay's focus point.
	 */
	Point focusPoint;
	private ShowcaseView showcase;
	private boolean finished = false;

	public SaveSettingsTour(final SettingsActivity context, final View listview, final SettingsCardsExpander expander) {
		activity = context;
		settingsScreen = expander;
		anchorView = listview;
		if (!ShowcaseHelper.isAnchored()) {
			ShowcaseHelper.captureAnchor(activity.getWindow().getDecorView());
		}
		final int navigationBar = ActionBarUtils.getActionBarHeight(activity);
		// Same placement as the log options tour: with an anchor width of 1080 and a bar height of
		// 168, focusPoint is (996, 117).
		final int anchorX = ShowcaseHelper.getAnchorWidth() - (navigationBar / 2);
		final int anchorY = (int) (navigationBar * 0.7);
		focusPoint = new Point(anchorX, anchorY);
		showcase = new ShowcaseView.Builder(context)
				.setTarget(new SaveSettingsTarget(this)).useDecorViewAsParent()
				.setContentTitle(context.getString(R.string.show_case_save_setting_title))
				.setContentText(context.getString(R.string.show_case_save_settings_desc))
				.setOnClickListener(this).build();
		showcase.setButtonText(context.getString(R.string.show_case_next_button));
	}

	@Override
	public void onClick(View v) {
		if (!ShowcaseHelper.hasPending()) {
			++step;
			switch (step) {
				case 1:
					showcase.setContentTitle(activity.getString(R.string.show_case_categories_title));
					showcase.setContentText(activity.getString(R.string.show_case_categories_desc));
					showcase.setShowcase(new ViewTarget(anchorView), true);
					break;
				case 2:
					showcase.setContentTitle(activity.getString(R.string.show_case_all_perms_title));
					showcase.setContentText(activity.getString(R.string.show_case_all_perms_desc));
					showcase.setButtonText(activity.getString(R.string.show_case_close_button));
					showcase.setShowcase(Target.NONE, true);
					// The direction 0 tooltip runs for about three seconds, and clicks are ignored
					// until its ViewRemovalListener clears the pending marker.
					ShowcaseHelper.showTooltip(showcase, (byte) 0);
					break;
				case 3:
					showcase.dismiss(activity);
					// The cards are animated in only after the overlay has been dismissed.
					settingsScreen.animateCardsIn();
					settingsScreen = null;
					showcase = null;
					focusPoint = null;
					activity = null;
					// Set only here, so a finish() call that a pending tooltip blocks leaves it
					// false, and finish() can be called again.
					finished = true;
					break;
			}
		}
	}

	public final void finish() {
		if (!finished) {
			// onClick moves on to the closing step 3.
			step = 2;
			onClick(null);
		}
	}
}
