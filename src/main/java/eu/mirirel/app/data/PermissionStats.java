/*
 * Computes a rounded average of the weights of the given permissions' rows.
 */
package eu.mirirel.app.data;

public final class PermissionStats {

    // average weight rounded to the nearest half
    public static float averageWeight(final Permission[] permissions) {
        float sum = 0.0f;
        for (int i = 0; i < permissions.length; i++)
            sum += permissions[i].getRow().getWeight();
        // Example: weights 1, 2 and 2 average 1.667, which doubles to 3.333, rounds to 3 and
        // halves to 1.5. An empty array gives NaN, which Math.round turns into 0.
        return Math.round(sum / permissions.length * 2) * 0.5f;
    }
}
