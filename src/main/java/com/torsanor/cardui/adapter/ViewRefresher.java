package com.torsanor.cardui.adapter;

/**
 * Helper interface to refresh one specific card.
 */
public interface ViewRefresher {
    /**
     * Rebuilds the view of the item at the given position.
     */
    void refreshItem(final int position);
}
