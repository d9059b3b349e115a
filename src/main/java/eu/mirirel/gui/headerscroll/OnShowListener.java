package eu.mirirel.gui.headerscroll;

/**
 * Listener for cases when ActionBar got shown.
 */
public interface OnShowListener {

    /**
     * Called when ActionBar got shown.
     */
    public void onShown();
}
