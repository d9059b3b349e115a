/*
 * Looks up the module's binder servers by name in the ServiceManager and wraps each one in its
 * interface, throwing ManagementException when a server cannot be obtained.
 */
package eu.mirirel.server;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Finds the module's servers, which the module entry registers in system_server.
 */
public final class ServerLocator {

	public static final String SETTINGS_SERVER = "m_settings";
	public static final String INTERCEPTION_SERVER = "m_interception";
	public static final String MANAGEMENT_SERVER = "m_management";

	public static ISettingsServer getSettingsServer() throws ManagementException {
		ISettingsServer server = null;
		// Makes up to eight lookups back to back with no wait, and stops at the first non-null
		// interface.
		for(int i = 0; i < 8 && server == null; i++) {
			server = SettingsServerStub.asInterface(ServiceManager.getService(SETTINGS_SERVER));
		}
		// notFound looks the name up once more, so the message shows whether a binder is
		// registered at that moment.
		if(server == null) throw notFound(SETTINGS_SERVER);
		return server;
	}

	/**
	 * The interception server comes back typed as IManagementService, and the management server as
	 * IManagementServer.
	 */
	public static IManagementService getInterceptionServer() throws ManagementException {
		IManagementService server = null;
		for(int i = 0; i < 8 && server == null; i++) {
			server = InterceptionServerStub.asInterface(ServiceManager.getService(INTERCEPTION_SERVER));
		}
		if(server == null) throw notFound(INTERCEPTION_SERVER);
		return server;
	}

	public static IManagementServer getManagementServer() throws ManagementException {
		IManagementServer server = null;
		for(int i = 0; i < 8 && server == null; i++) {
			server = ManagementServerStub.asInterface(ServiceManager.getService(MANAGEMENT_SERVER));
		}
		if(server == null) throw notFound(MANAGEMENT_SERVER);
		return server;
	}

	private static ManagementException notFound(String name) {
		IBinder binder = ServiceManager.getService(name);
		return new ManagementException(name + " is null. IBinder: [" + (binder != null ? "AVAILABLE" : "NULL") + "]");
	}
}
