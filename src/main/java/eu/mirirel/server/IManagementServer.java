/*
 * Remote interface with three calls, served by ManagementServerStub and reached through
 * ManagementServerProxy.
 */
package eu.mirirel.server;

import android.os.IInterface;
import android.os.RemoteException;

public interface IManagementServer extends IInterface
{
	public void start() throws RemoteException;
	public String[] getManagedPackages() throws RemoteException;
	public void refresh();
}
