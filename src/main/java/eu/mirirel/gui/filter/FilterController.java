/*
 * Public operations on the filter panel and its listeners, implemented by FilterManager.
 */
package eu.mirirel.gui.filter;

public interface FilterController
{
	public void destroy();
	
	public void show();
	
	public void reset();
	
	public void enable();
	
	public void disable();
	
	public void addListener(FilterListener listener);
	
	public void removeListener(FilterListener listener);
}
