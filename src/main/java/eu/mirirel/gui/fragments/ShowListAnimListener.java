package eu.mirirel.gui.fragments;

import android.view.View;

import com.b.a.c;
import com.b.a.s;

/**
 * Hides the progress bar and shows the list. The chained ClearLoadingListener keeps loading true
 * until this last step ends.
 */
final class ShowListAnimListener extends c {
    final InventoryFragment owner;

    ShowListAnimListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        if (!owner.destroyed) {
            owner.progressBar.setVisibility(View.GONE);
            owner.listView.setVisibility(View.VISIBLE);
            final s listAnim = s.a(owner.listView, "alpha", 0f, 1f);
            listAnim.a(new ClearLoadingListener(this));
            listAnim.a();
        }
    }
}
