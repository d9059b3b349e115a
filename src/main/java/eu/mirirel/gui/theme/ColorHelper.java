package eu.mirirel.gui.theme;

import android.content.Context;

public final class ColorHelper {

	public static String toHexColor(int colorId, Context context) {
		// getColor returns ARGB; only the six RGB digits are kept, with leading zeros. For
		// example, 0xFF336699 gives "#336699" and a transparent 0x00000000 gives "#000000".
		return "#" + String.format("%06x", context.getResources().getColor(colorId) & 0xFFFFFF);
	}
}
