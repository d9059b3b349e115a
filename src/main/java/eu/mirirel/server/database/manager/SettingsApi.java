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

	boolean hasApplication(String packageName) throws QueryException;

	void setFlag(String packageName, boolean flag) throws DatabaseException;

	TraceData getTrace(String packageName);

	long getTimestamp(String packageName) throws QueryException;

	/**
	 * SettingsDatabase names these parameters permId and logId.
	 */
	RequestData getRequest(String packageName, short i, String string) throws QueryException;

	void setLevel(String packageName, int level) throws DatabaseException;

	int getLevel(String packageName) throws QueryException;

	void savePrivacy(PrivacySettings settingsObj, TraceData traceObj) throws DatabaseException;

	PrivacySettings getPrivacySettings(String pkgName) throws QueryException;

	void savePrivacyForNames(PrivacySettings settingsObj, String[] pkgName, TraceData traceObj) throws DatabaseException;

	void addRecord(int count, String tmpPackageName, byte value, int value2, boolean isUsedFlag) throws DatabaseException;

	void updateLevel(String pkgName, int newLevel);

	void setDefaultMode(byte mode);

	boolean isEnabled();

	void refresh();

	/**
	 * After shutdown the SettingsDatabase implementation clears its singleton, so getInstance
	 * throws until initialize runs again.
	 */
	void shutdown();

}
