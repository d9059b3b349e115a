/*
 * An immutable pair of latitude and longitude that crosses binder calls as two doubles.
 */
package eu.mirirel.ipc.locationpicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location picked in the location-picker add-on.
 */
public final class LatLong implements Parcelable {

	public static final Parcelable.Creator<LatLong> CREATOR = new Parcelable.Creator<LatLong>() {
		@Override
		public LatLong createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first double read is the latitude,
			// matching the order writeToParcel uses. Changing either side alone would swap the
			// coordinates.
			return new LatLong(source.readDouble(), source.readDouble());
		}

		@Override
		public LatLong[] newArray(int size) {
			return new LatLong[size];
		}
	};

	/**
	 * Written first and read first.
	 */
	private final double latitude;
	private final double longitude;

	public LatLong(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
