/*
 * Base for the panel states: each event hook defaults to a no-op, so a state overrides only the
 * events it handles.
 */
package eu.mirirel.gui.filter;

import android.view.View;
import android.widget.CompoundButton;

abstract class FilterState
{
	final FilterPanel panel;
	
	FilterState(FilterPanel panel)
	{
		this.panel = panel;
	}
	
	public void onEnter()
	{
		
	}
	
	/**
	 * Swaps panel.state and runs the new state's onEnter; there is no exit hook. Once release has
	 * nulled panel.state, transitions do nothing.
	 */
	public final void transitionTo(FilterState next)
	{
		if(panel.state != null)
		{
			FilterState previous = panel.state;
			panel.state = next;
			panel.state.onEnter();
		}
	}
	
	public void applyFilter(int value, float ratingValue)
	{
		
	}
	
	public void onCheckChanged(CompoundButton compoundButton, boolean isChecked)
	{
		
	}
	
	public void onEnable()
	{
		
	}
	
	public void onDisable()
	{
		
	}
	
	public void onClick(View v)
	{
		
	}
}
