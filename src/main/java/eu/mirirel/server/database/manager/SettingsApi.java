package eu.mirirel.server.database.manager;

import android.content.pm.ApplicationInfo;

import eu.mirirel.server.PrivacySettings;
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

	boolean hasApplication(String packageName);

	void setFlag(String packageName, boolean flag);

	TraceData getTrace(String packageName);

	long getTimestamp(String packageName);

	/**
	 * SettingsDatabase names these parameters permId and logId.
	 */
	RequestData getRequest(String packageName, short i, String string);

	void setLevel(String packageName, int level);

	int getLevel(String packageName);

	void savePrivacy(PrivacySettings settingsObj, TraceData traceObj);

	PrivacySettings getPrivacySettings(String pkgName);

	void savePrivacyForNames(PrivacySettings settingsObj, String[] pkgName, TraceData traceObj);

	void addRecord(int count, String tmpPackageName, byte value, int value2, boolean isUsedFlag);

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
