/*
 * Parcelable creator that rebuilds LogEntry objects from a Parcel through LogEntry's Parcel
 * constructor and allocates LogEntry arrays.
 */
package eu.mirirel.server.database.logs;

import android.os.Parcel;
import android.os.Parcelable;

final class LogEntryCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new LogEntry(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LogEntry[size];
	}
}
