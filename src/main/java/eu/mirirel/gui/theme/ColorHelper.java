package eu.mirirel.gui.theme;

import android.content.Context;

public final class ColorHelper {

	public static String toHexColor(int colorId, Context context) {
		final String hexColor = Integer.toHexString(context.getResources().getColor(colorId));
		// getColor returns ARGB, so the first two hex digits are alpha and are dropped. For
		// example, 0xFF336699 gives "ff336699" and then "#336699".
		return "#" + hexColor.substring(2, 8);
	}
}
