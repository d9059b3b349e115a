/*
 * Abstract row contract: createView builds a view given a possibly reusable one, and recycle frees
 * it.
 */
package eu.mirirel.gui.listviews;

import android.content.Context;
import android.view.View;

public abstract class ListItemRenderer {
	public abstract View createView(View convertView, Context context);

	public abstract void recycle();
}
