package eu.mirirel.gui.theme;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import eu.mirirel.codec.Logger;

public final class DialogSizer {

	private static final String TAG = DialogSizer.class.getSimpleName();
	
	/**
	 * For setting dialog size relative to the screen size
	 * @param v_Size Vertical size. Either in % of the screen height or a negative layout constant; MATCH_PARENT and WRAP_CONTENT are swapped.
	 * @param h_Size Horizontal size. Either in % of the screen width or a negative layout constant; MATCH_PARENT and WRAP_CONTENT are swapped.
	 */
	public static void setDialogLayout(Dialog dialog, Context context, int v_Size, int h_Size) {
		// The default display's size is the basis for the percentage sizes below.
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Android's MATCH_PARENT is -1 and WRAP_CONTENT is -2. As the javadoc says, they are
		// swapped here, so passing MATCH_PARENT makes the window wrap its content, and the
		// reverse.
		switch (v_Size) {
			case LayoutParams.MATCH_PARENT: v_Size = -2; break;
			case LayoutParams.WRAP_CONTENT: v_Size = -1; break;
		}
		
		switch (h_Size) {
			case LayoutParams.MATCH_PARENT: h_Size = -2; break;
			case LayoutParams.WRAP_CONTENT: h_Size = -1; break;
		}
		
		// From here on, a negative value is a layout constant and a positive one is a percentage.
		Logger.info(TAG, "vertical: " + v_Size + ", horizontal: " + h_Size);
		// v_Size and h_Size are layout constants
		if (v_Size < 0 && h_Size < 0) {
			dialog.getWindow().setLayout(h_Size, v_Size);
		} else
		// v_Size is a layout constant, h_Size relative to width of the screen in %s
		if (v_Size < 0 && h_Size > 0) {
			// The percentage uses integer division. For example, a 1080 px wide display with
			// h_Size 90 gives 1080*90/100 = 972 px.
			dialog.getWindow().setLayout((((display.getWidth())*h_Size)/100), v_Size);
		} else
		// v_Size relative to height of the screen in %s, h_Size is a layout constant
		if (v_Size > 0 && h_Size < 0) {
			dialog.getWindow().setLayout(h_Size, ((display.getHeight()*v_Size)/100));
		} else {
			// v_Size and h_Size relative to height and width of the screen in %s
			dialog.getWindow().setLayout((((display.getWidth())*h_Size)/100), ((display.getHeight()*v_Size)/100));
		}
	}
	
	/**
	 * Set the explicit dialog layout size
	 */
	public static final void setDialogLayoutSize(Dialog dialog, int width, int height) {
		if (dialog != null) { 
			dialog.getWindow().setLayout(width, height);
		}
	}
}
