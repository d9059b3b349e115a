/*
 * Receives the choice made in SettingsNotSavedDialog: save the pending settings or discard them.
 */
package eu.mirirel.gui.dialogs;

public interface SettingsNotSavedCallback {
	void onSave();

	void onDiscard();
}
