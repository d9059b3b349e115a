package eu.mirirel.gui.logs;

import com.nineoldandroids.animation.ObjectAnimator;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

final class ShowLogsTask implements Runnable {

	final LoadLogsTask loadTask;

	ShowLogsTask(final LoadLogsTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public final void run() {
		// The adapter is null when the load returned no entries.
		if (loadTask.controller.adapter == null) {
			// enter animation to show the no logs message and hide the progress
			// bar
			if (!loadTask.controller.destroyed) {
				// Both branches start the same progress bar animation and differ only in the
				// listener that decides what is revealed.
				ObjectAnimator anim = ObjectAnimator.ofFloat(loadTask.controller.progressBar, "alpha", 1.0F, 0.0F);
				anim.addListener(new NoLogsAnimationListener(loadTask.controller));
				anim.start();
			}

		} else {
			// reset adapter in list view and enable animation to show the list
			loadTask.controller.listView.setAdapter(new WrapperExpandableListAdapter(loadTask.controller.adapter));

			if (!loadTask.controller.destroyed) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(loadTask.controller.progressBar, "alpha", 1.0F, 0.0F);
				anim.addListener(new ShowListAnimationListener(loadTask.controller));
				anim.start();
			}
		}
	}
}
