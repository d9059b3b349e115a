/*
 * Callbacks from FilterManager: onFilterChanged after a filter is saved, onEnabled after the panel
 * is enabled.
 */
package eu.mirirel.gui.filter;

public interface FilterListener
{
	public void onFilterChanged();
	
	public void onEnabled();
}
