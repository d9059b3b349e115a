package eu.mirirel.gui.fragments;

import android.view.View;

import com.b.a.c;
import com.b.a.s;
import com.b.c.a_2;

/**
 * Replaces content with error content when the callback b fires. It is skipped after destroy.
 */
final class ShowErrorListener extends c {
    final InventoryFragment owner;

    ShowErrorListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        if (!owner.destroyed) {
            owner.content.setVisibility(View.GONE);
            a_2.a(owner.content, 1);
            owner.errorContent.setVisibility(View.VISIBLE);
            s.a(owner.errorContent, "alpha", 0f, 1f).a();
        }
    }
}
