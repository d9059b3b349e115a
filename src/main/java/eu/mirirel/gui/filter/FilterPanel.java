/*
 * Binds the filter overlay's views and drives a small state machine over them. It holds one
 * collapsed, one expanded and one apply state, starts collapsed, and forwards enable, disable,
 * reset, clicks and checkbox changes to the current state. The states read and set its fields
 * directly. The controls are loaded from the saved flag and rating at construction. release drops
 * its references, and the null-state checks then skip dispatch.
 */
package eu.mirirel.gui.filter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.torsanor.cardui.view.CardsView;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;
import eu.mirirel.gui.window.DecorViewMetrics;

public class FilterPanel implements View.OnClickListener, CheckBox.OnCheckedChangeListener
{
	static final String TAG = FilterPanel.class.getSimpleName();
	CollapsedState collapsedState = new CollapsedState(this);
	ExpandedState expandedState = new ExpandedState(this);
	ApplyState applyState = new ApplyState(this);
	/**
	 * Transitions swap this field through FilterState.transitionTo, while show sets it directly.
	 */
	FilterState state = collapsedState;
	CheckBox riskIndicatorBox;
	RatingBar ratingBar;
	RadioGroup matchGroup;
	CheckBox internetAppsBox;
	CheckBox systemAppsBox;
	CheckBox userAppsBox;
	CheckBox logActiveBox;
	View view;
	OverlayAnimator animator;
	private View anchorView;
	CardsView cardsView;
	FilterManager manager;
	/**
	 * Set once the height is applied, so the view is sized only on the first enable after
	 * DecorViewMetrics is ready.
	 */
	private boolean sized = false;
	/**
	 * False until show returns. ApplyState notifies the adapter and saves only when it is true.
	 */
	boolean shown = false;
	
	public FilterPanel(CardsView cardsView, View view, View decorView, FilterManager manager)
	{
		this.cardsView = cardsView;
		this.view = view;
		anchorView = decorView;
		animator = new OverlayAnimator(view, decorView);
		this.manager = manager;
		
		userAppsBox = (CheckBox)view.findViewById(R.id.filter_user_apps);
		systemAppsBox = (CheckBox)view.findViewById(R.id.filter_system_apps);
		internetAppsBox = (CheckBox)view.findViewById(R.id.filter_internet_apps);
		logActiveBox = (CheckBox)view.findViewById(R.id.filter_log_active_apps);
		riskIndicatorBox = (CheckBox)view.findViewById(R.id.filter_risk_indicator_enabled);
		ratingBar = (RatingBar)view.findViewById(R.id.filter_rating_bar);
		matchGroup = (RadioGroup)view.findViewById(R.id.filter_radio_match_criteria);
		
		// Five stars in half-star steps, so values such as the default 4.5 can be set.
		ratingBar.setMax(5);
		ratingBar.setStepSize(0.5f);
		
		((Button) view.findViewById(R.id.filter_button_reset)).setOnClickListener(this);
		((Button) view.findViewById(R.id.filter_button_apply)).setOnClickListener(this);
		
		// Passing null makes setFlags read the saved rating as well.
		setFlags(manager.getFilterFlag(), null);
	}
	
	final void setFlags(int flags, Float ratingValue)
	{
		boolean advancedSafe = (flags & 0b1) == 1;
		boolean unsafeApplication = (flags & 0b10) == 2;
		boolean unsafeSecurity = (flags & 0b100) == 4;
		boolean dangerousPermission = (flags & 0b1000) == 8;
		boolean riskIndicatorEnabled = (flags & 0b10000) == 16;
		// Bit 64 is not decoded here: any flag without bit 32 checks the match-one button.
		boolean matchAllCriteria = (flags & 0b100000) == 32;
		
		userAppsBox.setChecked(unsafeApplication);
		systemAppsBox.setChecked(advancedSafe);
		internetAppsBox.setChecked(unsafeSecurity);
		logActiveBox.setChecked(dangerousPermission);
		riskIndicatorBox.setChecked(riskIndicatorEnabled);
		ratingBar.setEnabled(riskIndicatorEnabled);
		
		if(matchAllCriteria)
		{
			matchGroup.check(R.id.filter_radio_button_match_all);
		}
		else
		{
			matchGroup.check(R.id.filter_radio_button_match_one);
		}
		// A given rating wins, as with 4.5 on reset, while null falls back to the saved value.
		ratingBar.setRating(ratingValue == null ? manager.getRatingValue() : ratingValue);
		
		// Listeners are attached after the controls are set, so on the first call the setChecked
		// changes reach no state. On later calls, such as reset, they already go to the current
		// state. Each setter replaces the earlier listener, so repeated calls don't stack them.
		riskIndicatorBox.setOnCheckedChangeListener(this);
		userAppsBox.setOnCheckedChangeListener(this);
		systemAppsBox.setOnCheckedChangeListener(this);
	}
	
	public final void enable()
	{
		if(!sized && DecorViewMetrics.isInitialized())
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
			
			// Half the height captured by DecorViewMetrics.create, e.g. 1920 gives 960. The cast
			// requires FrameLayout layout params on the view.
			params.height = DecorViewMetrics.getInstance().getHeight() / 2;
			
			view.setLayoutParams(params);
			sized = true;
		}
		
		// In the collapsed state this moves to expanded and starts the show animation. The other
		// states ignore it.
		if(state != null) state.onEnable();
	}
	
	public final void disable()
	{
		Logger.info(TAG, "disable called");
		if(state != null) state.onDisable();
	}
	
	public final void reset()
	{
		// The collapsed state inherits the empty applyFilter, so reset while collapsed changes
		// nothing. In the expanded state it applies flag 67 through the apply state.
		if(state != null) state.applyFilter(67, 4.5f);
	}
	
	public final void show()
	{
		// Sets the expanded state without calling onEnter. onDisable then applies the current
		// controls at once, and the panel ends collapsed.
		state = expandedState;
		state.onDisable();
		shown = true;
	}
	
	public final void release()
	{
		cardsView = null;
		view = null;
		
		if(anchorView != null)
		{
			// Drops any touch listener on the decor view before the reference is released.
			anchorView.setOnTouchListener(null);
		}
		anchorView = null;
		
		collapsedState = null;
		expandedState = null;
		applyState = null;
		state = null;
		
		if(animator != null)
		{
			animator.release();
		}
		
		userAppsBox = null;
		systemAppsBox = null;
		internetAppsBox = null;
		logActiveBox = null;
		
		manager = null;
		
		riskIndicatorBox = null;
		ratingBar = null;
		matchGroup = null;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		if(state != null)
		{
			state.onCheckChanged(compoundButton, isChecked);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(state != null)
		{
			state.onClick(v);
		}
	}
}
