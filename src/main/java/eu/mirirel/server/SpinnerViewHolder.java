/*
 * Keeps a spinner row's TextView in the view tag to skip repeated lookups.
 */
package eu.mirirel.server;

import android.widget.TextView;

final class SpinnerViewHolder {
    public TextView label;
}
