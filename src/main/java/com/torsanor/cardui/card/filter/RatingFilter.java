/*
 * Keeps cards rated at or below the limit given to CardFilters.ratingFilter; cards of view type 1
 * pass whatever their rating.
 */
package com.torsanor.cardui.card.filter;

import com.torsanor.cardui.card.Card;

final class RatingFilter implements CardFilter {

    /**
     * The highest rating that passes this filter.
     */
    float value;

    // ----------------------------------------------------------------------------------------

    public RatingFilter(final float value) {
        super();
        this.value = value;
    }

    // -------------------------------------------------------------------------------------------

    public boolean matches(final Card c) {
        boolean ret = true;

        if (c.getViewType() != 1) {
            // The bound is inclusive: with value 3.0, a rating of 3.0 matches and 3.5 does not.
            ret = c.getRating() <= value;
        }
        return ret;
    }

    @Override
    public final String toString() {
        return "RatingFilter:: value: [" + value + "]";
    }
}
