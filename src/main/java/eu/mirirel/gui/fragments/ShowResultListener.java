package eu.mirirel.gui.fragments;

import android.view.View;

import com.b.a.c;
import com.b.a.s;
import com.b.c.a_2;

/**
 * Swaps the list and progress bar for the error view when the callback b fires.
 */
final class ShowResultListener extends c {
    final BasketFragment owner;

    ShowResultListener(BasketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        // Skipped after destroy, because the owner's views may no longer be usable then.
        if (!owner.destroyed) {
            owner.listView.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);
            a_2.a(owner.listView, 1);
            a_2.a(owner.progressBar, 1);
            // The list and progress bar are hidden first, so only the error view shows.
            owner.errorView.setVisibility(View.VISIBLE);
            s.a(owner.errorView, "alpha", 0f, 1f).a();
        }
    }
}
