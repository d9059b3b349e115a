/*
 * Process-wide singleton helper for settings.db at version 4, the highest version registered in
 * MigrationRegistry. Each SettingsApi method is forwarded unchanged to a DBManager, which receives
 * this object as its DatabaseSource and gets connections through getDatabase. The SQLiteOpenHelper
 * callbacks wrap the raw database and pass it to the same store for table creation, upgrades and
 * foreign key setup. initialize must run before getInstance; after shutdown, initialize can build
 * a new instance.
 */
package eu.mirirel.server.database.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;

import com.torsanor.database.DatabaseSource;
import com.torsanor.database.DatabaseWrapper;

import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.database.model.DatabaseException;
import eu.mirirel.server.database.model.QueryException;
import eu.mirirel.server.RequestData;
import eu.mirirel.server.TraceData;
import eu.mirirel.server.database.model.BaseDatabaseHelper;

/**
 * 
 * SQLite database helper that handles permission settings persistance
 * 
 *
 */

public class SettingsDatabase extends BaseDatabaseHelper implements DatabaseSource, SettingsApi {

	private static final String TAG = SettingsDatabase.class.getSimpleName();

	/**
	 * Set by the first initialize call and cleared by shutdown.
	 */
	private static SettingsDatabase instance;

	// Database source
	private DatabaseWrapper helper;
	/**
	 * This raw handle and its wrapper in helper are replaced together in getDatabase.
	 */
	private SQLiteDatabase database;
	private final DBManager store;

	private SettingsDatabase(Context context) {
		super(context, "settings.db", 4);
		// The store is built with this helper as its connection source.
		store = new DBManager(context, this);
	}

	public static final SettingsApi getInstance() {
		if (instance == null) {
			// Fails fast when initialize has not run yet or shutdown has cleared the instance.
			throw new IllegalStateException("You need to call method #initialize(...) before you can use the Manager");
		}
		return instance;
	}

	/**
	 * Once an instance exists, later calls are ignored, including those with a different context.
	 */
	public static final void initialize(Context context) {
		if (instance == null) {
			instance = new SettingsDatabase(context);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		store.createTables(DatabaseWrapper.wrap(db));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Receives the version stored on disk and 4, so the store can apply each step in between.
		store.upgradeTables(DatabaseWrapper.wrap(db), oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		store.closeDatabase(DatabaseWrapper.wrap(db));
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade and onOpen, so foreign
		// keys are already enabled during those steps.
		store.enableForeignKeys(DatabaseWrapper.wrap(db));
	}

	@Override
	public final void addApplication(ApplicationInfo info) {
		store.addApplication(info);
	}

	@Override
	public final void removeApplication(String packageName) {
		store.removeApplication(packageName);
	}

	@Override
	public final boolean hasApplication(String packageName) throws QueryException {
		return store.hasApplication(packageName);
	}

	@Override
	public final void setFlag(String packageName, boolean flag) throws DatabaseException {
		store.setFlag(packageName, flag);
	}

	@Override
	public final TraceData getTrace(String packageName) {
		return store.getTrace(packageName);
	}

	@Override
	public final long getTimestamp(String packageName) throws QueryException {
		return store.getTimestamp(packageName);
	}

	@Override
	public final RequestData getRequest(String packageName, short permId, String logId) throws QueryException {
		return store.getRequest(packageName, permId, logId);
	}

	@Override
	public final void setLevel(String packageName, int level) throws DatabaseException {
		store.setLevel(packageName, level);
	}

	@Override
	public final int getLevel(String packageName) throws QueryException {
		return store.getLevel(packageName);
	}

	@Override
	public final void setDefaultMode(byte mode) {
		store.setDefaultMode(mode);
	}

	@Override
	public final PrivacySettings getPrivacySettings(String pkgName) throws QueryException {
		return store.getPrivacySettings(pkgName);
	}

	@Override
	public final void savePrivacy(PrivacySettings settingsObj, TraceData traceObj) throws DatabaseException {
		store.savePrivacy(settingsObj, traceObj);
	}

	@Override
	public final void savePrivacyForNames(PrivacySettings settingsObj, String[] pkgNames, TraceData traceObj) throws DatabaseException {
		store.savePrivacyForNames(settingsObj, pkgNames, traceObj);
	}

	@Override
	public final void addRecord(int permId, String processName, byte privacyState, int level, boolean isIntercepted) throws DatabaseException {
		store.addRecord(permId, processName, privacyState, level, isIntercepted);
	}

	@Override
	public final void updateLevel(String pkgName, int newLevel) {
		store.updateLevel(pkgName, newLevel);
	}

	@Override
	public final boolean isEnabled() {
		return store.isEnabled();
	}

	@Override
	public final void refresh() {
		store.refresh();
	}

	/**
	 * Clears the singleton first so getInstance fails from here on. The raw database is closed
	 * first; the store then closes and releases the wrapper.
	 */
	@Override
	public final void shutdown() {
		instance = null;
		if (database != null) {
			database.close();
		}
		database = null;
		// The store shares this wrapper and closes and releases it.
		helper = null;
		store.shutdown();
	}

	/**
	 * Reopens the database writable and rewraps it when the handle is missing, closed or
	 * read-only, which includes the state after shutdown; otherwise it returns the cached wrapper.
	 */
	@Override
	public final DatabaseWrapper getDatabase() {
		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = getWritableDatabase();
			helper = DatabaseWrapper.wrap(database);
		}
		return helper;
	}

}
