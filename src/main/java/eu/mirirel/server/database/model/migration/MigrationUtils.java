/*
 * Runs one Migration against a database wrapper in two steps.
 */
package eu.mirirel.server.database.model.migration;

import android.text.TextUtils;

import com.torsanor.database.DatabaseWrapper;

/**
 * 
 * DB Migration utills
 * 
 *
 */
public final class MigrationUtils {

	private static final String TAG = MigrationUtils.class.getSimpleName();
    
	
	public static final void applyMigration(Migration migration, DatabaseWrapper db){
		// 1st step: run sql
		String sql = migration.getSql();
		// The SQL step must come first, because apply may depend on what it creates;
		// RemoteOptionsMigration, for example, inserts into the table its getSql creates.
		if(sql != null && !TextUtils.isEmpty(sql)){
			db.execSQL(sql);
		}
		// step 2: call apply()
		migration.apply(db);
		
	}
	
}
