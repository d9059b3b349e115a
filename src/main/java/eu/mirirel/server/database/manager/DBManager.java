/*
 * Keeps per-process privacy settings in an SQLite database and answers per-permission lookups for
 * them. The schema is built by createTables and upgraded by upgradeTables. Processes and their
 * packages come and go through setFlag, addApplication and removeApplication, and settings are
 * written whole through savePrivacy or savePrivacyForNames, or one permission at a time through
 * saveSingleSetting. All methods share one database field, refilled from the provider on each
 * call. Write paths hold a fair ReentrantLock and queries hold one of 15 fair semaphore permits,
 * sometimes nested inside each other. Reads go through a RequestDataCache that each write clears
 * for the process it touched.
 */
package eu.mirirel.server.database.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.text.TextUtils;

import de.robv.android.xposed.XposedBridge;

import com.torsanor.database.DatabaseSource;
import com.torsanor.database.DatabaseWrapper;
import com.torsanor.database.StatementWrapper;

import eu.mirirel.logs.labels.PermissionLoader;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionValues;
import eu.mirirel.codec.Logger;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.RequestData;
import eu.mirirel.server.ServerUtils;
import eu.mirirel.server.TraceData;
import eu.mirirel.server.cache.RequestDataCache;
import eu.mirirel.server.database.model.ColumnInfo;
import eu.mirirel.server.database.model.DatabaseException;
import eu.mirirel.server.database.model.QueryException;
import eu.mirirel.server.database.model.SettingsQuery;
import eu.mirirel.server.database.model.migration.Migration;
import eu.mirirel.server.database.model.migration.MigrationRegistry;
import eu.mirirel.server.database.model.migration.MigrationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every method takes its wrapper through getDatabase at the start, so after shutdown nulls the
 * provider each later call fails inside its own try block. Most methods log the error there; many
 * also rethrow it as a QueryException or DatabaseException.
 */
public class DBManager implements SettingsStore {

    /**
     * Tag handed to Logger when getRequest stores an entry in the cache.
     */
    private static final String TAG = DBManager.class.getSimpleName();

    /**
     * Static, so every new instance overwrites it for all instances.
     * ServerUtils.getPackagesByProcess and PermissionLoader.collectPermissions read it, and
     * shutdown sets it back to null.
     */
    private static Context appContext;
    /**
     * Fair lock held across every write transaction in this class. Because it is reentrant,
     * insertProcess and saveSingleSetting can take it again while their caller already holds it.
     */
    private final ReentrantLock lock;
    /**
     * Fifteen fair permits held around queries. One thread can hold two at once: getRequest calls
     * hasApplication, and updateLevel calls getProcessId, each taking another permit. The lock and
     * the permits are separate, so holding one does not stop a thread that holds the other.
     */
    private final Semaphore permits;
    /**
     * Keys come from RequestDataCache.buildKey(processName, category), and
     * removeByTag(processName) drops all entries of one process.
     */
    private final RequestDataCache settingsCache;
    /**
     * Privacy mode that replaces a stored mode of 4 in getRequest and saveSingleSetting. It is a
     * Java byte field, so it is 0 until setDefaultMode is called, and it is never written to the
     * database here.
     */
    private byte defaultDenyMode;
    /**
     * Source of database wrappers. getDatabase asks it again on every call, and shutdown sets it
     * to null.
     */
    private DatabaseSource dbProvider;
    /**
     * Last wrapper handed out by the provider, shared by all threads. Each method reassigns it
     * through getDatabase, and the finally blocks call endTransaction on whatever value it holds
     * when they run.
     */
    private DatabaseWrapper db;

    /**
     * Only stores its arguments and builds the synchronisation objects and the cache. The database
     * is not touched until a method is called.
     */
    public DBManager(Context context, DatabaseSource dbProvider) {
        appContext = context;
        permits = new Semaphore(15, true);
        lock = new ReentrantLock(true);
        settingsCache = new RequestDataCache();
        this.dbProvider = dbProvider;
    }

