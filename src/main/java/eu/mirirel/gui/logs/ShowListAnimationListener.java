package eu.mirirel.gui.logs;

import android.view.View;

import com.b.a.s;

final class ShowListAnimationListener extends com.b.a.c {

	final LogPanelController controller;

	@Override
	public final void b(final com.b.a.a_2 animation) {
		controller.progressBar.setVisibility(View.GONE);
		controller.listView.setVisibility(View.VISIBLE);

		s.a(controller.listView, "alpha", new float[] { 0.0F, 1.0F }).a();
		// Set last, because collapseAll and expandAll act only once this is true.
		controller.listShown = true;
	}

	ShowListAnimationListener(final LogPanelController controller) {
		this.controller = controller;
	}
}
