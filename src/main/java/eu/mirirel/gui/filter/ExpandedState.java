/*
 * State in which the overlay is visible and its controls are live. Entering it shows the overlay.
 * A disable request packs the checkbox and radio choices into an int flag and hands it to the
 * apply state, which filters and then collapses the panel. It also keeps the rating bar enabled in
 * step with the risk-indicator box and handles the reset and apply buttons.
 */
package eu.mirirel.gui.filter;

import android.view.View;
import android.widget.CompoundButton;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;

final class ExpandedState extends FilterState
{
	final FilterPanel panel;
	
	ExpandedState(FilterPanel panel)
	{
		super(panel);
		this.panel = panel;
	}
	
	@Override
	public final void onEnter()
	{
		if(panel.view != null)
		{
			Logger.info(FilterPanel.TAG, "set visibility VISIBLE for overlay");
			panel.animator.show();
		}
	}
	
	@Override
	public final void onDisable()
	{
		int flag = 0;
		
		// Plain assignment acts like |= here because flag is still 0.
		if(panel.userAppsBox.isChecked()) flag = 0b10;
		if(panel.systemAppsBox.isChecked()) flag |= 0b1;
		if(panel.internetAppsBox.isChecked()) flag |= 0b100;
		if(panel.logActiveBox.isChecked()) flag |= 0b1000;
		if(panel.riskIndicatorBox.isChecked()) flag |= 0b10000;
		
		switch(panel.matchGroup.getCheckedRadioButtonId())
		{
			case R.id.filter_radio_button_match_all:
				flag |= 0b100000;
				break;
			// If no radio button is checked, neither bit 32 nor bit 64 is set, which ApplyState
			// treats as require-any.
			case R.id.filter_radio_button_match_one:
				flag |= 0b1000000;
				break;
		}
		
		applyFilter(flag, panel.ratingBar.getRating());
	}
	
	@Override
	public final void applyFilter(int value, float ratingValue)
	{
		// After transitionTo, panel.state is the apply state, so the second call runs the filter
		// pass rather than coming back here.
		transitionTo(panel.applyState);
		panel.state.applyFilter(value, ratingValue);
	}
	
	@Override
	public final void onCheckChanged(CompoundButton compoundButton, boolean isChecked)
	{
		switch(compoundButton.getId())
		{
			case R.id.filter_user_apps:
				// When the other app box is unchecked, the changed box is set to the opposite of
				// its new state, e.g. unchecking user apps while system apps is off checks it
				// again.
				if(!panel.systemAppsBox.isChecked())
				{
					panel.userAppsBox.setChecked(!isChecked);
				}
				break;
			case R.id.filter_system_apps:
				if(!panel.userAppsBox.isChecked())
				{
					panel.systemAppsBox.setChecked(!isChecked);
				}
				break;
			case R.id.filter_risk_indicator_enabled:
				panel.ratingBar.setEnabled(isChecked);
				break;
		}
	}
	
	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.filter_button_reset:
				// Sets the controls to flag 67 and rating 4.5. FilterPanel.reset then calls
				// applyFilter(67, 4.5f) on this state, which filters with those values and
				// collapses.
				panel.setFlags(67, 4.5f);
				FilterManager.getInstance().reset();
				break;
			case R.id.filter_button_apply:
				// Goes through FilterManager so that panel.disable reaches onDisable here and the
				// current control values are applied.
				FilterManager.getInstance().disable();
				break;
		}
	}
}