    /**
     * Builds all nine tables in a single transaction while holding the lock. Each statement uses
     * IF NOT EXISTS, so running it on an existing schema changes nothing. A failure is logged and
     * not rethrown. The transaction is then never marked successful, so endTransaction rolls back
     * every table created in this call. The finally block releases the wrapper that was passed in,
     * so the caller must not use it afterwards.
     */
    public final void createTables(DatabaseWrapper database) {
        try {
            lock.lock();
            database.beginTransaction();
            // Root table. process_name is unique, and every per-process table below points at
            // process_id with ON DELETE CASCADE.
            final String createProcess = "CREATE TABLE IF NOT EXISTS process ( " +
                    "process_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_name TEXT NOT NULL, " +
                    "CONSTRAINT process_name UNIQUE (process_name) " +
                    ");";

            // Several packages can share one process row, but each package_name appears only once.
            // uid may be NULL, and insertProcess always leaves it NULL.
            final String createPackage = "CREATE TABLE IF NOT EXISTS package ( " +
                    "package_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_id INTEGER NOT NULL, " +
                    "package_name TEXT NOT NULL, " +
                    "uid INTEGER, " +
                    "CONSTRAINT package_name UNIQUE (package_name), " +
                    "CONSTRAINT contains FOREIGN KEY (process_id) REFERENCES process (process_id) ON DELETE CASCADE " +
                    ");";

            // Logging flag per process. Nothing in the schema limits a process to one row; setFlag
            // updates the row when exactly one exists.
            final String createLogOtion = "CREATE TABLE IF NOT EXISTS log_options ( " +
                    "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_id INTEGER NOT NULL, " +
                    "log_active boolean NOT NULL, " +
                    "CONSTRAINT related_to FOREIGN KEY (process_id) REFERENCES process (process_id) ON DELETE CASCADE " +
                    ");";

            // Summary counters and last change time per process, read by getTrace and getTimestamp
            // and written by savePrivacy, savePrivacyForNames and saveSingleSetting.
            final String createSettingsTrace = "CREATE TABLE IF NOT EXISTS settings_trace ( " +
                    "trace_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_id INTEGER NOT NULL, " +
                    "supported_perm INTEGER, " +
                    "restricted_perm INTEGER NOT NULL, " +
                    "modification_stamp INTEGER NOT NULL, " +
                    "CONSTRAINT related_to FOREIGN KEY (process_id) REFERENCES process (process_id) ON DELETE CASCADE " +
                    ");";

            // Columns prefixed s_ are INTEGER and columns prefixed d_ are TEXT. PermissionValues
            // maps PrivacySettings objects to these columns and back.
            final String createSettings = "CREATE TABLE IF NOT EXISTS settings ( " +
                    "settings_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_id INTEGER NOT NULL, " +
                    "s_deviceid INTEGER, " +
                    "d_deviceId TEXT, " +
                    "s_phonenb INTEGER, " +
                    "d_phonenb TEXT, " +
                    "s_gpsloc INTEGER, " +
                    "d_gpsloclat TEXT, " +
                    "d_gpsloclon TEXT, " +
                    "s_impi_impu INTEGER, " +
                    "s_networkinfo INTEGER, " +
                    "s_siminfo INTEGER, " +
                    "s_simserial INTEGER, " +
                    "d_simserial TEXT, " +
                    "s_subsid INTEGER, " +
                    "d_subsid TEXT, " +
                    "s_accounts INTEGER, " +
                    "s_accountcreds INTEGER, " +
                    "s_ocall INTEGER, " +
                    "s_icall INTEGER, " +
                    "s_read_contacts INTEGER, " +
                    "d_read_contacts_allowed_ids TEXT, " +
                    "s_read_calendar INTEGER, " +
                    "s_receivemms INTEGER, " +
                    "s_receivesms INTEGER, " +
                    "s_read_calllog INTEGER, " +
                    "s_read_bookmarks INTEGER, " +
                    "s_mediapro INTEGER, " +
                    "s_usecamera INTEGER, " +
                    "s_recordaudio INTEGER, " +
                    "s_sendsms INTEGER, " +
                    "s_callphone INTEGER, " +
                    "s_androidid INTEGER," +
                    "d_androidid TEXT," +
                    "s_wifiinfo INTEGER," +
                    "s_smobilenetwork INTEGER," +
                    "s_swifistate INTEGER, " +
                    "s_sendmms INTEGER, " +
                    "s_cellid INTEGER, " +
                    "s_read_external_storage INTEGER, " +
                    "s_write_calendar INTEGER, " +
                    "s_write_call_log INTEGER, " +
                    "s_write_contacts INTEGER, " +
                    "s_write_bookmarks INTEGER, " +
                    "s_write_external_storage INTEGER, " +
                    "s_account_auth INTEGER, " +
                    "s_read_sms INTEGER, " +
                    "s_write_sms INTEGER, " +
                    "s_read_mms INTEGER, " +
                    "s_write_mms INTEGER, " +
                    "s_network_state INTEGER, " +
                    "s_internet INTEGER, " +
                    "CONSTRAINT related_to FOREIGN KEY (process_id) REFERENCES process (process_id) ON DELETE CASCADE" +
                    ");";

            // Every interception column is NOT NULL with no default, so an insert must supply all
            // of them. The insert paths here take their values from
            // PermissionValues.toProcessValues.
            final String createInterceptionInfo = "CREATE TABLE IF NOT EXISTS interception_info ( " +
                    "interception_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_id INTEGER NOT NULL, " +
                    "i_deviceId boolean NOT NULL, " +
                    "i_phonenb boolean NOT NULL, " +
                    "i_simserial boolean NOT NULL, " +
                    "i_subsid boolean NOT NULL, " +
                    "i_icall boolean NOT NULL, " +
                    "i_ocall boolean NOT NULL, " +
                    "i_gpsloc boolean NOT NULL, " +
                    "i_impi_impu boolean NOT NULL, " +
                    "i_cellid boolean NOT NULL, " +
                    "i_accounts boolean NOT NULL, " +
                    "i_accountcreds boolean NOT NULL, " +
                    "i_read_contacts boolean NOT NULL, " +
                    "i_read_calllog boolean NOT NULL, " +
                    "i_callphone boolean NOT NULL, " +
                    "i_read_calendar boolean NOT NULL, " +
                    "i_receivesms boolean NOT NULL, " +
                    "i_sendsms boolean NOT NULL, " +
                    "i_receivemms boolean NOT NULL, " +
                    "i_sendmms boolean NOT NULL, " +
                    "i_recordaudio boolean NOT NULL, " +
                    "i_usecamera boolean NOT NULL, " +
                    "i_read_bookmarks boolean NOT NULL, " +
                    "i_wifinfo boolean NOT NULL, " +
                    "i_smobilenetwork boolean NOT NULL, " +
                    "i_swifistate boolean NOT NULL, " +
                    "i_siminfo boolean NOT NULL, " +
                    "i_networkinfo boolean NOT NULL, " +
                    "i_androidid boolean NOT NULL, " +
                    "i_mediapro boolean NOT NULL, " +
                    "i_external_storage boolean NOT NULL, " +
                    "i_write_calendar boolean NOT NULL, " +
                    "i_write_call_log boolean NOT NULL, " +
                    "i_write_contacts boolean NOT NULL, " +
                    "i_write_bookmarks boolean NOT NULL, " +
                    "i_write_external_storage boolean NOT NULL, " +
                    "i_account_auth boolean NOT NULL, " +
                    "i_read_sms boolean NOT NULL, " +
                    "i_write_sms boolean NOT NULL, " +
                    "i_read_mms boolean NOT NULL, " +
                    "i_write_mms boolean NOT NULL, " +
                    "i_network_state boolean NOT NULL, " +
                    "i_internet boolean NOT NULL, " +
                    "CONSTRAINT has FOREIGN KEY (process_id) REFERENCES process (process_id) ON DELETE CASCADE" +
                    ");";

            // method_name is unique and maps to a perm_id. No method in this class reads or writes
            // this table.
            final String createMethod = "CREATE TABLE IF NOT EXISTS method ( " +
                    "method_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "method_name TEXT NOT NULL, " +
                    "perm_id INTEGER NOT NULL, " +
                    "CONSTRAINT method_name " +
                    "UNIQUE (method_name) " +
                    ");";

            // Links a process to a method with a state, and its rows are removed when either
            // parent row is deleted.
            final String createMethodRestrict = "CREATE TABLE IF NOT EXISTS method_restriction ( " +
                    "restriction_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "process_id INTEGER NOT NULL, " +
                    "method_id INTEGER NOT NULL, " +
                    "restricted_state INTEGER NOT NULL, " +
                    "CONSTRAINT has_restricted_methods FOREIGN KEY (process_id) REFERENCES process (process_id) ON DELETE CASCADE, " +
                    "CONSTRAINT can_be_restricted FOREIGN KEY (method_id) REFERENCES method (method_id) ON DELETE CASCADE " +
                    ");";

            // Option name to integer store, unique on the option name, read and written through
            // setLevel, getLevel and getRemoteOptionId.
            final String createRemoteOptions = "CREATE TABLE IF NOT EXISTS remote_options ( " +
                    "options_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "option TEXT NOT NULL, " +
                    "value INTEGER NOT NULL, " +
                    "CONSTRAINT option " +
                    "UNIQUE (option) " +
                    ");";

            // Runs in declaration order, so process comes before the tables that reference it and
            // method comes before method_restriction.
            database.execSQL(createProcess);
            database.execSQL(createPackage);
            database.execSQL(createLogOtion);
            database.execSQL(createSettingsTrace);
            database.execSQL(createSettings);
            database.execSQL(createInterceptionInfo);
            database.execSQL(createMethod);
            database.execSQL(createMethodRestrict);
            database.execSQL(createRemoteOptions);

            // Reached only when all nine statements succeeded; any throw skips it, so
            // endTransaction rolls back the whole schema.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            XposedBridge.log("DBManager:: onCreate() - got exception while trying to create tables");
            XposedBridge.log(e);
            e.printStackTrace();
        } finally {
            // Runs on success and on failure. It commits or rolls back, hands the wrapper back and
            // frees the lock, in that order.
            database.endTransaction();
            database.release();
            lock.unlock();
        }
    }

