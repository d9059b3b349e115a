/*
 * After the error panel fades out, hides it and the progress bar, shows the content view and
 * continues the load through fadeOutList. Does nothing once the fragment is destroyed.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ShowContentListener extends AnimatorListenerAdapter {
    final InventoryFragment owner;

    ShowContentListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.destroyed) {
            owner.errorContent.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);
            owner.content.setVisibility(View.VISIBLE);
            owner.fadeOutList();
        }
    }
}
