/*
 * Parcelable creator that rebuilds ParceledListSlice objects from a parcel, passing the given
 * class loader or null when none is supplied, and allocates typed arrays for them.
 */
package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

final class ParceledListSliceCreator implements Parcelable.ClassLoaderCreator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ParceledListSlice(in, null);
    }

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        return new ParceledListSlice(in, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParceledListSlice[size];
    }

}
