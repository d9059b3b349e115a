/*
 * Marker interface that extends SettingsApi and adds no methods of its own.
 */
package eu.mirirel.server.database.manager;

public interface SettingsStore extends SettingsApi{

}
