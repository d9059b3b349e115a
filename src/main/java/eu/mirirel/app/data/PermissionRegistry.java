/*
 * Keeps one shared, read-only map from permission ordinal to its PermissionRow, built when the
 * singleton is created.
 */
package eu.mirirel.app.data;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.Map;

public final class PermissionRegistry {

    private static final PermissionRegistry INSTANCE = new PermissionRegistry();

    @SuppressLint("UseSparseArrays")
    private final Map rows = Collections.unmodifiableMap(new PermissionRowMap(this));

    public static final PermissionRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the row up by the key's ordinal, so a permission that the map has no entry for gives
     * null.
     */
    public final PermissionRow getRow(Permission key) {
        return (PermissionRow)rows.get(key.ordinal());
    }
}
