/*
 * One row of the settings search list, showing a label and an icon and reacting to clicks
 * according to its search type. createView inflates the row layout only when no view is passed in.
 * It caches the text and image views in a ViewHolder stored as the view's tag, then fills in label
 * and icon on every call. onClick calls the callback's onSelected for application searches, and
 * recycle drops all references held by the item.
 */
package eu.mirirel.settings.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import eu.mirirel.R;
import eu.mirirel.gui.listviews.ListItemRenderer;
import eu.mirirel.gui.views.SmartImageView;

public final class SearchEntryItem extends ListItemRenderer {

	private String label;
	private int iconRes;
	private Drawable icon;
	private SearchType searchType;
	private SearchCallback callback;
	/**
	 * Captured in createView and used by onClick to show toasts.
	 */
	private Context context;

	public SearchEntryItem(String label, int iconRes, SearchType searchType, SearchCallback callback) {
		this.label = label;
		this.iconRes = iconRes;
		this.searchType = searchType;
		this.callback = callback;
	}

	@Override
	public final View createView(View convertView, Context context) {
		final ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder(this);
			// The holder and the icon drawable are created only on this branch; a reused view gets
			// its holder from the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.settings_search_entry, null);
			this.context = context;
			holder.label = (TextView) convertView.findViewById(R.id.settings_menu_header_text);
			holder.icon = (SmartImageView) convertView.findViewById(R.id.settings_menu_search_icon);
			icon = context.getResources().getDrawable(iconRes);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(label);
		holder.icon.setImageDrawable(icon);
		return convertView;
	}

	public final void onClick() {
		switch(searchType) {
		case APPLICATION_SEARCH:
			if(callback != null) callback.onSelected();
			break;
		case PERMISSION_SEARCH:
			// For permission and rating searches, only a short toast is shown, and only when a
			// callback is set.
			if(callback != null) {
				Toast.makeText(context, "Not yet implemented", Toast.LENGTH_SHORT).show();
			}
			break;
		case RATING_SEARCH:
			if(callback != null) {
				Toast.makeText(context, "Not yet implemented", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void recycle() {
		label = null;
		icon = null;
		searchType = null;
		callback = null;
		context = null;
	}
}
