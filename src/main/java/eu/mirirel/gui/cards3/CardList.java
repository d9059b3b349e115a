/*
 * Holds a section's cards as a raw list and sorts them with NameComparator.
 */
package eu.mirirel.gui.cards3;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app cards of one section, kept in name order.
 */
public final class CardList extends ArrayList {

    /** Sorts the cards by name, ignoring case. */
    public void sortByName() {
        // Collections.sort is stable, so cards whose names compare as equal keep their current
        // order.
        Collections.sort(this, new NameComparator(this));
    }
}
