package eu.mirirel.gui.fragments;

import com.b.a.c;

/**
 * No destroyed check is needed, because loading is never nulled.
 */
final class ClearLoadingListener extends c {
    final ShowListAnimListener owner;

    ClearLoadingListener(ShowListAnimListener owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        // Clearing the flag re-enables refresh clicks.
        owner.owner.loading.set(false);
    }
}
