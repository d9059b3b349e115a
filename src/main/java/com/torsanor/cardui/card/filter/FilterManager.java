package com.torsanor.cardui.card.filter;

import com.torsanor.cardui.card.Card;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Pooled manager that applies a set of {@link CardFilter}s to a list of
 * cards.
 */
public final class FilterManager {

    /**
     * The tag for logging.
     */
    private static final String LOG_TAG =
            FilterManager.class.getSimpleName();

    /**
     * The filter manager pool.
     */
    private static final LinkedList POOL = new LinkedList();

    /**
     * Holds a flag if this filter manager is currently in use.
     */
    private boolean inUse = false;

    /**
     * We use the last two bits. If the last bit is set, all filters
     * should match (filter A && filter B && filter C ...).
     * If false, just one of them should match. 0x2 means that no mode
     * has been chosen yet.
     */
    private byte mode = 0x2;

    /**
     * The card filters.
     */
    private LinkedList filters = new LinkedList();

    /**
     * Allows to get an instance of a {@linkplain FilterManager}.
     * Returns an unused manager from the object pool. If all managers
     * in the pool are in use, a new one is created and added to the pool.
     * 
     * @return The {@link FilterManager} without any filters and mode.
     */
    public static final FilterManager obtain() {
        // The pool is searched in insertion order and never shrinks. A manager becomes free again
        // only through recycle.
        FilterManager mgmt = null;


        final Iterator it = POOL.iterator();
        while (it.hasNext()) {
            final FilterManager candidate = (FilterManager) it.next();
            if (!candidate.inUse) {
                mgmt = candidate;
                break;
            }
        }

        if (mgmt == null) {
            mgmt = new FilterManager();
            POOL.add(mgmt);
        }

        // Every field is reset here, so a pooled manager never carries filters or a mode over from
        // its last user.
        mgmt.inUse = true;
        // No mode chosen yet
        mgmt.mode = 0x2;
        mgmt.clearFilters();


        if (mgmt.filters == null) {
            mgmt.filters = new LinkedList();
        }
        return mgmt;
    }

    /**
     * The mode can be chosen once between obtain and recycle; a second call throws.
     */
    public final void requireAll() {
        if (mode != 0x2) {
            throw new IllegalStateException(
                    "Onetime init supported only. If you want to reuse the object, call #recycle(...)");
        }
        mode = 0x1;
    }

    public final void requireAny() {
        if (mode != 0x2) {
            throw new IllegalStateException(
                    "Onetime init supported only. If you want to reuse the object, call #recycle(...)");
        }
        mode = 0x0;
    }

    /**
     * Filters run in the order added. Duplicates are kept and run twice.
     */
    public final FilterManager addFilter(final CardFilter filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Mutates and returns the given list. With no filters, or with no mode chosen (0x2), no card
     * is removed.
     */
    public final List applyFilters(final List cardList) {

        final Set removeList = new HashSet();

        boolean cardIsAllowed = true;

        for (Card card : (List<Card>) cardList) {
            for (CardFilter filter : (LinkedList<CardFilter>) filters) {
                /*
                 * To just have any one of the filters matching,
                 * break on the first matching.
                 */
                if (mode == 0x0) {
                    // Mode 0x0: the first matching filter keeps the card and ends the check.
                    if (filter.matches(card)) {
                        cardIsAllowed = true;
                        break;
                    } else {
                        cardIsAllowed = false;
                    }
                }
                /*
                 * For all filters matching, break on the first
                 * filter that does not match.
                 */
                else if (mode == 0x1) {
                    // Mode 0x1: a card is kept only if every filter matches.
                    if (filter.matches(card)) {
                        cardIsAllowed = true;
                    } else {
                        cardIsAllowed = false;

                        // If any cards filter applies false, it becomes
                        // obvious that we should remove.
                        break;
                    }
                }
            }
            /*
			 * An app card qualifies to get removed from the list, if:
			 * 
			 * OR with m filters: if all of them evaluated false.
			 * AND with m filters: if any of them evaluated false.
			 */
            if (!cardIsAllowed) {
                // Removal is deferred, because removing from cardList inside the loop would throw
                // ConcurrentModificationException for the standard lists.
                removeList.add(card);
            }

        }

        // The set holds each card once, and remove(Object) drops only the first equal entry, so a
        // card listed twice keeps its second entry.
        final Card[] removeCards =
                (Card[]) removeList.toArray(new Card[removeList.size()]);
        for (int i = 0; i < removeCards.length; i++) {
            cardList.remove(removeCards[i]);
        }

        return cardList;
    }

    private void clearFilters() {
        if (filters != null) {
            filters.clear();
        }
    }

    /**
     * Releases this manager back to the pool.
     */
    public final void recycle() {
        // After this, obtain may hand the manager to another user, so the caller must drop its
        // reference.
        inUse = false;
        mode = 0x2;
        clearFilters();
    }
}
