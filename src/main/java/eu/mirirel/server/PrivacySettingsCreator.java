/*
 * Parcelable creator that rebuilds a PrivacySettings through its Parcel constructor and allocates
 * PrivacySettings arrays of the requested size.
 */
package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

final class PrivacySettingsCreator implements Parcelable.Creator<PrivacySettings>  {

    @Override
    public final PrivacySettings createFromParcel(Parcel source) {
      return new PrivacySettings(source);
    }

    @Override
    public final PrivacySettings[] newArray(int size) {
      return new PrivacySettings[size];
    }
  }
