/*
 * An image button that keeps its own checked flag and shows it through the checked drawable state,
 * so a state-list drawable can pick its image. A click toggles the flag before the normal click
 * handling runs. The flag is kept across instance-state saving through SavedState and its parcel
 * creator.
 */
package eu.mirirel.gui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import eu.mirirel.codec.Logger;

public class CustomCheckBox extends ImageButton implements Checkable {
	
	private static final String TAG = CustomCheckBox.class.getSimpleName();
	/**
	 * Instanzvariablen abfragen und setzen
	 */
	private boolean checked;
	/**
	 * Merged into the drawable state only while checked.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private CheckStateListener checkListener, secondaryListener;
	
	/**
	 * Listener auslösen
	 */
	private boolean notifying, notifyEnabled = true;

	public CustomCheckBox(Context context, AttributeSet attr) {
		super(context, attr);
	}
		
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is asked for so the checked state can be merged into the returned array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate(); 
	}
	
	@Override
	public boolean performClick() {
		// Toggling first means click listeners run after the flag has changed.
		toggle();
		return super.performClick();
	}
	
	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public void setChecked(boolean checkState) {
		Logger.info(TAG, "setChecked called");
		// Setting the same value again does nothing, not even a drawable refresh.
		if (checked != checkState) {
			checked = checkState;
			// refreshDrawableState() calls drawableStateChanged() automatically
			refreshDrawableState();
			// the listener interface declares no callback, so nothing is dispatched
			if (!notifying && notifyEnabled) {
				notifying = true;
				if (checkListener != null) {
				}
				if (secondaryListener != null) {
				}
				notifying = false;
			}
		}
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
		// The state must be the SavedState made in onSaveInstanceState; any other Parcelable fails
		// the cast.
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Reapplied through setChecked so the drawable state is refreshed too.
		setChecked(ss.checked);
		requestLayout();
	}	
	
	// ---------------------------------------------------------------------------------
	// Custom Checkbox internals
	static class SavedState extends BaseSavedState {
		boolean checked;
		
		public static final Parcelable.Creator CREATOR = new CheckBoxStateCreator();
		
		SavedState(Parcelable superState) {
			super(superState);
		}
		
		SavedState(Parcel in) {
			super(in);
			// Reads the boxed Boolean that writeToParcel writes after the superclass data; both
			// sides must keep this order.
			checked = (Boolean) in.readValue(null);
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeValue(checked);
		}
	}
}
