/*
 * Resting state of the filter panel: entering it hides the overlay, and an enable request moves
 * the panel to the expanded state.
 */
package eu.mirirel.gui.filter;

import eu.mirirel.codec.Logger;

final class CollapsedState extends FilterState
{
	final FilterPanel panel;
	
	CollapsedState(FilterPanel panel)
	{
		super(panel);
		this.panel = panel;
	}
	
	@Override
	public final void onEnter()
	{
		if(panel.view != null)
		{
			Logger.info(FilterPanel.TAG, "set visibility GONE for overlay");
			// hide(false) runs the fade-out directly instead of routing back through
			// FilterManager.disable.
			panel.animator.hide(false);
		}
	}
	
	@Override
	public final void onEnable()
	{
		transitionTo(panel.expandedState);
	}
}
