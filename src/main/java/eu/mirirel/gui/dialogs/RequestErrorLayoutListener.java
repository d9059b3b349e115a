/*
 * Waits for the dialog's WebView to measure a nonzero height, then unregisters itself and clears
 * the dialog's webView field.
 */
package eu.mirirel.gui.dialogs;

import android.os.Build;
import android.view.View;

final class RequestErrorLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
	final RequestErrorDialog dialog;

	RequestErrorLayoutListener(RequestErrorDialog requestErrorDialog) {
		dialog = requestErrorDialog;
	}

	@Override
	public final void onGlobalLayout() {
		// UNSPECIFIED specs let the view report its full wanted height, unbounded by the parent.
		dialog.webView.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (dialog.webView.getMeasuredHeight() > 0) {
			// The API 16 removal method is unavailable earlier, hence the older name.
			if (Build.VERSION.SDK_INT >= 16) {
				dialog.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				dialog.webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			dialog.webView = null;
		}
	}
}
