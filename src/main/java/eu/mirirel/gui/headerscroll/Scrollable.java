package eu.mirirel.gui.headerscroll;

/**
 * Marker interface for peers of {@link HeaderScroller}.
 */
public interface Scrollable {
}
