/*
 * Callback that reports which index the user selected.
 */
package eu.mirirel.gui.cards3;

public interface IndexSelectionListener {
	public void onIndexSelected(int index);
}
