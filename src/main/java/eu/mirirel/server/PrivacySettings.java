package eu.mirirel.server;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionRow;

import java.util.Arrays;

/**
 *
 * This object holds the MiriRel settings of a process.
 *
 */
public final class PrivacySettings implements Parcelable {
    private static final String TAG = PrivacySettings.class.getSimpleName();
    public static final Parcelable.Creator CREATOR = new PrivacySettingsCreator();

    /**
     * innerSettings and interceptionOptions are indexed by Permission ordinal, and customValues by
     * DataType ordinal. Their lengths are fixed at construction and must match the sender's when
     * unparceling.
     */
    private final byte[] innerSettings;
    private final boolean[] interceptionOptions;
    private final String[] customValues;

    private boolean inDatabase = false;
    private boolean queryFailed = false;
    private String processName;
    private Long processId;
    private Integer settingsId;



    /**
     * Creates an empty PrivacySettings object used by fromCursor to read a full PrivacySettings from a cursor.
     */
    private PrivacySettings() {
    	// Objects built here represent database rows, hence inDatabase is true; fromCursor fills
    	// every slot.
    	this.innerSettings = new byte[Permission.getCount()];
        this.interceptionOptions = new boolean[Permission.getCount()];
        this.customValues = new String[DataType.getCount()];
        this.inDatabase = true;
    }

    /**
     * Creates a dummy Privacy Settings object with all options set to NOT_SET except the one specified
     * @param which which permission you want to set, or -1 to set no specific permission
     * @param value the real value you want to set
     * @param destroy the interception flag set for every permission
     */
    public PrivacySettings(int which, byte value, boolean destroy) {
        this.innerSettings = new byte[Permission.getCount()];
        this.interceptionOptions = new boolean[Permission.getCount()];
        this.customValues = new String[DataType.getCount()];
        this.inDatabase = false;
        this.setAllInterceptions(destroy);
        // Every slot except which gets 4, the NOT_SET mode code. Passing -1 matches no ordinal, so
        // every slot ends up NOT_SET.
        final Permission[] permissionValues = Permission.getValues();
        for(int i=0; i<permissionValues.length; i++) {
        	final int perm = permissionValues[i].ordinal();
        	if(perm == which)
        		this.innerSettings[perm] = value;
        	else
        		this.innerSettings[perm] = 4;
        }
    }

    /**
     * Creates a PrivacySettings from a parcel
     *
     * @param in the parcel to read from
     */
    public PrivacySettings(Parcel in) {
        this.innerSettings = new byte[Permission.getCount()];
        this.interceptionOptions = new boolean[Permission.getCount()];
        this.customValues = new String[DataType.getCount()];
        this.inDatabase = false;
        // Reads must follow writeToParcel's order exactly. -1 is the sentinel for a null
        // settingsId, as it is for processId below.
        final int sId = in.readInt();
        this.settingsId = (sId == -1) ? null : sId ;
        this.processName = in.readString();
        this.inDatabase = (in.readByte() != 0);
        this.queryFailed = (in.readByte() != 0);
        // readBooleanArray and readByteArray throw if the parceled length differs from the local
        // Permission count.
        in.readBooleanArray(this.interceptionOptions);
        final Long pId = in.readLong();
        this.processId = (pId == -1) ? null : pId;
        in.readByteArray(innerSettings);
        // Values are copied one by one into the fixed-size array. More values than
        // DataType.getCount() throw ArrayIndexOutOfBoundsException; fewer leave the remaining
        // slots null.
        final String[] serializedCustomValues = in.readStringArray();
        for(int i=0; i<serializedCustomValues.length; i++)
            this.customValues[i] = serializedCustomValues[i];
    }

