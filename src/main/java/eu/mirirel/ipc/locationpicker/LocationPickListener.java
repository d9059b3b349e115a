/*
 * Binder interface that receives a picked location, in this process or another.
 */
package eu.mirirel.ipc.locationpicker;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told of the location the user picked in the add-on.
 */
public interface LocationPickListener extends IInterface {

	void onLocationPicked(LatLong location) throws RemoteException;
}
