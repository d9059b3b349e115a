/*
 * Contract for the addon service: register a location listener, push or clear locations, and stop,
 * with the stub and proxy as its two sides.
 */
package eu.mirirel.ipc.addonbase;

import android.os.IInterface;
import android.os.RemoteException;

import eu.mirirel.ipc.locationpicker.LatLong;
import eu.mirirel.ipc.locationpicker.LocationPickListener;

public interface IAddonServer extends IInterface {

	int registerCallback(LocationPickListener listener) throws RemoteException;

	void pushLocation(LatLong location) throws RemoteException;

	void clearLocations() throws RemoteException;

	void stop() throws RemoteException;
}
