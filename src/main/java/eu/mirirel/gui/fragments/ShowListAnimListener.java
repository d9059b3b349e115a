/*
 * Second step of revealing a loaded inventory: after the progress bar fades out, it is hidden and
 * the list is made visible and faded in.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

final class ShowListAnimListener extends AnimatorListenerAdapter {
    final InventoryFragment owner;

    ShowListAnimListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.destroyed) {
            owner.progressBar.setVisibility(View.GONE);
            owner.listView.setVisibility(View.VISIBLE);
            final ObjectAnimator listAnim = ObjectAnimator.ofFloat(owner.listView, "alpha", 0f, 1f);
            // ClearLoadingListener clears the loading flag only when this fade ends, so refresh
            // stays blocked until the list is fully shown.
            listAnim.addListener(new ClearLoadingListener(this));
            listAnim.start();
        }
    }
}
