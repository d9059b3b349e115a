package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * A single trace entry with level, category and timestamp.
 *
 */
public class TraceData implements Parcelable {
	
	public static final Parcelable.Creator CREATOR = new TraceDataCreator();

	private short level;
	private short category;
	private long timestamp;
	
	public TraceData(short level, short category, long timestamp) {
		this.level = level;
		this.category = category;
		this.timestamp = timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// level and category are written as ints and narrowed back to short on read. The order
		// level, category, timestamp must match the Parcel constructor.
		out.writeInt(this.level);
		out.writeInt(this.category);
		out.writeLong(this.timestamp);
	}
	
	/**
	 * Creates a new instance of TraceData from a deserialized parcel
	 * @param in the parcel to read from
	 */
	public TraceData(Parcel in) {
		this.level = (short)in.readInt();
		this.category = (short)in.readInt();
		this.timestamp = in.readLong();
	}

	public final short getLevel() {
		return level;
	}

	public final short getCategory() {
		return category;
	}

	public final long getTimestamp() {
		return timestamp;
	}

}
