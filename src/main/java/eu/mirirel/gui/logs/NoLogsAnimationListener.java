/*
 * Runs when the progress bar's fade-out ends and the load produced no adapter. It hides the bar
 * and fades in a hint naming the target in the theme's orange.
 */
package eu.mirirel.gui.logs;

import android.text.Html;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.mirirel.R;
import eu.mirirel.gui.theme.ColorHelper;

final class NoLogsAnimationListener extends AnimatorListenerAdapter {

	final LogPanelController controller;

	@Override
	public final void onAnimationEnd(final Animator animation) {
		// A panel destroyed while the fade ran has let go of its views.
		if (controller.destroyed) {
			return;
		}
		controller.progressBar.setVisibility(View.GONE);

		String strString = controller.context.getString(R.string.log_no_log_available_hint);
		String orange = ColorHelper.toHexColor(R.color.app_theme_orange, controller.context);
		// The hint string's format placeholder receives the target name wrapped in a font tag,
		// which Html.fromHtml renders in that color.
		strString = String.format(strString, "<font color=\"" + orange + "\">" + controller.targetName + "</font>");
		controller.hintView.setText(Html.fromHtml(strString));
		controller.hintView.setVisibility(View.VISIBLE);
		// The hint has just been made visible, so its fade starts from alpha 0.
		ObjectAnimator.ofFloat(controller.hintView, "alpha", 0.0F, 1.0F).start();
	}

	NoLogsAnimationListener(final LogPanelController controller) {
		this.controller = controller;
	}
}
