/*
 * Rebuilds CustomCheckBox.SavedState from a parcel and makes arrays of it; it backs that class's
 * CREATOR.
 */
package eu.mirirel.gui.views;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckBoxStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new CustomCheckBox.SavedState(in);
	}
	@Override
	public final Object[] newArray(int size) {
		return new CustomCheckBox.SavedState[size];
	}
}
