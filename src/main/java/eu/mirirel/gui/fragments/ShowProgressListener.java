package eu.mirirel.gui.fragments;

import android.view.View;

import com.b.a.c;
import com.b.a.s;

import eu.mirirel.executor.TaskExecutor;

/**
 * Hides the list and shows the progress bar, then starts a reload.
 */
final class ShowProgressListener extends c {
    final InventoryFragment owner;

    ShowProgressListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void b(com.b.a.a_2 animation) {
        if (!owner.destroyed) {
            if (owner.listView.getVisibility() != View.GONE) {
                owner.listView.setVisibility(View.GONE);
            }
            if (owner.progressBar.getVisibility() != View.VISIBLE) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            // At alpha 0.1 or less (for example 0.05), the bar is shown first and the reload waits
            // for RetryListener. Otherwise the reload starts now.
            if (owner.progressBar.getAlpha() <= 0.1f) {
                s progressAnim = s.a(owner.progressBar, "alpha", 0f, 1f);
                progressAnim.a(new RetryListener(this));
                progressAnim.a();
            } else {
                owner.loading.set(true);
                // The adapter is cleared before ReloadRunnable, so old rows are not shown during
                // the reload.
                owner.clearAdapter();
                TaskExecutor.getInstance().execute(new ReloadRunnable(owner));
            }
        }
    }
}
