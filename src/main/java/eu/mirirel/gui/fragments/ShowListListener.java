package eu.mirirel.gui.fragments;

import android.view.View;

import com.b.a.c;
import com.b.a.s;
import com.b.c.a_2;

import eu.mirirel.gui.adapters.CompositeListAdapter;

/**
 * Replaces the progress and error views with the list, then refreshes its rows.
 */
final class ShowListListener extends c {
    final BasketFragment owner;

    ShowListListener(BasketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        if (!owner.destroyed) {
            owner.progressBar.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.GONE);
            a_2.a(owner.errorView, 1);
            a_2.a(owner.progressBar, 1);
            if (owner.listView.getVisibility() != View.VISIBLE) {
                owner.listView.setVisibility(View.VISIBLE);
            }
            ((CompositeListAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
            // Redraws the rows that are already on screen, as well as applying the data change.
            owner.listView.invalidateViews();
            s.a(owner.listView, "alpha", 0f, 1f).a();
        }
    }
}
