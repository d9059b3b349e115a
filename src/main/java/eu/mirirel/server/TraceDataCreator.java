/*
 * Parcelable creator that rebuilds a TraceData from a Parcel and allocates TraceData arrays of the
 * requested size.
 */
package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

final class TraceDataCreator implements Parcelable.Creator<TraceData> {
    @Override
    public final TraceData createFromParcel(Parcel source) {
      return new TraceData(source);
    }

    @Override
    public final TraceData[] newArray(int size) {
      return new TraceData[size];
    }
  }
