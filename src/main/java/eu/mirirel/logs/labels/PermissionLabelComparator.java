package eu.mirirel.logs.labels;

import java.util.Comparator;

import eu.mirirel.gui.permission.SettingRow;

/**
 * Uses the list built after the localized labels for ordering {@link SettingRow} permission values.
 *
 */
final class PermissionLabelComparator implements Comparator {

    /**
     * It's an ascending (A->Z) alphabetic order, ignoring case.
     */
    @Override
    public int compare(Object lhsObj, Object rhsObj) {
        // The labels are looked up by Permission ordinal. PermissionLabels.load must have run and
        // its array must cover every ordinal, or this throws.
        final SettingRow lhs = (SettingRow) lhsObj;
        final SettingRow rhs = (SettingRow) rhsObj;
        return String.CASE_INSENSITIVE_ORDER.compare(
                PermissionLabels.labels[lhs.getPermission().ordinal()],
                PermissionLabels.labels[rhs.getPermission().ordinal()]);
    }
}
