/*
 * Chains the queued one-shot dialogs: each dismissal removes the head id and shows a dialog for
 * the next one with the shared listener, or drops the context once none remain.
 */
package eu.mirirel.gui.dialogs.oneshot;

import android.content.Context;
import android.content.DialogInterface;

final class OneShotDismissListener implements android.content.DialogInterface.OnDismissListener {
	Context context;

	public final void onDismiss(DialogInterface dialogInterface) {
		// The queue must not be empty here; removeFirst throws NoSuchElementException otherwise.
		OneShotManager.pendingIds.removeFirst();
		if (OneShotManager.pendingIds.size() > 0) {
			int addonId = ((Integer) OneShotManager.pendingIds.getFirst()).intValue();
			OneShotDialog oneShotDialog = new OneShotDialog(context, OneShotPreferences.addonMessages.get(addonId), addonId);
			oneShotDialog.setOnDismissListener(OneShotManager.dismissListener);
			oneShotDialog.show();
		} else {
			context = null;
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}
}
