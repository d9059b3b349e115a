/*
 * Wraps one compiled statement, from SQLCipher or the platform, and forwards inserts, bindings and
 * release to it, choosing the target by a per-instance mode byte that the wrap overload sets. The
 * bind methods take no index: bindLong fills parameter 1, bindString parameter 2 and bindNull
 * parameter 3, so SQL passed to DatabaseWrapper.compileStatement must put its placeholders in that
 * order. A typical cycle per row is clearBindings, the binds, then executeInsert, with
 * releaseReference once the statement is no longer needed.
 */
package com.torsanor.database;

import android.database.sqlite.SQLiteStatement;

public final class StatementWrapper {
	// 0 = SQLCipher statement, 1 = platform statement
	private byte mode;
	private SQLiteStatement platformStatement;
	private net.sqlcipher.database.SQLiteStatement cipherStatement;
	
	public static final StatementWrapper wrap(SQLiteStatement statement) {
		return new StatementWrapper(statement);
	}

	public static final StatementWrapper wrap(net.sqlcipher.database.SQLiteStatement statement) {
		return new StatementWrapper(statement);
	}
	
	private StatementWrapper(SQLiteStatement statement) {
		platformStatement = statement;
		mode = 1;
	}
	
	private StatementWrapper(net.sqlcipher.database.SQLiteStatement statement) {
		cipherStatement = statement;
		mode = 0;
	}
	
	/**
	 * Returns the new row ID, or -1 when the wrapped statement reports that the insert failed.
	 */
	public final long executeInsert() {
		long result = 0;
		switch (mode) {
		case 0:
			result = cipherStatement.executeInsert();
			break;
		case 1:
			result = platformStatement.executeInsert();
			break;

		default:
			break;
		}
		return result;
	}
	
	@Override
	public final String toString() {
		// The empty string is returned only for a mode that neither constructor sets.
		String result = "";
		switch (mode) {
		case 0:
			result = cipherStatement.toString();
			break;
		case 1:
			result = platformStatement.toString();
			break;

		default:
			break;
		}
		return result;
	}
	
	/**
	 * Parameter indexes are one-based, so this needs a statement with at least three ?
	 * placeholders.
	 */
	public final void bindNull() {
		switch (mode) {
		case 0:
			cipherStatement.bindNull(3);
			break;
		case 1:
			platformStatement.bindNull(3);
			break;

		default:
			break;
		}
	}
	
	public final void bindLong(long value) {
		switch (mode) {
		case 0:
			cipherStatement.bindLong(1, value);
			break;
		case 1:
			platformStatement.bindLong(1, value);
			break;

		default:
			break;
		}
	}
	
	public final void bindString(String value) {
		switch (mode) {
		case 0:
			cipherStatement.bindString(2, value);
			break;
		case 1:
			platformStatement.bindString(2, value);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Resets every bound parameter so that values from the previous row do not carry into the next
	 * execution.
	 */
	public final void clearBindings() {
		switch (mode) {
		case 0:
			cipherStatement.clearBindings();
			break;
		case 1:
			platformStatement.clearBindings();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Drops this wrapper's reference to the compiled statement; do not run or bind it afterwards.
	 */
	public final void releaseReference() {
		switch (mode) {
		case 0:
			cipherStatement.releaseReference();
			break;
		case 1:
			platformStatement.releaseReference();
			break;

		default:
			break;
		}
	}
}
