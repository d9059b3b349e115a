/*
 * Callback for a CustomRadioButton's checked flag changing or being sent again.
 */
package eu.mirirel.gui.views;

public interface RadioCheckedListener {
	void onRadioCheckedChanged(CustomRadioButton crb, boolean isChecked);
}
