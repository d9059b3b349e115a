/*
 * Migration step that creates the remote_options table, keyed by a unique option name, and then
 * inserts three option rows taken from its fields. MigrationUtils runs getSql before apply, so the
 * table exists by the time the inserts run. The inserted values come from the setters, which must
 * be called before apply.
 */
package eu.mirirel.server.database.model.migration;

import android.content.ContentValues;

import com.torsanor.database.DatabaseWrapper;

/**
 * 
 * Database migration that inserts known remote options into remote_options table
 * 
 *
 */
public final class RemoteOptionsMigration extends Migration{
	
	/**
	 * These fields are not set by the constructor, so they stay 0, 0 and false unless the setters
	 * run.
	 */
	private byte defaultPrivacyMode;
	private byte softcodedDefaultDeny;
	private boolean interceptionMode;

	public RemoteOptionsMigration(String table) {
		// The table is fixed, so the name passed in only reaches getTable; column and type are
		// null because nothing here uses them.
		super(table, null, null);
	}

	@Override
	public final String getSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS remote_options");//$NON-NLS-1$
		sb.append(" ( ");//$NON-NLS-1$
		sb.append("options_id INTEGER ").append("NOT NULL PRIMARY KEY AUTOINCREMENT").append(", ");//$NON-NLS-1$//$NON-NLS-2$
		sb.append("option TEXT ").append("NOT NULL").append(", ");//$NON-NLS-1$//$NON-NLS-2$
		sb.append("value INTEGER ").append("NOT NULL").append(", ");//$NON-NLS-1$//$NON-NLS-2$
		// The UNIQUE constraint allows only one row per option name.
		sb.append("CONSTRAINT option ").append("UNIQUE (option)");//$NON-NLS-1$//$NON-NLS-2$
		sb.append(" );");//$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * One ContentValues object is reused for all three inserts, and it is cleared between them so
	 * no column carries over.
	 */
	@Override
	public final void apply(DatabaseWrapper database) {
		
		ContentValues cv = new ContentValues();
		// add pref_default_privacy_mode
		cv.put("option", "pref_default_privacy_mode");
		// Widening the byte to an int keeps its numeric value, including negative values.
		cv.put("value", (int) defaultPrivacyMode);
		database.insert("remote_options", cv);
		// add pref_softcoded_default_deny
		cv.clear();
		cv.put("option", "pref_softcoded_default_deny");
		cv.put("value", (int) softcodedDefaultDeny);
		database.insert("remote_options", cv);
		// add pref_interception_mode
		cv.clear();
		cv.put("option", "pref_interception_mode");
		// The boolean is stored as 1 or 0 to fit the INTEGER value column.
		cv.put("value", interceptionMode ? 1: 0);
		database.insert("remote_options", cv);
		cv.clear();
		
	}

	public final void setDefaultPrivacyMode(byte defaultPrivacyMode) {
		this.defaultPrivacyMode = defaultPrivacyMode;
	}

	public final void setSoftcodedDefaultDeny(byte softcodedDeniedMode) {
		this.softcodedDefaultDeny = softcodedDeniedMode;
	}

	public final void setInterceptionMode(boolean interceptionMode) {
		this.interceptionMode = interceptionMode;
	}

}
