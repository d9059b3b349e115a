/*
 * Keeps user app cards: a card of view type 1 always matches, and any other matches only when
 * isSystemApp returns false, the opposite test to SystemAppFilter.
 */
package com.torsanor.cardui.card.filter;

import com.torsanor.cardui.card.Card;

final class UserAppFilter implements CardFilter {

    UserAppFilter() {
        // Instances are created by CardFilters.
    }

    // -------------------------------------------------------------------------------------------

    public boolean matches(final Card c) {
        boolean ret = true;
        if (c.getViewType() != 1) {
            ret = !c.isSystemApp();
        }
        return ret;
    }

    @Override
    public final String toString() {
        return "UserAppFilter";
    }
}
