package com.torsanor.cardui.card.filter;

/**
 * This class holds a bunch of predefined filters. A filter can be used with a
 * {@link FilterManager} to filter a list of cards.
 */
public final class CardFilters {

    /**
     * @return A predefined apps filter which removes all apps that are not
     *         online apps
     */
    public static final CardFilter internetFilter() {
        // Each factory returns a new instance, so no filter state is shared between managers.
        return new InternetFilter();
    }

    /**
     * @return A predefined logs filter which removes all apps not been
     *         logged before
     */
    public static final CardFilter logFilter() {
        return new LogFilter();
    }

    /**
     * Returns a new filter that removes all apps which are no system apps
     */
    public static final CardFilter systemAppFilter() {
        return new SystemAppFilter();
    }

    /**
     * Returns a new filter that removes all apps which are no user apps
     */
    public static final CardFilter userAppFilter() {
        return new UserAppFilter();
    }

    /**
     * Returns a new filter that removes all apps that are above a specific
     * rating point
     * 
     * @param rationalCount The highest rating that passes the filter
     */
    public static final CardFilter ratingFilter(final float rationalCount) {
        // Inclusive: with 3.5, cards rated 3.5 pass and cards rated 4.0 are dropped. Type 1 cards
        // always pass.
        return new RatingFilter(rationalCount);
    }

    /**
     * Filter that lets every card pass.
     * 
     * @return Always true
     */
    public static final CardFilter systemOrUserAppFilter() {
        // Never drops a card.
        return new SystemOrUserAppFilter();
    }
}