    /**
     * Creates a PrivacySettings object that defines default settings for a given process name.
     * All settings are set to NOT_SET
     * @param processName the process name to link to this settings
     */
    public PrivacySettings(String processName) {
    	this.innerSettings = new byte[Permission.getCount()];
        this.interceptionOptions = new boolean[Permission.getCount()];
        this.customValues = new String[DataType.getCount()];
        this.inDatabase = false;
        this.processName = processName;
        this.settingsId = null;
        this.setAllInterceptions(false);
        final Permission[] values = Permission.getValues();
        // 4 is the NOT_SET mode code.
        for(int i=0; i<values.length; i++)
            this.innerSettings[values[i].ordinal()] = 4;
    }

    /**
     * Fill data from a cursor containing all MiriRel fields
     */
    public static final PrivacySettings fromCursor(Cursor cur) {
        // Column 0 holds the settings id and column 1 the process id. Each permission's row gives
        // the column positions of its mode, its custom values and its interception flag.
        final PrivacySettings ps = new PrivacySettings();
        ps.settingsId = cur.getInt(0);
        ps.processId = cur.getLong(1);
        final Permission[] values = Permission.values();
        for(int i=0; i<values.length; i++) {
            final PermissionRow row = values[i].getRow();

            // set the privacy mode
            ps.setOption(values[i], (byte) cur.getShort(row.getPos()));

            // set the custom data values
            if(row.isRequired()) {
                final DataType[] types = row.getDataTypes();
                for(int j=0; j<types.length; j++)
                    ps.setCustomValue(types[j], cur.getString(row.getValueFor(types[j])));
            }

            // set the interception flags
            ps.setInterception(values[i], (cur.getShort(row.getOrder()) != 0));
        }
        return ps;
    }

    private void setAllInterceptions(boolean destroy) {
    	if(this.interceptionOptions != null)
    		for(int i=0; i<interceptionOptions.length; i++)
    			this.interceptionOptions[i] = destroy;
    }

    public final Integer getSettingsId() {
		return settingsId;
	}

	public final String getProcessName() {
		return processName;
	}

	public final void setProcessName(String processName) {
		this.processName = processName;
	}

    public final boolean isInDatabase() {
        return inDatabase;
    }

    public final boolean isQueryFailed() {
        return queryFailed;
    }

    public final Long getProcessId() {
		return processId;
	}

	public final void setProcessId(Long processId) {
		this.processId = processId;
	}

	public final boolean isIntercepted(Permission p) {
        return interceptionOptions[p.ordinal()];
    }

    public final void setInterception(Permission p, boolean interception) {
        interceptionOptions[p.ordinal()] = interception;
    }

	public final byte getOption(Permission p) {
		return innerSettings[p.ordinal()];
	}

    public final void setOption(Permission p, byte option) {
        this.innerSettings[p.ordinal()] = option;
    }

    public final void setCustomValue(DataType t, String value) {
        customValues[t.ordinal()] = value;
    }

    public final String getCustomValue(DataType t) {
        return customValues[t.ordinal()];
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Null ids are written as -1 and mapped back to null by the Parcel constructor, so the
        // field order here and there must stay identical.
        out.writeInt((settingsId == null) ? -1 : settingsId.intValue());
        out.writeString(this.processName);
        out.writeByte((byte) ((this.inDatabase)?1:0));
        out.writeByte((byte) ((this.queryFailed)?1:0));
        out.writeBooleanArray(this.interceptionOptions);
        out.writeLong((processId == null) ? -1L : processId.longValue());
        out.writeByteArray(this.innerSettings);
        out.writeStringArray(this.customValues);
    }

    @Override
    public final String toString() {
        return "PrivacySettings [innerSettings=" + Arrays.toString(this.innerSettings) + ", interceptionOption=" + Arrays.toString(this.interceptionOptions)
                + ", customValues=" + Arrays.toString(this.customValues) + ", isInDatabase=" + inDatabase + ", isQueryFailedObject=" + queryFailed + ", processId=" + processId
                + ", settings_id=" + settingsId + ", processName=" + processName + "]";
    }
}
