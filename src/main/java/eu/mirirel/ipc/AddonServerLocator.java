/*
 * Looks up the "a_server" binder service and returns it as an IAddonServer.
 */
package eu.mirirel.ipc;

import android.os.ServiceManager;

import eu.mirirel.ipc.addonbase.AddonServerStub;
import eu.mirirel.ipc.addonbase.IAddonServer;

import lombok.SneakyThrows;

public final class AddonServerLocator {

	@SneakyThrows
	public static IAddonServer getAddonServer() {
		IAddonServer iAddonServer = null;
		// Retries the lookup up to 8 times with no delay, stopping at the first non-null
		// interface.
		for(int i = 0; i < 8 && iAddonServer == null; i++) {
			iAddonServer = AddonServerStub.asInterface(ServiceManager.getService("a_server"));
		}
		// The message reports a fresh lookup of the binder. @SneakyThrows lets this checked
		// exception escape without a throws clause.
		if(iAddonServer == null) throw new AddonServerException("IAddonServer is null. IBinder: [" + (ServiceManager.getService("a_server") != null ? "AVAILABLE" : "NULL") + "]");
		return iAddonServer;
	}
}