    /**
     * Applies every registered migration between the two versions, inside one transaction and
     * while holding the lock. Any Throwable is logged and not rethrown, and the transaction is
     * then rolled back as a whole, so the schema stays at the old version. If a version has no
     * entry in MigrationRegistry.MIGRATIONS, addAll receives null and throws, so the whole upgrade
     * is rolled back. The wrapper is released at the end.
     */
    public final void upgradeTables(DatabaseWrapper database, int oldVersion, int newVersion) {
        try {
            lock.lock();
            database.beginTransaction();
            final List<Migration> migrations = new ArrayList<>();

            // collects the migrations of every version after oldVersion up to and including newVersion
            int version = oldVersion + 1;
            // The condition uses the value before the increment. With oldVersion 3 and newVersion
            // 5: version starts at 4 and 4 is added; 4<5 holds, so version becomes 5 and 5 is
            // added; 5<5 fails and the loop ends. The loop body always runs at least once.
            do {
                migrations.addAll((java.util.Collection<Migration>) MigrationRegistry.MIGRATIONS.get(version));
            } while (version++ < newVersion);

            // Migrations run in the order they were collected, lower versions first. The first one
            // that throws ends the loop before the transaction is marked successful.
            for (int i = 0, migrationsSize = migrations.size(); i < migrationsSize; i++) {
                final Migration migration = migrations.get(i);
                MigrationUtils.applyMigration(migration, database);
            }

            database.setTransactionSuccessful();
        } catch (Throwable t) {
            XposedBridge.log("DBManager::INTERNAL ERROR - Got exception during the update routine");
            XposedBridge.log(t);
        } finally {
            database.endTransaction();
            database.release();
            lock.unlock();
        }
    }


    /**
     * Only gives back one reference to the wrapper; it neither ends a transaction nor takes the
     * lock.
     */
    public static void closeDatabase(DatabaseWrapper database) {
        database.release();
    }

    public static void enableForeignKeys(DatabaseWrapper database) {
        database.execSQL("PRAGMA foreign_keys = ON;");
        database.release();
    }

