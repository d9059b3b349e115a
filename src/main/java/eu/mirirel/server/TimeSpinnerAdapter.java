/*
 * Supplies the duration labels to the dialog's spinner, inflating a row layout only for new views
 * and caching its TextView in a SpinnerViewHolder kept as the view tag. getView and
 * getDropDownView share this logic, so the closed spinner and its drop-down list look the same.
 */
package eu.mirirel.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.mirirel.R;

final class TimeSpinnerAdapter extends ArrayAdapter {

    final InterceptionDialog dialog;
    private String[] items;

    public TimeSpinnerAdapter(InterceptionDialog dialog, Context appCtx, String[] labels) {
        super(appCtx, R.layout.interception_spinner_item, labels);
        this.dialog = dialog;
        this.items = labels;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        // A recycled convertView already carries its holder, so only new rows are inflated;
        // inflating with a null parent ignores the layout's root parameters.
        if (convertView == null) {
            holder = new SpinnerViewHolder();

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.interception_spinner_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        // position indexes items directly, so it must stay within the labels array.
        holder.label.setText(items[position]);

        return convertView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (convertView == null) {
            holder = new SpinnerViewHolder();

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.interception_spinner_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }
}
