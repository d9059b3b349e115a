/*
 * Stores log entries in the logs.db SQLite file, one table per process name. LogWriter creates
 * each table on its first write, together with a trigger that trims the table once it holds more
 * than 250 rows. persistSnapshot hands a map of entry lists to a LogWriter on a pool of five
 * daemon threads; each writer takes the fair lock, uses the handle cached by getDatabase and
 * reports the outcome to the UpdateListener. getLogs reads a table back as LogEntry objects. The
 * static current points at the most recently built instance, so release can stop that instance's
 * pool and close it.
 */
package eu.mirirel.server.database.logs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.robv.android.xposed.XposedBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import eu.mirirel.server.database.model.BaseDatabaseHelper;

/**
 * 
 * SQLite database helper that handles adding and fetching logs
 * 
 *
 */
public final class LogDatabase extends BaseDatabaseHelper implements SnapshotSink {

	protected static final String TAG = LogDatabase.class.getSimpleName();

	/**
	 * The column order here matches the cursor indexes 0 to 5 that getLogs passes to the LogEntry
	 * constructor.
	 */
	static final String LOG_SELECT_SQL = "SELECT method_name,timestamp,result,location_based,return_value,perm_id FROM '%s' ORDER BY 'timestamp' ASC";
	static final String LOG_SQL_CHECK_TABLE_EXISTS = "SELECT name FROM sqlite_master WHERE type='table' AND name='%s'";
	static final String LOG_TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS '%s'  ( log_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, method_name TEXT NOT NULL, timestamp INTEGER NOT NULL, result INTEGER NOT NULL, location_based boolean NOT NULL, return_value TEXT, perm_id INTEGER NOT NULL );";
	/**
	 * After each insert, if the table has more than 250 rows, this deletes every row whose
	 * timestamp falls past the 250 newest.
	 */
	static final String LOG_TABLE_TRIGGER_CREATE_SQL = "CREATE TRIGGER 'trim_to_size_%s' AFTER INSERT ON '%s' FOR EACH ROW WHEN ((SELECT COUNT(*) FROM '%s') > 250) BEGIN DELETE FROM '%s' WHERE timestamp IN (SELECT timestamp FROM '%s' ORDER BY timestamp DESC LIMIT -1 OFFSET 250); END;";
	/**
	 * The six placeholders are bound by LogWriter in this column order; location_based is stored
	 * as 1 or 0.
	 */
	static final String LOG_INSERT_SQL = "INSERT INTO '%s' (method_name,timestamp,result,location_based,return_value,perm_id) VALUES (?,?,?,?,?,?)";

	/**
	 * This is the cached handle that getDatabase replaces. tableExists reads it directly, so
	 * getDatabase must have run before tableExists is called.
	 */
	SQLiteDatabase database;
	/**
	 * LogWriter holds this fair lock for a whole snapshot, so snapshots are written one at a time
	 * even though the pool has five threads.
	 */
	final ReentrantLock lock;
	UpdateListener callback;
	private ExecutorService executor;
	/** The open log database of this process, if any. */
	private static LogDatabase current;

	/**
	 * Each construction overwrites current, so release only reaches the instance built last.
	 */
	public LogDatabase(Context context, UpdateListener listener) {
		super(context, "logs.db", 1);
		lock = new ReentrantLock(true);
		callback = listener;
		executor = Executors.newFixedThreadPool(5, new LogThreadFactory(this));
		current = this;
	}

	/**
	 * Stops the log writers and closes the open log database; pending snapshots are dropped.
	 */
	public static void release() {
		LogDatabase database = current;
		current = null;
		if (database != null) {
			// shutdownNow interrupts a running writer and drops any queued ones, so those
			// snapshots are never written.
			database.executor.shutdownNow();
			database.close();
		}
	}

	/**
	 * The tables are created per process by LogWriter, so there is nothing to set up here.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Doubles single quotes so the name can be placed inside a quoted SQL name or literal
	static String escapeName(String name) {
		// String.valueOf turns null into "null". For example, a'b becomes a''b.
		return String.valueOf(name).replace("'", "''");
	}

	/**
	 * Returns an empty list when the package has no table yet; on any error it logs the failure
	 * and returns whatever entries were read before it.
	 */
	public final List getLogs(String pkgName) {
		List list = new ArrayList();
		Cursor log = null;
		try {
			// Lazily get the database instance
			getDatabase();
			if (!tableExists(pkgName)) {
				return list;
			}
			String selectQuery = String.format(LOG_SELECT_SQL, escapeName(pkgName));
			log = database.rawQuery(selectQuery, null);
			if (log != null && log.moveToFirst()) {
				do {
					// result is read as a short and narrowed to a byte; a location_based value of
					// 1 becomes true.
					list.add(new LogEntry(pkgName, log.getString(0), log.getLong(1), (byte) log.getShort(2), log.getShort(3) == 1, log.getString(4), log.getInt(5)));
				} while (log.moveToNext());
			}
			log.close();
		} catch (Throwable e) {
			XposedBridge.log("LOG::DB:: can't fetch logs for process: [" + pkgName + "]");
			XposedBridge.log(e);
		} finally {
			if (log != null) {
				log.close();
			}
		}
		return list;
	}

	final SQLiteDatabase getDatabase() {
		// The handle is reopened whenever it is missing, closed or read-only.
		if (database == null || !database.isOpen() || database.isReadOnly()) {
			database = getWritableDatabase();
		}
		return database;
	}

	@Override
	public final void persistSnapshot(Map logsMap) {
		// Returns at once, and the map is written later on a pool thread. After committing, the
		// writer clears the map and its lists.
		executor.execute(new LogWriter(this, logsMap));
	}

	final boolean tableExists(String tableName) {
		boolean exists = false;
		String query = String.format(LOG_SQL_CHECK_TABLE_EXISTS, escapeName(tableName));

		Cursor cursor = database.rawQuery(query, null);
		// A count above zero means that sqlite_master has a table with this name.
		if (cursor != null && cursor.getCount() > 0) {
			exists = true;
		}
		cursor.close();

		return exists;
	}
}
