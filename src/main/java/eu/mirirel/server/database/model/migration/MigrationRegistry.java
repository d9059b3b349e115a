/*
 * Lists the migration steps for each settings schema version. Version 1 has none; versions 2 and 3
 * each add an integer column to settings and a boolean column to interception_info; version 4
 * creates and fills remote_options.
 */
package eu.mirirel.server.database.model.migration;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 
 * Register database migrations
 * 
 *
 */
public final class MigrationRegistry {
	
	/**
	 * Keyed by schema version, each value is an ArrayList of Migration steps, or null for version
	 * 1. The versions are appended in increasing order, as SparseArray.append expects.
	 */
	public static final SparseArray MIGRATIONS = new SparseArray();
	
	// Version 1
	static{
		MIGRATIONS.append(1, null);
		
		// Version 2
		ArrayList<Migration> list2 = new ArrayList<Migration>();
		AddColumnMigration v2migrationSettings = new AddColumnMigration("settings", "s_network_state", ColumnType.INTEGER);
		AddColumnMigration v2migrationInterceptionInfo = new AddColumnMigration("interception_info", "i_network_state", ColumnType.BOOLEAN);
		list2.add(v2migrationSettings);
		list2.add(v2migrationInterceptionInfo);
		MIGRATIONS.append(2, list2);

		// Version 3
		ArrayList<Migration> list3 = new ArrayList<Migration>();
		AddColumnMigration v3migrationInternetSettings = new AddColumnMigration("settings", "s_internet", ColumnType.INTEGER);
		AddColumnMigration v3migrationInternetInterceptionInfo = new AddColumnMigration("interception_info", "i_internet", ColumnType.BOOLEAN);
		list3.add(v3migrationInternetSettings);
		list3.add(v3migrationInternetInterceptionInfo);
		MIGRATIONS.append(3, list3);
		
		// Version 4
		ArrayList<Migration> list4 = new ArrayList<Migration>();
		// None of the setters are called on this instance, so its apply inserts 0, 0 and 0.
		RemoteOptionsMigration v4migrationRemoteOptionsMigration = new RemoteOptionsMigration("remote_options");
		list4.add(v4migrationRemoteOptionsMigration);
		
		MIGRATIONS.append(4, list4);

	}
	
	

}
