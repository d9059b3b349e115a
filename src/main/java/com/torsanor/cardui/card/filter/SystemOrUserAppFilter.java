/*
 * Lets every card pass: view type 1 returns true directly, and for other types isSystemApp or its
 * negation is always true.
 */
package com.torsanor.cardui.card.filter;

import com.torsanor.cardui.card.Card;

final class SystemOrUserAppFilter implements CardFilter {

    SystemOrUserAppFilter() {
        // Instances are created by CardFilters.
    }

    // -------------------------------------------------------------------------------------------

    public boolean matches(final Card c) {
        boolean ret = true;
        if (c.getViewType() != 1) {
            // Under requireAny, adding this filter therefore keeps every card in the list.
            ret =
                    c.isSystemApp() || !c.isSystemApp();
        }
        return ret;
    }

    @Override
    public final String toString() {
        return "SystemOrUserAppFilter";
    }
}
