/*
 * Contract for the settings store, implemented by SettingsDatabase and returned by its
 * getInstance. It covers registering and removing applications, per-package flags, levels,
 * timestamps and traces, saving PrivacySettings for one package or several, recording permission
 * events, the default mode, and the refresh and shutdown lifecycle.
 */
package eu.mirirel.server.database.manager;

import android.content.pm.ApplicationInfo;

import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.database.model.DatabaseException;
import eu.mirirel.server.database.model.QueryException;
import eu.mirirel.server.RequestData;
import eu.mirirel.server.TraceData;

/**
 * 
 * API for the settings database
 * 
 *
 */
public interface SettingsApi {

	void addApplication(ApplicationInfo info);

	void removeApplication(String packageName);

	/**
	 * As declared, the read methods throw QueryException and the write methods throw
	 * DatabaseException.
	 */
	boolean hasApplication(String packageName) throws QueryException;

	void setFlag(String packageName, boolean flag) throws DatabaseException;

	TraceData getTrace(String packageName);

	long getTimestamp(String packageName) throws QueryException;

	RequestData getRequest(String packageName, short permId, String logId) throws QueryException;

	void setLevel(String packageName, int level) throws DatabaseException;

	int getLevel(String packageName) throws QueryException;

	void savePrivacy(PrivacySettings settingsObj, TraceData traceObj) throws DatabaseException;

	PrivacySettings getPrivacySettings(String pkgName) throws QueryException;

	void savePrivacyForNames(PrivacySettings settingsObj, String[] pkgName, TraceData traceObj) throws DatabaseException;

	void addRecord(int permId, String processName, byte privacyState, int level, boolean isIntercepted) throws DatabaseException;

	void updateLevel(String pkgName, int newLevel);

	void setDefaultMode(byte mode);

	boolean isEnabled();

	void refresh();

	/**
	 * In SettingsDatabase this also clears the singleton, so getInstance throws afterwards.
	 */
	void shutdown();

}
