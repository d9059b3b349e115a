/*
 * Backs a list view with a list of ListItemRenderer objects, and each renderer builds its own row
 * view. clearItems recycles each renderer and drops the list and the context, and finalize calls
 * it as a last resort, swallowing any error.
 */
package eu.mirirel.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eu.mirirel.gui.listviews.ListItemRenderer;

import java.util.List;

/**
 * A list adapter which renders different views based on the contents of its data model.
 */
public final class CompositeListAdapter 
extends BaseAdapter {
	
	private List items;
	private Context context;
	

	public CompositeListAdapter(Context context, List items) { 
		this.context = context;
		this.items = items;
	}
	
    public final Object getItem(int position) {
        return getItemAt(position);
    }
	
	public final void clearItems() {
		if (items != null) {
			for ( int i = 0; i < items.size(); i++ ) {
				// Each element is cast, so an element that is not a ListItemRenderer throws
				// ClassCastException before the later items are recycled.
				ListItemRenderer.class.cast( items.get( i ) ).recycle();
			}
			items.clear();
		}
		items = null;
		context = null;
	}

	public final void addItem(ListItemRenderer item) {
		if(item != null) {
			items.add(item);
		}
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final ListItemRenderer getItemAt(int position) {
		return ListItemRenderer.class.cast( items.get( position) );
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Each position is its own view type (see getItemViewType), so the count equals the list size,
	 * raised to 1 when the list is empty because ListView needs at least one type.
	 */
	public final int getViewTypeCount() {
		int count = items.size();
		return count == 0 ? 1 : count;
	}

	public final int getItemViewType(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ListItemRenderer item = ListItemRenderer.class.cast( items.get( position) );
		return item.createView(convertView, context);
	}   

    @Override
    protected final void finalize() throws Throwable {
        try {
            clearItems();
        } catch (Throwable ignored) {
        }
        super.finalize();
    }
}
