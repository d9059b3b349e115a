/*
 * Declares the Binder contract: an interception check that returns a byte for a calling uid,
 * token, option and flags, plus readiness, ignored-process, log tag, reset, log retrieval and
 * reboot calls.
 */
package eu.mirirel.server;

import android.os.IInterface;
import android.os.RemoteException;

public interface IManagementService extends IInterface {

    public byte checkInterception(int callingUid, String token, byte option, boolean radioOn, String methodName, int limit, boolean log) throws RemoteException;

    public boolean isSystemReady() throws RemoteException;

    public boolean isProcessIgnored(String processName) throws RemoteException;

    public void setLogTag(String tag) throws RemoteException;

    public void reset() throws RemoteException;

    public String getLogs() throws RemoteException;

    public void reboot();
}
