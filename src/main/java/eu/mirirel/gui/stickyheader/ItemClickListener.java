/*
 * Handles a tap on a section title in the list. It looks up that title's card position, closes the
 * list, and scrolls the cards so that card sits at the top.
 */
package eu.mirirel.gui.stickyheader;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import eu.mirirel.R;
import eu.mirirel.gui.adapters.StickySelectorAdapter;

final class ItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    ItemClickListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // rebuildIndex fills titleToPosition. If two headers share a title, the map keeps the
        // later position, so both list entries scroll there.
        Integer integer = (Integer) owner.titleToPosition.get(((StickySelectorAdapter) owner.listView.getAdapter()).getItem(position));
        owner.hideListIfVisible();
        // A null result means the title is not in the index, so a short toast is shown instead of
        // scrolling.
        if (integer != null)
            owner.cardsView.smoothScrollToPositionFromTop(integer.intValue(), 0);
        else {
            Context context = owner.listView.getContext();
            Toast.makeText(owner.listView.getContext(), context.getString(R.string.sticky_header_app_pos_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    final StickyHeaderController owner;
}
