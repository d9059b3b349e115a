package eu.mirirel.gui.fragments;

import android.view.View;

import com.b.a.c;

/**
 * Restores content from the error state, then continues the normal load through fadeOutList.
 */
final class ShowContentListener extends c {
    final InventoryFragment owner;

    ShowContentListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        if (!owner.destroyed) {
            owner.errorContent.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);
            owner.content.setVisibility(View.VISIBLE);
            owner.fadeOutList();
        }
    }
}
