package eu.mirirel.gui.logs;

import android.text.Html;
import android.view.View;

import com.b.a.s;

import eu.mirirel.R;
import eu.mirirel.gui.theme.ColorHelper;

final class NoLogsAnimationListener extends com.b.a.c {

	final LogPanelController controller;

	@Override
	public final void b(final com.b.a.a_2 animation) {
		// A panel destroyed while the fade ran has let go of its views.
		if (controller.destroyed) {
			return;
		}
		controller.progressBar.setVisibility(View.GONE);

		String strString = controller.context.getString(R.string.log_no_log_available_hint);
		String orange = ColorHelper.toHexColor(R.color.app_theme_orange, controller.context);
		// The hint string needs exactly one %s. For example, targetName "Camera" fills it as <font
		// color="…">Camera</font>, rendered by Html.fromHtml.
		strString = String.format(strString, "<font color=\"" + orange + "\">" + controller.targetName + "</font>");
		controller.hintView.setText(Html.fromHtml(strString));
		// Made visible before its alpha goes from 0 to 1.
		controller.hintView.setVisibility(View.VISIBLE);
		s.a(controller.hintView, "alpha", new float[] { 0.0F, 1.0F }).a();
	}

	NoLogsAnimationListener(final LogPanelController controller) {
		this.controller = controller;
	}
}
