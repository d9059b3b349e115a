/*
 * Completes showMessage: once the content view has faded out, it is hidden and the error panel is
 * faded in from transparent.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

final class ShowErrorListener extends AnimatorListenerAdapter {
    final InventoryFragment owner;

    ShowErrorListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.destroyed) {
            owner.content.setVisibility(View.GONE);
            // Alpha goes back to 1 on the hidden content so that making it visible again later, as
            // ShowContentListener does, does not leave it transparent.
            ViewHelper.setAlpha(owner.content, 1);
            owner.errorContent.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(owner.errorContent, "alpha", 0f, 1f).start();
        }
    }
}
