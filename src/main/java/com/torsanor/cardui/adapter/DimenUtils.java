package com.torsanor.cardui.adapter;

import android.content.Context;

/**
 * Provides a utility class for sizes and dimensions.
 */
public final class DimenUtils {

    /**
     * @param c The context to get the display metrics from.
     * @param value Anything with value > 0.
     * @return The density pixel from the current display density.
     */
    public static int dpToPx(final Context c, float value) {
        // Scale is relative to 160 dpi: 480 dpi gives 3.0, so 10 dp becomes 30 px. The int cast
        // truncates, so 3 dp at 1.5 gives 4.
        float scale = c.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (value * scale);
    }

    /**
     * @param c The context to get the display metrics for.
     * @return Returns always: 8 * density (dpi).
     */
    public static float getDefaultPadding(final Context c) {
        // 8 dp in pixels, not rounded: 320 dpi gives 16.0.
        return c.getResources().getDisplayMetrics().densityDpi / 160f
                * 8f;
    }
}
