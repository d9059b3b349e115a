package eu.mirirel.gui.listviews;

/**
 * Common base class for list items
 */
public abstract class ListItem {
}
