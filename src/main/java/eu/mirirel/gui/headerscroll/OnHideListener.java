package eu.mirirel.gui.headerscroll;

/**
 * Listener for cases when ActionBar got hidden.
 */
public interface OnHideListener {

    /**
     * Called when ActionBar got hidden.
     */
    public void onHidden();

}
