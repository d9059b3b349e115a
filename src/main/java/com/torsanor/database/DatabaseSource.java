/*
 * Supplies a DatabaseWrapper to any code that needs database access.
 */
package com.torsanor.database;

public interface DatabaseSource {
	DatabaseWrapper getDatabase();
}
