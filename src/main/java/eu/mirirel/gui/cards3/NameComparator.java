/*
 * Orders cards by name, ignoring case, so "apple" sorts before "Banana". Both arguments must be
 * cards, and their names must not be null for String.CASE_INSENSITIVE_ORDER.
 */
package eu.mirirel.gui.cards3;

import java.util.Comparator;

final class NameComparator implements Comparator {
    final CardList owner;

    NameComparator(CardList regural) {
        owner = regural;
    }

    @Override
    public final int compare(Object left, Object right) {
        com.torsanor.cardui.card.Card leftApp = (com.torsanor.cardui.card.Card) left;
        com.torsanor.cardui.card.Card rightApp = (com.torsanor.cardui.card.Card) right;
        String leftName = leftApp.getName();
        String rightName = rightApp.getName();
        return String.CASE_INSENSITIVE_ORDER.compare(leftName, rightName);
    }
}
