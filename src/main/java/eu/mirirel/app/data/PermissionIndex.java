/*
 * Holds a read-only map from manifest permission strings to arrays of Permission values.
 */
package eu.mirirel.app.data;

import java.util.Collections;
import java.util.Map;

public final class PermissionIndex {
    public static final Map PERMISSION_INDEX = Collections.unmodifiableMap(new PermissionDataMap());
}
