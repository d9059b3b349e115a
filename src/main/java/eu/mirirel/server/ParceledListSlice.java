/*
 * Wraps a list of Parcelables so it can cross a binder call. It is written as a count followed by
 * each element with its class name, and read back into a new ArrayList.
 */
package eu.mirirel.server;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of Parcelables across a binder call.
 */
public final class ParceledListSlice implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ParceledListSliceCreator();

    private final List list;

    public ParceledListSlice(List list) {
        this.list = list;
    }

    /**
     * With a null loader, element classes are resolved through this class's own loader.
     */
    ParceledListSlice(Parcel in, ClassLoader loader) {
        list = new ArrayList();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            list.add(in.readParcelable(loader != null ? loader : ParceledListSlice.class.getClassLoader()));
        }
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(list.size());
        for (Object item : list) {
            // Every element must be a Parcelable, or this cast throws ClassCastException.
            dest.writeParcelable((Parcelable) item, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
