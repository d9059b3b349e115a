/*
 * Keeps measuring the OneShotDialog's WebView on every global layout until it reports a nonzero
 * height, then unregisters itself and clears the dialog's webView field.
 */
package eu.mirirel.gui.dialogs.oneshot;

import android.os.Build;
import android.view.View;

final class OneShotLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	final OneShotDialog dialog;

	OneShotLayoutListener(OneShotDialog requestErrorDialog) {
		dialog = requestErrorDialog;
	}

	@Override
	public final void onGlobalLayout() {
		dialog.webView.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (dialog.webView.getMeasuredHeight() > 0) {
			// Below API 16 only the older removeGlobalOnLayoutListener name exists.
			if (Build.VERSION.SDK_INT >= 16) {
				dialog.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				dialog.webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			dialog.webView = null;
		}
	}
}
