package eu.mirirel.app.data;

/**
 * Helps grouping permission rows to their appropriate presentation type.
 *
 */
public enum PermissionMode {
    /**
     * fetchAll picks NormalPermissionRow, ExpandedSettingRow or ExtendedPermissionRow by this
     * value.
     */
    STANDARD, CUSTOM, CONTACTS;
}
