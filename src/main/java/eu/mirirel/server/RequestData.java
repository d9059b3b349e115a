/*
 * Carries one permission request across Binder: a permission id, a privacy mode byte, the process
 * name, optional custom data and coordinates as strings, and five flags. writeToParcel and the
 * Parcel constructor must agree on field order: an int id, four strings, the mode byte, then a
 * five-element boolean array. Adding a field therefore means changing both methods at the same
 * position.
 */
package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data of a single permission request.
 */
public final class RequestData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new RequestDataCreator();
    private short permId;
    private byte privacyMode;
    private String processName;
    private String customData;
    private String latitude;
    private String longitude;
    private boolean defaultDenyObject = false;
    private boolean defaultPrivacyModeObject = false;
    private boolean interceptPermission;
    private boolean interceptUntouchedSettings;
    private boolean logActive;

    /**
     * mustWait is stored as interceptPermission; custom data, coordinates, and the
     * default-privacy-mode and untouched-settings flags start as null or false.
     */
    public RequestData(short permId, byte privacyMode, String processName, boolean mustWait, boolean logActive) {
        this.permId = permId;
        this.privacyMode = privacyMode;
        this.processName = processName;
        this.defaultDenyObject = false;
        this.interceptPermission = mustWait;
        this.logActive = logActive;
    }

    /**
     * Creates a new instance of RequestData from a deserialized parcel
     */
    public RequestData(Parcel in) {
        // permId travels as an int; since it was a short when written, the cast back loses
        // nothing.
        this.permId = (short) in.readInt();
        this.processName = in.readString();
        this.customData = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.privacyMode = in.readByte();
        // readBooleanArray expects the length that was written, so this 5 must match the array
        // built in writeToParcel; if the lengths differ, the read fails.
        final boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        this.defaultDenyObject = flags[0];
        this.interceptPermission = flags[1];
        this.defaultPrivacyModeObject = flags[2];
        this.interceptUntouchedSettings = flags[3];
        this.logActive = flags[4];
    }

    public final boolean isLogActive() {
        return this.logActive;
    }

    public final void setInterceptUntouchedSettings(boolean interceptUntouchedSettings) {
        this.interceptUntouchedSettings = interceptUntouchedSettings;
    }

    public final boolean isInterceptUntouchedSettings() {
        return this.interceptUntouchedSettings;
    }

    public final byte getPrivacyMode() {
        return this.privacyMode;
    }

    public final void setPrivacyMode(byte privacyMode) {
        this.privacyMode = privacyMode;
    }

    public final short getPermId() {
        return permId;
    }

    public final boolean isDefaultDenyObject() {
        return defaultDenyObject;
    }

    /**
     * One-way marker: after construction, this class only ever sets the flag to true.
     */
    public final void markDefaultDeny() {
        this.defaultDenyObject = true;
    }

    public final String getProcessName() {
        return processName;
    }

    public final boolean isInterceptPermission() {
        return interceptPermission;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The order here is the read order in the Parcel constructor; the strings may be null
        // because writeString accepts null.
        out.writeInt(this.permId);
        out.writeString(this.processName);
        out.writeString(this.customData);
        out.writeString(this.latitude);
        out.writeString(this.longitude);
        out.writeByte(this.privacyMode);
        // Indices 0 to 4 map to the same fields as in the constructor's read; swapping two indices
        // would silently exchange those flags on the receiving side.
        final boolean[] flag = new boolean[5];
        flag[0] = this.defaultDenyObject;
        flag[1] = this.interceptPermission;
        flag[2] = this.defaultPrivacyModeObject;
        flag[3] = this.interceptUntouchedSettings;
        flag[4] = this.logActive;
        out.writeBooleanArray(flag);
    }

    public final String getCustomData() {
        return customData;
    }

    public final void setCustomData(String customData) {
        this.customData = customData;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Clears all string fields.
     */
    public final void clearStrings() {
        // Leaves permId, mode and all flags untouched, so those can still be read and parceled
        // afterwards.
        this.processName = null;
        this.customData  = null;
        this.latitude    = null;
        this.longitude   = null;
    }

    public final boolean isDefaultPrivacyModeObject() {
        return this.defaultPrivacyModeObject;
    }

    public final void markDefaultPrivacyMode() {
        this.defaultPrivacyModeObject = true;
    }

    @Override
    public final String toString() {
        // Shows the mode by name through PrivacyModeNames, so bytes outside 0 to 4 print as
        // UNKNOWN.
        return "RequestData [permId=" + this.permId + ", processName=" + this.processName + ", customData=" + this.customData +
                ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", privacyMode=" + PrivacyModeNames.getModeName(this.privacyMode) +
                ", defaultDenyObject=" + this.defaultDenyObject + ", isDefaultPrivacyModeObject=" + this.defaultPrivacyModeObject +
                ", interceptPermission=" + this.interceptPermission + ", interceptUntouchedSettings=" + this.interceptUntouchedSettings +
                ", logActive=" + this.logActive + "]";
    }
}
