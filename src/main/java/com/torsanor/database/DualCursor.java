/*
 * Presents one Cursor over either a SQLCipher cursor or a platform cursor, so rows from either
 * database can be read through a single type. Each wrap overload picks the matching private
 * constructor, which stores the cursor in its own field and records mode: 0 for SQLCipher, 1 for
 * platform. Every method then switches on mode and forwards to the stored cursor, returning its
 * result unchanged. Because the class implements both cursor interfaces, an instance can be passed
 * to code written against either one. mode is private and per instance and is set only in the
 * constructors, so a DualCursor never changes backend.
 */
package com.torsanor.database;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public final class DualCursor implements Cursor, net.sqlcipher.Cursor {
	/**
	 * Each constructor fills only one of these two fields and the other stays null; methods read
	 * only the field that mode selects.
	 */
	private net.sqlcipher.Cursor cipherCursor;
	private Cursor platformCursor;
	// 0 = SQLCipher cursor, 1 = platform cursor
	private byte mode;

	/**
	 * A null argument is stored as is, and every forwarding call on the result then throws
	 * NullPointerException.
	 */
	public static final DualCursor wrap(net.sqlcipher.Cursor cursor) {
		return new DualCursor(cursor);
	}

	public static final DualCursor wrap(Cursor cursor) {
		return new DualCursor(cursor);
	}

	private DualCursor(net.sqlcipher.Cursor cursor) {
		cipherCursor = cursor;
		// From here on every call is sent to cipherCursor.
		mode = 0;
	}

	private DualCursor(Cursor cursor) {
		platformCursor = cursor;
		// From here on every call is sent to platformCursor.
		mode = 1;
	}

	public final int getCount() {
		// Every default branch in this class is unreachable, because each constructor sets mode to
		// 0 or 1. The initial result values exist so that the variable is definitely assigned when
		// the method returns.
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getCount();
			break;
		case 1:
			result = platformCursor.getCount();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Positions are zero-based; before the first move the wrapped cursor reports -1.
	 */
	public final int getPosition() {
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getPosition();
			break;
		case 1:
			result = platformCursor.getPosition();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * offset is relative to the current position, so from -1 a move(1) lands on row 0; moving past
	 * either end returns false and leaves the cursor before the first row or after the last.
	 */
	public final boolean move(int offset) {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.move(offset);
			break;
		case 1:
			result = platformCursor.move(offset);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Valid targets run from -1 to getCount(). For example, with 3 rows moveToPosition(3) returns
	 * false and leaves the cursor after the last row.
	 */
	public final boolean moveToPosition(int position) {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.moveToPosition(position);
			break;
		case 1:
			result = platformCursor.moveToPosition(position);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns false for an empty result set, which makes it the usual emptiness check before
	 * reading.
	 */
	public final boolean moveToFirst() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.moveToFirst();
			break;
		case 1:
			result = platformCursor.moveToFirst();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean moveToLast() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.moveToLast();
			break;
		case 1:
			result = platformCursor.moveToLast();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Looping on moveToNext() from the initial -1 position visits every row once and ends after
	 * the last row.
	 */
	public final boolean moveToNext() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.moveToNext();
			break;
		case 1:
			result = platformCursor.moveToNext();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean moveToPrevious() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.moveToPrevious();
			break;
		case 1:
			result = platformCursor.moveToPrevious();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean isFirst() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.isFirst();
			break;
		case 1:
			result = platformCursor.isFirst();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean isLast() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.isLast();
			break;
		case 1:
			result = platformCursor.isLast();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean isBeforeFirst() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.isBeforeFirst();
			break;
		case 1:
			result = platformCursor.isBeforeFirst();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean isAfterLast() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.isAfterLast();
			break;
		case 1:
			result = platformCursor.isAfterLast();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns -1 for an unknown column name, so check the result before passing it to a getter;
	 * the 0 initial value is not what a missing column yields.
	 */
	public final int getColumnIndex(String columnName) {
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getColumnIndex(columnName);
			break;
		case 1:
			result = platformCursor.getColumnIndex(columnName);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Throws IllegalArgumentException for an unknown column instead of returning -1.
	 */
	public final int getColumnIndexOrThrow(String columnName) {
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getColumnIndexOrThrow(columnName);
			break;
		case 1:
			result = platformCursor.getColumnIndexOrThrow(columnName);
			break;
		default:
			break;
		}
		return result;
	}

	public final String getColumnName(int columnIndex) {
		String result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.getColumnName(columnIndex);
			break;
		case 1:
			result = platformCursor.getColumnName(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final String[] getColumnNames() {
		String[] result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.getColumnNames();
			break;
		case 1:
			result = platformCursor.getColumnNames();
			break;
		default:
			break;
		}
		return result;
	}

	public final int getColumnCount() {
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getColumnCount();
			break;
		case 1:
			result = platformCursor.getColumnCount();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Getters read the column at the current row, so the cursor must first be moved onto a row;
	 * before the first row or after the last, the wrapped cursor rejects the read.
	 */
	public final byte[] getBlob(int columnIndex) {
		byte[] result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.getBlob(columnIndex);
			break;
		case 1:
			result = platformCursor.getBlob(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final String getString(int columnIndex) {
		String result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.getString(columnIndex);
			break;
		case 1:
			result = platformCursor.getString(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		switch (mode) {
		case 0:
			cipherCursor.copyStringToBuffer(columnIndex, buffer);
			break;
		case 1:
			platformCursor.copyStringToBuffer(columnIndex, buffer);
			break;
		default:
			break;
		}
	}

	/**
	 * How values are converted between column types is decided by the wrapped cursor, not here.
	 */
	public final short getShort(int columnIndex) {
		short result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getShort(columnIndex);
			break;
		case 1:
			result = platformCursor.getShort(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final int getInt(int columnIndex) {
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getInt(columnIndex);
			break;
		case 1:
			result = platformCursor.getInt(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final long getLong(int columnIndex) {
		long result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getLong(columnIndex);
			break;
		case 1:
			result = platformCursor.getLong(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final float getFloat(int columnIndex) {
		float result = 0f;
		switch (mode) {
		case 0:
			result = cipherCursor.getFloat(columnIndex);
			break;
		case 1:
			result = platformCursor.getFloat(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final double getDouble(int columnIndex) {
		double result = 0d;
		switch (mode) {
		case 0:
			result = cipherCursor.getDouble(columnIndex);
			break;
		case 1:
			result = platformCursor.getDouble(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Use this to tell a stored NULL apart from a stored 0 or empty value, since the typed getters
	 * do not signal NULL themselves.
	 */
	public final boolean isNull(int columnIndex) {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.isNull(columnIndex);
			break;
		case 1:
			result = platformCursor.isNull(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

	public final void deactivate() {
		switch (mode) {
		case 0:
			cipherCursor.deactivate();
			break;
		case 1:
			platformCursor.deactivate();
			break;
		default:
			break;
		}
	}

	/**
	 * Kept to satisfy the Cursor interface; it re-runs the wrapped cursor's query and returns
	 * false if that fails.
	 */
	@Deprecated
	public final boolean requery() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.requery();
			break;
		case 1:
			result = platformCursor.requery();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Closes only the wrapped cursor; the database it came from stays open.
	 */
	public final void close() {
		switch (mode) {
		case 0:
			cipherCursor.close();
			break;
		case 1:
			platformCursor.close();
			break;
		default:
			break;
		}
	}

	public final boolean isClosed() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.isClosed();
			break;
		case 1:
			result = platformCursor.isClosed();
			break;
		default:
			break;
		}
		return result;
	}

	public final void registerContentObserver(ContentObserver observer) {
		switch (mode) {
		case 0:
			cipherCursor.registerContentObserver(observer);
			break;
		case 1:
			platformCursor.registerContentObserver(observer);
			break;
		default:
			break;
		}
	}

	public final void unregisterContentObserver(ContentObserver observer) {
		switch (mode) {
		case 0:
			cipherCursor.unregisterContentObserver(observer);
			break;
		case 1:
			platformCursor.unregisterContentObserver(observer);
			break;
		default:
			break;
		}
	}

	public final void registerDataSetObserver(DataSetObserver observer) {
		switch (mode) {
		case 0:
			cipherCursor.registerDataSetObserver(observer);
			break;
		case 1:
			platformCursor.registerDataSetObserver(observer);
			break;
		default:
			break;
		}
	}

	public final void unregisterDataSetObserver(DataSetObserver observer) {
		switch (mode) {
		case 0:
			cipherCursor.unregisterDataSetObserver(observer);
			break;
		case 1:
			platformCursor.unregisterDataSetObserver(observer);
			break;
		default:
			break;
		}
	}

	/**
	 * Registers the wrapped cursor for change notifications on uri through cr; getNotificationUri
	 * then reports this uri.
	 */
	public final void setNotificationUri(ContentResolver cr, Uri uri) {
		switch (mode) {
		case 0:
			cipherCursor.setNotificationUri(cr, uri);
			break;
		case 1:
			platformCursor.setNotificationUri(cr, uri);
			break;
		default:
			break;
		}
	}

	/**
	 * Suppressed because getNotificationUri on the platform Cursor needs API level 19.
	 */
	@SuppressLint("NewApi")
	public final Uri getNotificationUri() {
		Uri result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.getNotificationUri();
			break;
		case 1:
			result = platformCursor.getNotificationUri();
			break;
		default:
			break;
		}
		return result;
	}

	public final boolean getWantsAllOnMoveCalls() {
		boolean result = false;
		switch (mode) {
		case 0:
			result = cipherCursor.getWantsAllOnMoveCalls();
			break;
		case 1:
			result = platformCursor.getWantsAllOnMoveCalls();
			break;
		default:
			break;
		}
		return result;
	}

	public final Bundle getExtras() {
		Bundle result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.getExtras();
			break;
		case 1:
			result = platformCursor.getExtras();
			break;
		default:
			break;
		}
		return result;
	}

	public final void setExtras(Bundle extras) {
		switch (mode) {
		case 0:
			cipherCursor.setExtras(extras);
			break;
		case 1:
			platformCursor.setExtras(extras);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the Bundle to the wrapped cursor's out-of-band handler; the reply depends entirely on
	 * that cursor.
	 */
	public final Bundle respond(Bundle extras) {
		Bundle result = null;
		switch (mode) {
		case 0:
			result = cipherCursor.respond(extras);
			break;
		case 1:
			result = platformCursor.respond(extras);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * The result is one of the Cursor FIELD_TYPE constants, read for the column at the current
	 * row.
	 */
	public final int getType(int columnIndex) {
		int result = 0;
		switch (mode) {
		case 0:
			result = cipherCursor.getType(columnIndex);
			break;
		case 1:
			result = platformCursor.getType(columnIndex);
			break;
		default:
			break;
		}
		return result;
	}

}
