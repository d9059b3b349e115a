/*
 * Parcelable creator that rebuilds a RequestData from a Parcel and allocates RequestData arrays of
 * the requested size.
 */
package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestDataCreator implements Parcelable.Creator<RequestData> {

  @Override
  public final RequestData createFromParcel(Parcel source) {
    return new RequestData(source);
  }

  @Override
  public final RequestData[] newArray(int size) {
    return new RequestData[size];
  }
}
