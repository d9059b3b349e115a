/*
 * Holds one access log record and carries it across binder calls. All fields are fixed once the
 * entry is built, except the return value. writeToParcel writes the seven fields in a fixed order
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 */
package eu.mirirel.server.database.logs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One logged access of an app to a permission: the hooked method, when, the privacy mode that
 * answered it and the value given back.
 */
public final class LogEntry implements Parcelable {

	public static final Parcelable.Creator CREATOR = new LogEntryCreator();

	private final String processName;
	private final String methodName;
	private final long timestamp;
	private final byte result;
	private final boolean locationBased;
	/**
	 * The only field that can change after construction, through setReturnValue.
	 */
	private String returnValue;
	private final int permId;

	public LogEntry(String processName, String methodName, long timestamp, byte result,
			boolean locationBased, String returnValue, int permId) {
		this.processName = processName;
		this.methodName = methodName;
		this.timestamp = timestamp;
		this.result = result;
		this.locationBased = locationBased;
		this.returnValue = returnValue;
		this.permId = permId;
	}

	/**
	 * Copies every field; the strings are shared references, as String is immutable.
	 */
	public LogEntry(LogEntry other) {
		this(other.processName, other.methodName, other.timestamp, other.result, other.locationBased,
				other.returnValue, other.permId);
	}

	LogEntry(Parcel source) {
		// Arguments are evaluated left to right, so the reads match writeToParcel: two strings, a
		// long, a byte, an int flag, a string, an int.
		this(source.readString(), source.readString(), source.readLong(), source.readByte(),
				source.readInt() != 0, source.readString(), source.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(processName);
		dest.writeString(methodName);
		dest.writeLong(timestamp);
		dest.writeByte(result);
		// The boolean goes as int 1 or 0, since the Parcel constructor compares it with 0.
		dest.writeInt(locationBased ? 1 : 0);
		dest.writeString(returnValue);
		dest.writeInt(permId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getProcessName() {
		return processName;
	}

	public String getMethodName() {
		return methodName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte getResult() {
		return result;
	}

	public boolean isLocationBased() {
		return locationBased;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public int getPermId() {
		return permId;
	}
}
