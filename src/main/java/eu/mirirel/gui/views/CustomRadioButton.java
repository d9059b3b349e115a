/*
 * An image button with its own checked flag, shown through the checked drawable state and kept
 * across instance-state saving. Clicking an unchecked button checks it; clicking a checked one
 * leaves it checked and tells the listeners again. Changes go to up to two listeners, with a
 * reentrancy guard and a switch that silences them, which RadioGroupController and
 * GroupCheckedListener use to keep one button of a group checked.
 */
package eu.mirirel.gui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

public class CustomRadioButton extends ImageButton implements Checkable {
	
	private static final String TAG = CustomRadioButton.class.getSimpleName();
	/**
	 * Instanzvariablen abfragen und setzen
	 */
	private boolean checked;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private RadioCheckedListener listener, secondaryListener;
	
	public CustomRadioButton(Context context) {
		this(context, null);
	}
	
	public CustomRadioButton(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public CustomRadioButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot leaves room for the merged checked state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		return drawableState;
	}
	
	/**
	 * Listener auslösen
	 */
	private boolean notifying, notifyEnabled = true, allowUncheck = true;
	
	/**
	 * Read by RadioGroupController to keep a button's own listener before it installs the group
	 * listener.
	 */
	public final RadioCheckedListener getListener() {
		return listener;
	}
	
	/**
	 * GroupCheckedListener turns notifications off while unchecking the other buttons, so their
	 * changes do not call back into the group.
	 */
	public final void disableNotify() {
		this.notifyEnabled = false;
	}
	
	public final void enableNotify() {
		this.notifyEnabled = true;
	}
	
	public final boolean isAllowUncheck() {
		return allowUncheck;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate(); 
	}
	
	@Override
	public boolean performClick() {
		// A click never unchecks the button; when already checked, listeners get isChecked true
		// again.
		if (!checked) { this.toggle(); } // not checked yet: check it
		else if (allowUncheck) { 
			// already checked: notify the listeners again
			this.notifyListeners();
			
		}
		return super.performClick();
	}
	
	@Override
	public void toggle() {
		this.setChecked(!checked);
	}
	
	@Override
	public boolean isChecked() {
		return this.checked;
	}
	
	@Override
	public void setChecked(boolean checkState) {
		// An unchanged value neither refreshes the drawable nor notifies.
		if (this.checked != checkState) {
			this.checked = checkState;
			// refreshDrawableState() calls drawableStateChanged() automatically
			this.refreshDrawableState();
			// notify and dispatch to listeners
			this.notifyListeners();
		}
	}
	
	private void notifyListeners () {
		// The notifying flag stops a listener that changes this button from being notified again
		// inside its own callback.
		if (!notifying && notifyEnabled) {
			notifying = true;
			if (this.listener != null) {
				// Both listeners get the current flag, primary first.
				this.listener.onRadioCheckedChanged(this, checked);
			}
			if (this.secondaryListener != null) {
				this.secondaryListener.onRadioCheckedChanged(this, checked);
			}
			notifying = false;
		}
	}
	
	
	/**
	 * Instance methods
	 */
	public final void setListener(RadioCheckedListener l) {
		// Replaces the primary listener; RadioGroupController swaps in its shared group listener
		// here.
		this.listener = l;
	}
	
	// ---------------------------------------------------------------------------------
	// autosaving state
	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState ss = new SavedState(superState);
		ss.checked = isChecked();
		return ss;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setChecked(ss.checked);
		requestLayout();
	}	
	
	// ---------------------------------------------------------------------------------
	// Custom Checkbox internals
	static class SavedState extends BaseSavedState {
		boolean checked;
		
		public static final Parcelable.Creator CREATOR = new RadioStateCreator();
		
		SavedState(Parcelable superState) {
			super(superState);
		}
		
		SavedState(Parcel in) {
			super(in);
			// Reads the boxed Boolean in the same order writeToParcel writes it.
			this.checked = (Boolean) in.readValue(null);
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeValue(this.checked);
		}
	}
}
