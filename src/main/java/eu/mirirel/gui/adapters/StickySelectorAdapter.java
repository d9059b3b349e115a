/*
 * Shows a list of CharSequence values as rows inflated from sticky_selector_row, reusing recycled
 * rows through a StickySelectorViewHolder stored in each row's tag. setItems swaps the backing
 * list and triggers a redraw.
 */
package eu.mirirel.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.mirirel.R;

import java.util.List;

public final class StickySelectorAdapter extends BaseAdapter {
    private List items;

    public StickySelectorAdapter(List items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        // The list must not be null, because no check is made here.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        StickySelectorViewHolder holder = null;
        // A new row is inflated and its TextView looked up once; a recycled row gets the cached
        // holder from its tag, which skips findViewById.
        if (convertView == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_selector_row, null);

            holder = new StickySelectorViewHolder(this);
            holder.textView = (TextView) row.findViewById(R.id.text1);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (StickySelectorViewHolder) row.getTag();
        }

        // Each item is cast to CharSequence, so the list must hold only such values.
        holder.textView.setText((CharSequence) items.get(position));
        return row;
    }

    /**
     * The old list is emptied in place, so a list handed in earlier by the caller ends up empty
     * too; the same list handed in again is kept.
     */
    public final void setItems(List items) {
        if (this.items != null && this.items != items) {
            this.items.clear();
        }
        this.items = null;
        this.items = items;
        notifyDataSetChanged();
    }
}
