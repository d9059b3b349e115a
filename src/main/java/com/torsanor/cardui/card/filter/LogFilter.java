/*
 * Keeps logged cards: a card of view type 1 always matches, while every other card matches only if
 * isLogged returns true.
 */
package com.torsanor.cardui.card.filter;

import com.torsanor.cardui.card.Card;

final class LogFilter implements CardFilter {

    LogFilter() {
        // Instances are created by CardFilters.
    }

    // -------------------------------------------------------------------------------------------

    public boolean matches(final Card c) {
        boolean ret = true;
        if (c.getViewType() != 1) {
            ret = c.isLogged();
        }
        return ret;
    }

    @Override
    public final String toString() {
        return "LogFilter";
    }
}
