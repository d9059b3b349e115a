/*
 * Sorts guarded permissions into five groups and tells whether one is the location group.
 */
package eu.mirirel.app.data;

public enum PermissionCategory {
  LOCATION, IDENTITY, MEDIA, COSTS, OTHERS;

  public boolean isLocation() {
    return this == LOCATION;
  }
}
