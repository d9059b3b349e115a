package net.sqlcipher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CursorWindow from a Parcel and allocates typed arrays.
 */
final class b implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        return new CursorWindow(parcel, 0);
    }

    public final Object[] newArray(int i)
    {
        return new CursorWindow[i];
    }
}
