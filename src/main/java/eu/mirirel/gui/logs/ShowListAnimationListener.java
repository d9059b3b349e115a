/*
 * After the progress bar fades out, replaces it with the log list and fades the list in.
 */
package eu.mirirel.gui.logs;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

final class ShowListAnimationListener extends AnimatorListenerAdapter {

	final LogPanelController controller;

	@Override
	public final void onAnimationEnd(final Animator animation) {
		controller.progressBar.setVisibility(View.GONE);
		controller.listView.setVisibility(View.VISIBLE);

		ObjectAnimator.ofFloat(controller.listView, "alpha", 0.0F, 1.0F).start();
		// Setting listShown lets the controller's expandAll and collapseAll act on the list.
		controller.listShown = true;
	}

	ShowListAnimationListener(final LogPanelController controller) {
		this.controller = controller;
	}
}
