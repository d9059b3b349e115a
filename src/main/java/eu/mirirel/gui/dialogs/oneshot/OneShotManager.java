/*
 * Builds the queue of one-shot message ids that are still to be shown and opens the dialog for the
 * first; OneShotDismissListener then walks the rest of the queue.
 */
package eu.mirirel.gui.dialogs.oneshot;

import android.content.Context;

import java.util.LinkedList;

public class OneShotManager {
	private static final String TAG = OneShotManager.class.getSimpleName();
	static LinkedList pendingIds = new LinkedList();
	static OneShotDismissListener dismissListener = new OneShotDismissListener();

	public static final void showNext(Context context) {
		// Rebuilt from scratch on each call; with addonIds {2} and key "2" unset, the queue
		// becomes [2].
		pendingIds.clear();
		for (int index = 0; index < OneShotPreferences.addonIds.length; index++) {
			if (OneShotPreferences.shouldShow(context, OneShotPreferences.addonIds[index])) {
				pendingIds.add(Integer.valueOf(OneShotPreferences.addonIds[index]));
			}
		}
		if (pendingIds.size() > 0) {
			int addonId = ((Integer) pendingIds.getFirst()).intValue();
			OneShotDialog oneShotDialog = new OneShotDialog(context, OneShotPreferences.addonMessages.get(addonId), addonId);
			oneShotDialog.setOnDismissListener(dismissListener);
			dismissListener.setContext(context);
			oneShotDialog.show();
		}
	}
}
