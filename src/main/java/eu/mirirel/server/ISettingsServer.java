/*
 * The settings server's binder interface. Every method may throw RemoteException when a call to
 * the server fails. ServerLocator hands out an implementation after finding the server by name,
 * and SettingsServerProxy carries each method as one transaction.
 */
package eu.mirirel.server;

import android.os.IInterface;
import android.os.RemoteException;

import eu.mirirel.server.database.logs.LogListener;

import java.util.List;

/**
 * The settings server: what the hooks ask before answering an app, and what the app reads and stores.
 */
public interface ISettingsServer extends IInterface
{
	public int getUidState(int uid, int pid) throws RemoteException;
	/**
	 * The proxy unwraps the result from a ParceledListSlice, so it arrives as a raw List.
	 */
	public List getLogs(String applicationName) throws RemoteException;
	public void registerListener(LogListener listener, String applicationName) throws RemoteException;
	public void deleteLogs(String applicationName) throws RemoteException;
	public boolean isEnabled() throws RemoteException;
	public void setGlobalEnabled(boolean isEnabled) throws RemoteException;
	public void setLogLevel(byte mode) throws RemoteException;
	public void setTraceLevel(byte option) throws RemoteException;
	public void setDebug(boolean flag) throws RemoteException;
	/**
	 * Returns the RequestData for a user id, an application name and an id string.
	 */
	public RequestData getRequest(int requestingUserId, String applicationName, String privateApplicationPermissionId) throws RemoteException;
	public PrivacySettings getSettings(String applicationName) throws RemoteException;
	public void clearAll() throws RemoteException;
	/**
	 * Settings and trace options are stored together in one call.
	 */
	public void saveSettings(PrivacySettings privacySetting, TraceData traceOptions) throws RemoteException;
	public TraceData getTrace(String applicationName) throws RemoteException;
	public void setEnabled(String processName, boolean enabled) throws RemoteException;
	/**
	 * Takes a process name; ApplicationLoader uses the answer to mark an app's card as logged.
	 */
	public boolean isBlocked(String processName) throws RemoteException;
	public long getLastUpdate(String processName) throws RemoteException;
	public void deleteSettings() throws RemoteException;
}
