/*
 * Routes each database operation to one of two handles, a SQLCipher database or a platform SQLite
 * database, chosen by a static mode byte. The wrap factory builds an instance around a platform
 * database and sets mode to 1, so every shown path dispatches to the platform handle. Query
 * results come back as DualCursor and compiled statements as StatementWrapper, and each of those
 * does its own two-way dispatch. Callers keep the usual order: beginTransaction, the work,
 * setTransactionSuccessful, then endTransaction.
 */
package com.torsanor.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Suppresses lint's API-level check, which beginTransactionNonExclusive (API level 11) would
 * otherwise trigger.
 */
@SuppressLint("NewApi")
public final class DatabaseWrapper {

	private SQLiteDatabase cipherDatabase;
	private android.database.sqlite.SQLiteDatabase platformDatabase;

	/**
	 * Read only by the SQLCipher branch of beginTransaction, which opens a transaction there only
	 * when this is true.
	 */
	private boolean exclusive;
	// 0 = SQLCipher database, 1 = platform database
	private static byte mode;

	public static final DatabaseWrapper wrap(
			android.database.sqlite.SQLiteDatabase database) {
		return new DatabaseWrapper(database);
	}

	private DatabaseWrapper(android.database.sqlite.SQLiteDatabase database) {
		platformDatabase = database;
		// mode is static, so this assignment switches every DatabaseWrapper instance to the
		// platform branch, not just this one.
		mode = 1;
	}

	/**
	 * Drops both handles without closing them; call close first if the database should be shut,
	 * because after this any dispatching method meets a null handle.
	 */
	public final void release() {
		platformDatabase = null;
		cipherDatabase = null;
	}

	public final void beginTransaction() {
		switch (mode) {
		case 0:
			if (exclusive)
				cipherDatabase.beginTransaction();
			break;
		case 1:
			// Non-exclusive mode lets other connections keep reading while this transaction is
			// open, unlike plain beginTransaction.
			platformDatabase.beginTransactionNonExclusive();
			break;
		default:
			break;
		}
	}

	public final void endTransaction() {
		switch (mode) {
		case 0:
			cipherDatabase.endTransaction();
			break;
		case 1:
			platformDatabase.endTransaction();
			break;
		default:
			break;
		}
	}

	public final void setTransactionSuccessful() {
		switch (mode) {
		case 0:
			cipherDatabase.setTransactionSuccessful();
			break;
		case 1:
			platformDatabase.setTransactionSuccessful();
			break;
		default:
			break;
		}
	}

	public final StatementWrapper compileStatement(String sql) {
		// The null initial value is needed because the default branch assigns nothing; it is
		// returned only for a mode other than 0 or 1.
		StatementWrapper result = null;
		switch (mode) {
		case 0:
			result = StatementWrapper.wrap(cipherDatabase
					.compileStatement(sql));
			break;
		case 1:
			result = StatementWrapper.wrap(platformDatabase
					.compileStatement(sql));
			break;
		default:
			break;
		}
		return result;
	}

	public final DualCursor query(String tableName, String[] projections,
			String selection, String[] selectionArgs) {
		DualCursor result = null;
		switch (mode) {
		case 0:
			// The three trailing nulls leave groupBy, having and orderBy unset, so rows come back
			// ungrouped and in no guaranteed order.
			result = DualCursor.wrap(cipherDatabase.query(tableName,
					projections, selection, selectionArgs, null, null, null));
			break;
		case 1:
			result = DualCursor.wrap(platformDatabase.query(tableName,
					projections, selection, selectionArgs, null, null, null));
			break;
		default:
			break;
		}
		return result;
	}

	public final DualCursor rawQuery(String query, String[] selectionArgs) {
		
		DualCursor result = null;
		switch (mode) {
		case 0:
			result = DualCursor.wrap(cipherDatabase.rawQuery(query,
					selectionArgs));
			break;
		case 1:
			result = DualCursor.wrap(platformDatabase.rawQuery(query,
					selectionArgs));
			break;
		default:
			break;
		}
		return result;
	}

	public final long insert(String tableName, ContentValues values) {
		// insertOrThrow raises SQLException on failure instead of returning -1, so -1 reaches
		// callers only when mode matches no case.
		long result = -1;
		switch (mode) {
		case 0:
			result = cipherDatabase.insertOrThrow(tableName, null, values);
			break;
		case 1:
			result = platformDatabase.insertOrThrow(tableName, null, values);
			break;
		default:
			break;
		}
		return result;
	}

	public final int delete(String tableName, String selection,
			String[] selectionArgs) {
		// Each branch returns the number of rows removed; the 0 initial value stands only for an
		// unmatched mode.
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherDatabase.delete(tableName, selection, selectionArgs);
			break;
		case 1:
			result  = platformDatabase.delete(tableName, selection, selectionArgs);
			break;
		default:
			break;
		}
		return result;
	}

	public final int update(String tableName, ContentValues values,
			String selection, String[] selectionArgs) {
		// Returns the number of rows changed; a selection that matches nothing gives 0, the same
		// as an unmatched mode.
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherDatabase.update(tableName, values, selection, selectionArgs);
			break;
		case 1:
			result  = platformDatabase.update(tableName, values, selection, selectionArgs);
			break;
		default:
			break;
		}
		return result;
	}

	public final void execSQL(String sql) {
		switch (mode) {
		case 0:
			cipherDatabase.execSQL(sql);
			break;
		case 1:
			platformDatabase.execSQL(sql);
		default:
			break;
		}
	}

	/**
	 * Closes the wrapped handle but keeps the reference; release is the separate step that drops
	 * it.
	 */
	public final void close() {
		switch (mode) {
		case 0:
			cipherDatabase.close();
			break;
		case 1:
			platformDatabase.close();
			break;
		default:
			break;
		}
	}

}
