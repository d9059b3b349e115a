/*
 * Listener type for CustomCheckBox; it declares no callback method.
 */
package eu.mirirel.gui.views;

public interface CheckStateListener {
}