    /**
     * Despite the name, deletes every process row and clears the whole cache, all while holding
     * the lock. With foreign keys on, the cascade also removes packages, log options, traces,
     * settings, interception info and method restrictions. remote_options and method have no
     * process link and stay. Returns true after the delete succeeds. Any Throwable is logged and
     * gives false, and the transaction is then rolled back.
     */
    @Override
    public final boolean isEnabled() {
        try {
            lock.lock();
            db = getDatabase();

            db.beginTransaction();
            // The one DELETE starts the cascade; no child table is deleted directly.
            db.execSQL("DELETE FROM process;");

            // Cleared before the commit, so on a later failure the cache is empty while the rows
            // stay; the next reads simply query the database again.
            settingsCache.clear();

            db.setTransactionSuccessful();
            return true;
        } catch (Throwable t) {
            XposedBridge.log("DBManager::INTERNAL ERROR - Got exception while trying to remove all " +
                    "privacy settings.");
            XposedBridge.log(t);
            return false;
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Drops every cached request answer, so the next requests read the database again.
     */
    @Override
    public final void refresh() {
        settingsCache.clear();
    }

    /**
     * Registers a newly seen package under a process that is already stored. Nothing happens when
     * the process name matches no row or more than one, and a package name that is already present
     * is left as it is. The lookups hold a permit, and the insert also takes the lock inside it.
     * Errors are logged and not rethrown; the permit is always released.
     */
    @Override
    public final void addApplication(ApplicationInfo info) {
        if (info == null) {
            XposedBridge.log("DBManager::FATAL ERROR at DBManager#packageAdded(...) - info is null");
            return;
        }

        try {
            permits.acquire();
            db = getDatabase();
            Cursor processCursor = db.query("process", new String[]{"process_id"},
                    "process_name=?", new String[]{info.processName});

            // moveToFirst fails on an empty result, so a process unknown to the database ends the
            // call here without inserting anything.
            if (processCursor == null || !processCursor.moveToFirst() || processCursor.getCount() != 1) {
                if (processCursor != null) {
                    processCursor.close();
                }
                return;
            }

            long processId = processCursor.getLong(0);
            processCursor.close();

            Cursor packageCursor = db.query("package", new String[]{"package_id"},
                    "package_name=?", new String[]{info.packageName});

            // A package row is inserted only when the query returned zero rows. A null cursor or
            // an existing row skips the insert.
            if (packageCursor != null && packageCursor.getCount() == 0) {
                String packageName = info.packageName;
                Integer uid = info.uid;
                try {
                    // Taken while the permit is still held; the lock guards only the single insert
                    // transaction.
                    lock.lock();
                    db = getDatabase();
                    db.beginTransaction();

                    final ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    values.put("process_id", processId);

                    if (uid != null) {
                        values.put("uid", uid);
                    }

                    db.insert("package", values);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    XposedBridge.log("DBManager::FATAL ERROR - can't insert package: [" + packageName + "] " +
                            "for processId: [" + processId + "]");
                    XposedBridge.log(e);
                } finally {
                    db.endTransaction();
                    lock.unlock();
                }
            }

            if (packageCursor != null) {
                packageCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::FATAL ERROR at DBManager#packageAdded. packageName: [" +
                    info.packageName + "] processName: [" + info.processName + "]");
            XposedBridge.log(e);
        } finally {
            permits.release();
        }
    }

    /**
     * Deletes the process row, and the cascade removes everything that belongs to it. The cache
     * entries tagged with the process name are dropped only after the transaction is marked
     * successful, so a failed delete keeps them. The lock is reentrant, so callers that already
     * hold it can still call this method.
     */
    private void removeProcess(String processName) {
        try {
            lock.lock();
            db = getDatabase();
            db.beginTransaction();
            db.delete("process", "process_name=?", new String[]{processName});

            db.setTransactionSuccessful();
            settingsCache.removeByTag(processName);
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::FATAL ERROR - can't remove process: [" + processName + "] " +
                    "from database.");
            XposedBridge.log(e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Removes a package, and also its process when no other package uses that process. The first
     * query finds the owning process through the package name; the second counts how many packages
     * share that process. Example: process P holds packages A and B. Removing B counts 2, so only
     * B's row is deleted; removing A afterwards counts 1, so P and everything under it go. A
     * package that is not stored is logged and skipped. Empty or null names return at once.
     */
    @Override
    public final void removeApplication(String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName)) {
            XposedBridge.log("DBManager::FATAL ERROR at DBManger#packageRemoved(...) - info is null");
            return;
        }

        try {
            permits.acquire();
            db = getDatabase();
            Cursor processCursor = db.rawQuery(
                    "SELECT process.process_name FROM process,package " +
                            "WHERE process.process_id=package.process_id AND package.package_name=?;",
                    new String[]{packageName});

            // Requires exactly one owning process row. getCount is checked before moveToFirst, so
            // an empty or ambiguous result skips the removal.
            if (processCursor == null || processCursor.getCount() != 1 || !processCursor.moveToFirst()) {
                if (processCursor != null) {
                    processCursor.close();
                }
                XposedBridge.log("DBManager::packageRemoved - package: [" + packageName + "] " +
                        "cannot be found in database. SKIP.");
                return;
            }

            String processName = processCursor.getString(0);
            processCursor.close();
            XposedBridge.log("DBManager::packageRemoved - found related process: [" + processName + "]");

            Cursor externCursor = db.rawQuery("SELECT process.process_id, package.package_name " +
                            "FROM package, process WHERE process.process_id=package.process_id " +
                            "AND process.process_name=?;",
                    new String[]{processName});

            // A count of 1 means the package being removed is the last one on the process, so the
            // whole process is deleted.
            if (externCursor != null && externCursor.getCount() == 1) {
                externCursor.close();
                removeProcess(processName);
            } else if (externCursor != null && externCursor.getCount() > 0) {
                externCursor.close();
                // other packages still share the process, so only the package row goes
                try {
                    lock.lock();
                    db = getDatabase();
                    db.beginTransaction();
                    db.delete("package", "package_name=?", new String[]{packageName});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    XposedBridge.log("DBManager::FATAL ERROR - can't remove package: [" + packageName + "] " +
                            "from database.");
                    XposedBridge.log(e);
                } finally {
                    db.endTransaction();
                    lock.unlock();
                }
            } else if (externCursor != null && externCursor.getCount() == 0) {
                // Zero linked packages is handled the same way as one: the process row is deleted.
                externCursor.close();
                removeProcess(processName);
            }

            if (externCursor != null) {
                externCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::FATAL ERROR at DBManager#packageRemoved. packageName: [" +
                    packageName + "]");
            XposedBridge.log(e);
        } finally {
            permits.release();
        }
    }

    /**
     * Despite the name, returns the log_active flag stored for the process in log_options. The
     * result is false when no row exists or when more than one matches. A null name throws
     * IllegalArgumentException before any query. A database error is logged and rethrown as
     * QueryException, and the permit is always released.
     */
    @Override
    public final boolean hasApplication(String processName) throws QueryException {

        boolean result = false;

        if (processName == null) {
            throw new IllegalArgumentException("processName can't be null!");
        }

        try {
            permits.acquire();
            db = getDatabase();

            Cursor cursor = db.rawQuery("SELECT log_active FROM log_options,process " +
                    "WHERE process.process_id=log_options.process_id AND process.process_name=?;",
                    new String[]{processName});

            // getInt of 1 means true. Any other stored value, including 0, gives false.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                result = cursor.getInt(0) == 1;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::can't get log info from database. process: [" + processName + "]");
            XposedBridge.log(e);
            throw new QueryException("can't get log info from database. process: [" + processName + "]", e);
        } finally {
            permits.release();
        }

        return result;
    }

    /**
     * Sets the log_active flag of a process, creating the process first when it is not stored. The
     * process id is looked up before the transaction starts; creating the process, updating or
     * inserting log_options and clearing the cache all run inside it while the lock is held. Any
     * failure is logged and rethrown as DatabaseException, and the transaction is then rolled
     * back.
     */
    @Override
    public final void setFlag(String processName, boolean logActive) throws DatabaseException {
        if (processName == null) {
            throw new IllegalArgumentException("processName can't be null!");
        }

        String[] packageNames;
        Long processId;
        try {
            lock.lock();
            db = getDatabase();

            processId = getProcessId(processName);

            db.beginTransaction();


            // A new process gets one package row for each package name ServerUtils reports for it,
            // all created inside this transaction.
            if (processId == null) {
                // generate metadata
                packageNames = ServerUtils.getPackagesByProcess(appContext, processName);

                // insert process data with:
                // - the process/package name
                // - get packages from process
                processId = insertProcess(processName, packageNames);
            }

            // Exactly one existing row is updated. Any other count, including zero, takes the
            // insert branch.
            Cursor cursor = db.query("log_options", new String[]{"_id"}, "process_id=?",
                    new String[]{String.valueOf(processId)});

            ContentValues values = new ContentValues();
            values.put("log_active", logActive);
            if (cursor != null && cursor.getCount() == 1) {
                // update case
                db.update("log_options", values, "process_id=?",
                        new String[]{String.valueOf(processId)});
            } else {
                // insert case
                values.put("process_id", processId);
                db.insert("log_options", values);
            }

            if (cursor != null) {
                cursor.close();
            }

            // Dropped before the commit so that the next getRequest reads the new log flag from
            // the database instead of the cache.
            settingsCache.removeByTag(processName);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::can't save log setting inside the inside the database. " +
                    "process: [" + processName + "], logActive: [" + logActive + "]");
            XposedBridge.log(e);
            throw new DatabaseException("can't save log setting inside the inside the database. " +
                    "process: [" + processName + "], logActive: [" + logActive + "]", e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Returns the id of the named process, or null when it is not stored. Because process_name is
     * unique, at most one row can match. The query holds a permit even when the caller holds the
     * lock. Errors are wrapped in QueryException.
     */
    private Long getProcessId(String processName) throws QueryException {
        Long processId = null;
        try {
            permits.acquire();
            db = getDatabase();

            Cursor cursor = db.rawQuery("SELECT process_id FROM process WHERE process_name=?;",
                    new String[]{processName});

            if (cursor != null) {
                // When no row matches, the id stays null; callers treat null as "process not
                // stored".
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    processId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::can't check if process already exists inside the database. " +
                    "process: [" + processName + "]");
            XposedBridge.log(e);
            throw new QueryException("can't check if process already exists inside the database. " +
                    "process: [" + processName + "]", e);
        } finally {
            permits.release();
        }

        return processId;
    }

    /**
     * Returns the trace row of a process, or null when the name is null or empty, when no row
     * exists, or when the query fails. Failures are only logged here and never rethrown.
     */
    @Override
    public final TraceData getTrace(String processName) {
        TraceData result = null;

        if (processName == null || processName.isEmpty()) {
            return result;
        }

        try {
            permits.acquire();
            db = getDatabase();

            Cursor cursor = db.rawQuery("SELECT restricted_perm, supported_perm, modification_stamp " +
                    "FROM settings_trace AS trace JOIN process AS proc " +
                    "ON proc.process_id=trace.process_id WHERE proc.process_name=?;", new String[]{processName});

            // Reads column 0 from restricted_perm and column 1 from supported_perm. savePrivacy
            // writes TraceData.getLevel() to restricted_perm and getCategory() to supported_perm,
            // so the constructor takes them in that order.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = new TraceData(cursor.getShort(0), cursor.getShort(1),
                        cursor.getLong(2));
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            XposedBridge.log("DBManager::Can't query TraceData for process: [" + processName + "]");
            XposedBridge.log(e);
            e.printStackTrace();
        } finally {
            permits.release();
        }

        return result;
    }

    /**
     * Returns modification_stamp for the process, or 0 when it has no trace row, so 0 also means
     * "never saved". A null or empty name throws IllegalStateException, and query errors become
     * QueryException.
     */
    @Override
    public final long getTimestamp(String processName) throws QueryException {
        if (processName == null || processName.isEmpty()) {
            throw new IllegalStateException("process name can't be null or empty");
        }

        long result = 0L;
        try {
            permits.acquire();
            db = getDatabase();

            Cursor cursor = db.rawQuery("SELECT modification_stamp FROM settings_trace AS trace " +
                    "JOIN process AS proc ON proc.process_id=trace.process_id WHERE proc.process_name=?;", new String[]{processName});

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::Can't query settings timestamp. process: [" + processName + "]");
            XposedBridge.log(e);
            throw new QueryException("Can't query settings timestamp for process: [" + processName + "]", e);
        } finally {
            permits.release();
        }

        return result;
    }

    /**
     * Returns the request data for one permission category of a process, reading the cache first.
     * On a miss it runs the SQL built by PermissionValues.buildQuery and reads the columns for
     * that category's type. A stored mode of 4 is swapped for defaultDenyMode. When no row
     * matches, an entry built from the defaults is used instead. A non-null result is cached under
     * the same key. Errors are logged and rethrown as QueryException.
     */
    @Override
    public final RequestData getRequest(String processName, short category, String customData) throws QueryException {
        // The key depends only on the process and the category, so customData plays no part in the
        // lookup or in what is stored.
        RequestData result = settingsCache.getRequest(RequestDataCache.buildKey(processName, category));

        if (result == null) {
            try {
                permits.acquire();
                db = getDatabase();

                final ColumnInfo info = PermissionValues.buildQuery(category);
                final Cursor cursor = db.rawQuery(info.getName(), new String[]{processName});

                // For a non-null cursor getCount is never negative, so this branch only depends on
                // moveToFirst finding a row.
                if (cursor != null && cursor.getCount() >= 0 && cursor.moveToFirst()) {
                    switch (info.getType()) {
                        // LOCATION rows hold the mode in column 0, latitude and longitude as text
                        // in columns 1 and 2, the interception flag in column 3 and a log flag in
                        // column 4. When column 4 is NULL the log flag is false.
                        case LOCATION:
                            result = new RequestData(category, (byte) cursor.getShort(0), processName,
                                    cursor.getShort(3) == 1,
                                    (!cursor.isNull(4)) ? cursor.getShort(4) == 1 : false
                            );
                            result.setLatitude(cursor.getString(1));
                            result.setLongitude(cursor.getString(2));
                            break;
                        // NORMAL rows hold the mode in column 0, the interception flag in column 1
                        // and the log flag in column 2, which gives false when NULL.
                        case NORMAL:
                            result = new RequestData(category, (byte) cursor.getShort(0), processName,
                                    cursor.getShort(1) == 1,
                                    (!cursor.isNull(2)) ? cursor.getShort(2) == 1 : false
                            );
                            break;
                        // CUSTOM rows hold the mode in column 0, custom text in column 1, the
                        // interception flag in column 2 and the log flag in column 3.
                        case CUSTOM:
                            result = new RequestData(category, (byte) cursor.getShort(0), processName,
                                    cursor.getShort(2) == 1,
                                    (!cursor.isNull(3)) ? cursor.getShort(3) == 1 : false
                            );
                            result.setCustomData(cursor.getString(1));
                            break;
                        default:
                            result = null;
                            break;
                    }
                    // A stored mode of 4 means "use the default". With defaultDenyMode 2, a stored
                    // 4 comes back as mode 2 and is marked as a default.
                    if (result.getPrivacyMode() == 4) {
                        result.markDefaultPrivacyMode();
                        result.setPrivacyMode(defaultDenyMode);
                    }
                } else {
                    // When no settings row exists, the default mode is used and the log flag comes
                    // from hasApplication. That call takes a second permit while this thread still
                    // holds one.
                    result = ServerUtils.createRequestData(processName, category, defaultDenyMode, hasApplication(processName));
                    result.markDefaultPrivacyMode();
                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                XposedBridge.log("DBManager::Can't query single settings. process: [" + processName + "], " +
                        "permId: [" + category + "]");
                XposedBridge.log(e);
                throw new QueryException("Can't query single settings. process: [" + processName + "], " +
                        "permId: [" + category + "]");
            } finally {
                permits.release();
            }

            // Stored only after the permit is released. Default entries are cached as well, so
            // after a change of defaultDenyMode they stay until something clears them.
            if (result != null) {
                Logger.info(TAG, "put entry for process: [" + processName + "], " +
                        "permId: [" + category + "] into the CACHE");
                settingsCache.putRequest(RequestDataCache.buildKey(processName, category), result);
            }
        }

        return result;
    }

    /**
     * Stores an integer option in remote_options: an existing option is updated by its id, and a
     * new option is inserted. The id lookup runs inside the transaction while the lock is held. An
     * update that touches no row throws DatabaseException, which the catch wraps again and
     * rethrows. Every failure rolls back the transaction.
     */
    @Override
    public final void setLevel(String option, int level) throws DatabaseException {
        try {
            lock.lock();
            db = getDatabase();
            db.beginTransaction();

            final ContentValues fields = new ContentValues();
            int rowId = getRemoteOptionId(option);

            // -1 is the sentinel from getRemoteOptionId for "option not stored".
            if (rowId != -1) {
                fields.put("value", level);
                final int result = db.update("remote_options", fields, "options_id=?",
                        new String[]{String.valueOf(rowId)});
                if (result <= 0) {
                    throw new DatabaseException("DBMANAGER:: can't update default deny mode!");
                }
            } else {
                fields.put("option", option);
                fields.put("value", level);
                db.insert("remote_options", fields);
            }

            db.setTransactionSuccessful();
        } catch (Throwable t) {
            XposedBridge.log("DBMANAGER:: Can't insert/update remote option");
            XposedBridge.log(t);
            throw new DatabaseException(t);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Returns the options_id of the named option, or -1 when it is absent. Any Throwable becomes
     * QueryException, and the permit is always released.
     */
    private int getRemoteOptionId(String option) throws QueryException {
        int result = -1;

        try {
            permits.acquire();
            db = getDatabase();
            final Cursor cursor = db.rawQuery("SELECT options_id FROM remote_options " +
                            "WHERE remote_options.option=?;",
                    new String[]{option});
            if (cursor != null &&
                    cursor.getCount() > 0 &&
                    cursor.moveToFirst()) {

                result = cursor.getInt(0);
            }

            cursor.close();
        } catch (Throwable t) {
            XposedBridge.log("DBMANAGER:: can't check if remote option exists");
            XposedBridge.log(t);
            throw new QueryException("DBMANAGER:: can't check if remote option exists", t);
        } finally {
            permits.release();
        }

        return result;
    }

    /**
     * Returns the stored value of an option, or -1 when the option is absent. A value of -1 that
     * was actually stored therefore looks the same as a missing option.
     */
    @Override
    public final int getLevel(String option) throws QueryException {
        int result = -1;

        try {
            permits.acquire();
            db = getDatabase();
            final Cursor cursor = db.rawQuery("SELECT value FROM remote_options " +
                            "WHERE remote_options.option=?;",
                    new String[]{option});
            // Option names are unique, so at most one row can match and only the first is read.
            if (cursor != null &&
                    cursor.getCount() > 0 &&
                    cursor.moveToFirst()) {

                result = cursor.getInt(0);
            }

            cursor.close();
        } catch (Throwable t) {
            XposedBridge.log("DBMANAGER:: can't query option value.");
            XposedBridge.log(t);
            throw new QueryException("DBMANAGER:: can't query option value.", t);
        } finally {
            permits.release();
        }

        return result;
    }

    /**
     * Takes effect for the state-4 mappings in getRequest and saveSingleSetting. The value is not
     * saved to the database; the cache's clearPersistent is called each time it is set.
     */
    @Override
    public final void setDefaultMode(byte mode) {
        this.defaultDenyMode = mode;
        settingsCache.clearPersistent();
    }

    /**
     * Loads the full settings of a process with SettingsQuery.QUERY. It returns null when no row
     * matches. The name is copied onto the result from the argument. A null or empty name throws
     * IllegalStateException, and query errors become QueryException.
     */
    @Override
    public final PrivacySettings getPrivacySettings(String processName) throws QueryException {
        if (processName == null || processName.isEmpty()) {
            throw new IllegalStateException("parameter can't be null or empty");
        }

        PrivacySettings result = null;
        try {
            permits.acquire();
            db = getDatabase();

            final Cursor cursor = db.rawQuery(SettingsQuery.QUERY, new String[]{processName});

            // Only the first row is turned into PrivacySettings; any further rows are ignored.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = PrivacySettings.fromCursor(cursor);
                result.setProcessName(processName);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            XposedBridge.log("DBManager:: Can't query manager Settings for process: [" + processName + "]");
            XposedBridge.log(e);
            e.printStackTrace();
            throw new QueryException("Can't query manager Settings for process: [" + processName + "]", e);
        } finally {
            permits.release();
        }

        return result;
    }

    /**
     * Overwrites the interception, trace and settings rows of a process that is already stored,
     * using settings.getProcessId() as the key. The three updates run in one transaction while the
     * lock is held. If any of them changes no rows it throws, so the process must already have a
     * row in each table, as savePrivacyForNames or saveSingleSetting create. Null arguments return
     * without doing anything.
     */
    @Override
    public final void savePrivacy(PrivacySettings settings, TraceData traceData) throws DatabaseException {
        if (settings == null || traceData == null) {
            return;
        }
        try {
            lock.lock();
            db = getDatabase();

            db.beginTransaction();


            // All interception flags of the process are rewritten, not only the ones that changed.
            ContentValues values = PermissionValues.toProcessValues(settings, settings.getProcessId());

            // update InterceptionInfo table for the whole working processId
            int result = db.update("interception_info", values, "process_id=?",
                    new String[]{String.valueOf(settings.getProcessId())});
            if (result <= 0) {
                throw new DatabaseException("Can't update interception info. process: [" + settings.getProcessName() + "]");
            }

            values.clear();

            // update the traceData data
            values.put("process_id", settings.getProcessId());
            values.put("supported_perm", traceData.getCategory());
            values.put("restricted_perm", traceData.getLevel());
            values.put("modification_stamp", traceData.getTimestamp());

            // The whole trace row, including the timestamp, is replaced by the values from
            // traceData.
            result = db.update("settings_trace", values, "process_id=?",
                    new String[]{String.valueOf(settings.getProcessId())});

            if (result <= 0) {
                throw new DatabaseException("Can't update trace-data. process: [" + settings.getProcessName() + "]");
            }

            values.clear();

            // update the settings table
            values = PermissionValues.toContentValues(settings);

            result = db.update("settings", values, "process_id=?",
                    new String[]{String.valueOf(settings.getProcessId())});


            if (result <= 0) {
                throw new DatabaseException("Can't update privacy settings. process: [" + settings.getProcessName() + "]");
            }

            values.clear();

            // Dropped just before the commit. If the commit then fails, the cache is empty rather
            // than out of date.
            settingsCache.removeByTag(settings.getProcessName());

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::can't update settings to database for process: [" +
                    settings.getProcessName() + "]");
            XposedBridge.log(e);
            throw new DatabaseException("Can't udpate settings to db for process: [" + settings.getProcessName() + "]", e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Inserts new interception, trace and settings rows for a process, creating the process and
     * its given packages when it is not stored. Nothing here checks whether those rows already
     * exist; updating them is the job of savePrivacy. A failed insert returns -1, which is turned
     * into DatabaseException and rolls back everything, including a process created in this call.
     * Null arguments return without doing anything.
     */
    @Override
    public final void savePrivacyForNames(PrivacySettings settings, String[] packages, TraceData traceData) throws DatabaseException {
        if (settings == null || packages == null || traceData == null) {
            return;
        }

        try {
            lock.lock();
            db = getDatabase();

            db.beginTransaction();

            // Looked up after beginTransaction, so this read and the inserts share the lock and
            // the transaction.
            Long processId = getProcessId(settings.getProcessName());
            ContentValues values = new ContentValues();
            long result;

            boolean hasProcess = processId != null;

            if (!hasProcess) {
                processId = insertProcess(settings.getProcessName(), packages);
            }

            // insert into InterceptionInfo table for the whole working processId
            values = PermissionValues.toProcessValues(settings, processId);
            // Insert returns -1 on failure, which is why each insert's result is checked against
            // -1.
            result = db.insert("interception_info", values);
            values.clear();
            if (result == -1) {
                throw new DatabaseException("Can't insert interception info process: [" + settings.getProcessName() + "]");
            }

            // insert the traceData data
            values.put("process_id", processId);
            values.put("supported_perm", traceData.getCategory());
            values.put("restricted_perm", traceData.getLevel());
            values.put("modification_stamp", traceData.getTimestamp());

            result = db.insert("settings_trace", values);
            if (result == -1) {
                throw new DatabaseException("Can't insert settings-trace. process: [" + settings.getProcessName() + "]");
            }
            values.clear();

            // finally, create the settings table entry
            settings.setProcessId(processId);
            // The id is set on the settings object first because toContentValues receives only
            // that object when it builds the settings row.
            values = PermissionValues.toContentValues(settings);

            result = db.insert("settings", values);

            if (result == -1) {
                throw new DatabaseException("Can't insert privacy settings. process: [" + settings.getProcessName() + "]");
            }

            values.clear();

            settingsCache.removeByTag(settings.getProcessName());

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager::can't save settings to database for process: [" +
                    settings.getProcessName() + "]");
            XposedBridge.log(e);
            throw new DatabaseException("Can't save settings to db for process: [" + settings.getProcessName() + "]", e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Inserts a process row, then one package row per name, with uid left NULL. It starts no
     * transaction of its own, so it depends on the caller's transaction for rollback. The lock is
     * taken again, which works because it is reentrant. An empty array stores only the process.
     * Any failure, including a -1 from the insert, becomes DatabaseException. Returns the row id
     * of the new process.
     */
    private Long insertProcess(String processName, String[] packages) throws DatabaseException {
        Long inserted;
        long result;
        StatementWrapper stmt = null;
        try {
            lock.lock();
            db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("process_name", processName);

            // With the unique constraint on process_name, an existing name makes the insert fail
            // with -1.
            result = db.insert("process", values);
            inserted = result;

            // Throwing here sends a failed insert into the same catch block as every other error.
            if (result == -1) {
                throw new Exception("");
            }

            values.clear();

            // insert packages for this process
            stmt = db.compileStatement("INSERT INTO package " +
                    "(process_id,package_name,uid) VALUES (?,?,?)");

            // Each row binds process id, package name and NULL uid in that order, then clears the
            // bindings so the next row starts again.
            for (int i = 0; i < packages.length; i++) {
                stmt.bindLong(inserted);
                stmt.bindString(packages[i]);
                stmt.bindNull();
                stmt.executeInsert();
                stmt.clearBindings();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            XposedBridge.log("DBManager::handleNewProcess:: can't insert new process to database. " +
                    "process: [" + processName + "]");
            XposedBridge.log(t);
            throw new DatabaseException("can't insert new process to database. process: [" + processName + "]");
        } finally {
            if (stmt != null) {
                stmt.releaseReference();
            }
            lock.unlock();
        }

        return inserted;
    }

    /**
     * Writes one permission of a process: it creates the process if needed, updates or inserts its
     * settings, interception and trace rows, then refreshes the cache. All of this runs in one
     * transaction while the lock is held. An empty or null name returns without doing anything.
     * Every failure becomes DatabaseException and rolls back the transaction, including any
     * process created here. logActive is used only when the settings row is first created.
     */
    private void saveSingleSetting(int permId, String processName,
                                   byte privacyState, int level, boolean logActive, boolean isIntercepted) throws DatabaseException {
        if (processName == null || TextUtils.isEmpty(processName)) {
            return;
        }

        try {
            lock.lock();
            db = getDatabase();
            db.beginTransaction();
            // Looked up inside the transaction. A process created just below therefore disappears
            // again if a later step throws.
            Long dbId = getProcessId(processName);
            boolean hasProcess = dbId != null;

            ContentValues values = new ContentValues();

            if (!hasProcess) {
                // generate metadata
                String[] packageNames = ServerUtils.getPackagesByProcess(appContext, processName);

                // insert process data with:
                // - the process/package name
                // - get packages from process
                dbId = insertProcess(processName, packageNames);
            }

            // Checks whether a settings row exists for this process id, which decides between the
            // update path and the insert path.
            boolean hasSettings = false;
            Cursor cursor = db.rawQuery("SELECT settings_id FROM process, settings WHERE process.process_id=? " +
                            "AND process.process_id=settings.process_id",
                    new String[]{String.valueOf(dbId)});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    hasSettings = true;
                }
                cursor.close();
            }

            long retValue = -1;
            final Permission permission = Permission.fromId(permId);
            boolean shouldChangeMask = false;

            // The existing settings are loaded first, so only the columns of this permission that
            // actually changed are written back.
            if (hasSettings) {
                // update case
                // Retrieve the old PrivacySettings first!
                PrivacySettings settings = getPrivacySettings(processName);

                // The settings row is written only when the state changed, and shouldChangeMask
                // records that for the restricted_perm count below.
                if (settings.getOption(permission) != privacyState) {
                    shouldChangeMask = true;
                    settings.setOption(permission, privacyState);
                    values = PermissionValues.toValues(permission, settings);

                    retValue = db.update("settings", values, "process_id=?",
                            new String[]{String.valueOf(dbId)});

                    if (retValue <= 0) {
                        throw new DatabaseException("DBMANAGER:: UPDATE PROCEDURE:: Can't update single setting. process: " +
                                "[" + processName + "]");
                    }

                    // clear values
                    values.clear();
                }

                // check if interception was changed
                if (settings.isIntercepted(permission) != isIntercepted) {
                    settings.setInterception(permission, isIntercepted);
                    values = PermissionValues.toInterceptionValues(permission, settings);

                    retValue = db.update("interception_info", values, "process_id=?",
                            new String[]{String.valueOf(dbId)});

                    if (retValue <= 0) {
                        throw new DatabaseException("DBMANAGER:: UPDATE PROCEDURE:: Can't update single " +
                                "interception info. process: [" + processName + "]");
                    }

                    // clear values
                    values.clear();
                }

                // The supported count is the number of Permission entries expanded from the
                // permissions that PermissionLoader collects for this level.
                final String[] perms = PermissionLoader.collectPermissions(level, appContext);
                final Permission[] categoryPerms = PermissionLoader.expandPermissions(perms);
                final int supportedPerms = categoryPerms.length;

                // restricted_perm is recomputed with countEnabled only when the state changed;
                // otherwise the stored count stays.
                if (shouldChangeMask) {
                    values.put("restricted_perm", PermissionValues.countEnabled(settings, categoryPerms));
                }

                // The trace row is always updated: supported_perm and modification_stamp are
                // rewritten even when neither the state nor the interception flag changed.
                values.put("process_id", dbId);
                values.put("supported_perm", supportedPerms);
                values.put("modification_stamp", System.currentTimeMillis());

                int nRows = db.update("settings_trace", values, "process_id=?",
                        new String[]{String.valueOf(dbId)});

                if (nRows <= 0) {
                    throw new DatabaseException("DBMANAGER:: UPDATE PROCEDURE:: Can't update settings-trace. " +
                            "process: [" + processName + "]");
                }

                values.clear();
            } else {
                // insert case
                PrivacySettings settings = new PrivacySettings(permId, privacyState, logActive);
                // Starts from a PrivacySettings built for this one permission and state, then
                // attaches the process id and the interception flag before any row is built.
                settings.setProcessId(dbId);
                settings.setInterception(permission, isIntercepted);

                // create entry inside InterceptionInfo table
                values = PermissionValues.toProcessValues(settings, dbId);
                retValue = db.insert("interception_info", values);
                values.clear();
                if (retValue == -1) {
                    throw new DatabaseException("DBMANAGER:: NEW INSERT:: Can't insert interception info process: " +
                            "[" + settings.getProcessName() + "]");
                }

                final String[] perms = PermissionLoader.collectPermissions(level, appContext);
                final Permission[] categoryPerms = PermissionLoader.expandPermissions(perms);
                final int supportedPerms = categoryPerms.length;

                // This is the only restricted permission a new row can hold. For example, state 2
                // gives 1 and state 0 gives 0. State 4 gives 0 as well, whatever defaultDenyMode
                // is.
                int restrictedPerms = 0;

                // privacy states 1 to 3 count as restricted
                switch (privacyState) {
                    case 1:
                    case 2:
                    case 3:
                        restrictedPerms += 1;
                        break;
                    default:
                        break;
                }

                // One timestamp, taken after the interception row is in place, becomes the trace's
                // modification_stamp.
                final long timestamp = System.currentTimeMillis();


                // set tracer data into settings-trace table
                values.put("process_id", dbId);
                values.put("supported_perm", supportedPerms);
                values.put("restricted_perm", restrictedPerms);
                values.put("modification_stamp", timestamp);

                retValue = db.insert("settings_trace", values);

                if (retValue == -1) {
                    throw new DatabaseException("DBMANAGER:: NEW INSERT:: Can't insert settings-trace. " +
                            "process: [" + settings.getProcessName() + "]");
                }
                values.clear();


                // finally create the settings table entry
                values = PermissionValues.toContentValues(settings);
                retValue = db.insert("settings", values);

                if (retValue == -1) {
                    throw new DatabaseException("DBMANAGER:: NEW INSERT:: Can't insert privacy settings. " +
                            "process: [" + settings.getProcessName() + "]");
                }

                // clear values
                values.clear();
            }

            // Holds the cache monitor so the read, drop and re-put happen as one step for code
            // locking the same object. A cached entry for this permission is rebuilt with the new
            // state and interception flag but keeps its log flag; state 4 is mapped and marked as
            // getRequest does. Every other entry of the process is dropped.
            synchronized (settingsCache) {
                // refresh a cached entry of this permission with the new values
                String key = RequestDataCache.buildKey(processName, (short) permId);
                RequestData cachedValue = settingsCache.getRequest(key);
                RequestData requestData = cachedValue;
                // Only an entry that was already cached is rebuilt. With no cached entry,
                // requestData stays null.
                if (cachedValue != null) {
                    requestData = new RequestData((short) permId, privacyState, processName,
                            isIntercepted, cachedValue.isLogActive());
                    if (privacyState == 4) {
                        requestData.markDefaultPrivacyMode();
                        requestData.setPrivacyMode(defaultDenyMode);
                    }
                }
                settingsCache.removeByTag(processName);
                settingsCache.putRequest(key, requestData);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            XposedBridge.log("DBManager:: can't save single setting to database for process: [" +
                    processName + "]");
            XposedBridge.log(e);
            throw new DatabaseException("DBManager:: can't save single setting to database for process: [" +
                    processName + "]", e);
        } finally {
            db.endTransaction();
            lock.unlock();
        }
    }

    /**
     * Saves one permission with logActive false. That flag only matters when the settings row is
     * created; an existing row keeps its log state.
     */
    @Override
    public final void addRecord(int permId, String processName, byte privacyState, int level, boolean isIntercepted) throws DatabaseException {
        saveSingleSetting(permId, processName, privacyState, level, false, isIntercepted);
    }


    /**
     * Creates default settings for a process that is not stored yet. If the process is already
     * stored, the call logs and returns. The existence check holds a permit, and getProcessId
     * takes a second one. If the check throws, hasProcess stays false and the save is attempted
     * anyway. Errors from the save are logged and not rethrown.
     */
    @Override
    public final void updateLevel(String processName, int level) {
        boolean hasProcess = false;

        try {
            permits.acquire();
            db = getDatabase();

            hasProcess = getProcessId(processName) != null;
        } catch (Throwable t) {
            XposedBridge.log("DBMANAGER:: can't check if process already exists.");
            XposedBridge.log(t);
        } finally {
            permits.release();
        }

        if (hasProcess) {
            XposedBridge.log("DBMANAGER:: ERROR: Can't handle intercept new installed application " +
                    "because process already exists");
            return;
        }

        // Permission id 0 with state 4, meaning the default mode, with logging on and interception
        // on; the insert path of saveSingleSetting also creates the process and its packages.
        try {
            saveSingleSetting(0, processName,
                    (byte) 4, level, true, true);
        } catch (Throwable t) {
            XposedBridge.log("DBMANAGER:: something went wrong while trying to handle new intercept " +
                    "new installed application");
            XposedBridge.log(t);
        }
    }

    /**
     * Breaks the link to the context and provider, clears the cache and closes and releases the
     * last wrapper. Any method called afterwards fails when getDatabase finds no provider.
     */
    @Override
    public final void shutdown() {
        appContext = null;
        dbProvider = null;
        if (settingsCache != null) {
            settingsCache.clear();
        }
        // Only the last wrapper stored in the shared field is closed; wrappers handed out earlier
        // are not tracked here.
        if (db != null) {
            db.close();
            db.release();
        }
        db = null;
    }

    /**
     * Fetches a wrapper from the provider on every call and also stores it in the shared field,
     * which the caller's finally block later uses.
     */
    private DatabaseWrapper getDatabase() {
        db = dbProvider.getDatabase();
        return db;
    }

}
