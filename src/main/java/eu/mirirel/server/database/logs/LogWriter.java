package eu.mirirel.server.database.logs;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import de.robv.android.xposed.XposedBridge;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Background thread that does logs persistance
 *
 */
final class LogWriter implements Runnable {

	final LogDatabase owner;
	private final Map pending;

	/**
	 * logs maps a process name to a LinkedList of LogEntry. The map is emptied after a successful
	 * write.
	 */
	LogWriter(LogDatabase log, Map logs) {
		owner = log;
		pending = logs;
	}

	@Override
	public final void run() {
		boolean success = false;
		// set once the catch block has reported the failure
		boolean failureReported = false;
		// set while a transaction begun here is open, so only that one is ended in finally
		boolean inTransaction = false;
		try {
			// the fair lock serializes snapshot writes
			owner.lock.lock();
			// Get single writable database instance for all the transactions...
			owner.getDatabase();
			// All packages go into one transaction, so one failed insert rolls back the whole
			// snapshot.
			owner.database.beginTransactionNonExclusive();
			inTransaction = true;
			Set keys = pending.keySet();
			int size = keys.size();
			String[] pkgs = (String[]) keys.toArray(new String[size]);
			for (int i = 0; i < size; i++) {
				// Get package - logs mapping
				LinkedList list = (LinkedList) pending.get(pkgs[i]);
				if (list == null || list.isEmpty()) {
					continue;
				}
				// Get package name and create new trigger/table if necessary... 
				String pkgName = ((LogEntry) list.get(0)).getProcessName();
				String quotedName = LogDatabase.escapeName(pkgName);

				// The trigger is created only together with a new table, because CREATE TRIGGER
				// here has no IF NOT EXISTS and would fail on a second run.
				if (!owner.tableExists(pkgName)) {
					owner.database.execSQL(String.format(LogDatabase.LOG_TABLE_CREATE_SQL, quotedName));
					owner.database.execSQL(String.format(LogDatabase.LOG_TABLE_TRIGGER_CREATE_SQL, quotedName, quotedName, quotedName, quotedName, quotedName));
				}

				String query = String.format(LogDatabase.LOG_INSERT_SQL, quotedName);
				SQLiteStatement insertStmt = owner.database.compileStatement(query);
				// Walk through messages and add instructions to update the DB
				int listSize = list.size();
				for (int j = 0; j < listSize; j++) {
					LogEntry logEntry = (LogEntry) list.get(j);
					if (logEntry == null) {
						continue;
					}
					insertStmt.bindString(1, logEntry.getMethodName());
					insertStmt.bindLong(2, logEntry.getTimestamp());
					insertStmt.bindLong(3, logEntry.getResult());
					insertStmt.bindLong(4, logEntry.isLocationBased() ? 1 : 0);
					String string = logEntry.getReturnValue();
					if (string != null) {
						insertStmt.bindString(5, string);
					} else {
						insertStmt.bindNull(5);
					}
					insertStmt.bindLong(6, logEntry.getPermId());
					// executeInsert returns -1 on failure. Throwing here skips
					// setTransactionSuccessful, so everything rolls back.
					long result = insertStmt.executeInsert();

					if (result == -1) {
						throw new SQLiteException("Can't insert log record to database.");
					}
					insertStmt.clearBindings();
				}

				insertStmt.releaseReference();
				list.clear();
			}
			pending.clear();
			keys.clear();
			// Mark that we set DB transaction success, commit, and only then notify the listener
			owner.database.setTransactionSuccessful();
			inTransaction = false;
			owner.database.endTransaction();
			owner.callback.onUpdateSuccess();
			success = true;
			System.gc();
		} catch (Throwable e) {
			XposedBridge.log("LOG::DB:: can't insert log records into the database");
			XposedBridge.log(e);
			// failureReported stops the finally block from reporting the same failure a second
			// time.
			owner.callback.onUpdateFailure();
			failureReported = true;
		} finally {
			// Ends a transaction left open by a failure, which rolls it back.
			if (inTransaction) {
				owner.database.endTransaction();
			}
			if (!success && !failureReported) {
				owner.callback.onUpdateFailure();
			}
			// A failing unlock is only logged, so it does not replace the write's outcome.
			try {
				owner.lock.unlock();
			} catch (Throwable e) {
				XposedBridge.log(e);
			}
		}
	}
}
