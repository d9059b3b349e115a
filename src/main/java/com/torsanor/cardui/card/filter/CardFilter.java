package com.torsanor.cardui.card.filter;

import com.torsanor.cardui.card.Card;

/**
 * <p>
 * Contains a visible method to inherit from in order to use a filter
 * and to filter the apps by some criteria or not.
 * </p>
 * <p>
 * See the standard filters at {@link CardFilters} method return values.
 * </p>
 * 
 */
public interface CardFilter {

    /**
     * Returns true in case of the app card it not to be removed
     * from the set of currently displayed cards.
     * 
     * @param c The card which gets checked for a match.
     * @return True, if filtering the card is unwanted.
     */
    boolean matches(Card c);
}
