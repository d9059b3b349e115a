/*
 * Runs when the loading views finish sliding out. It hides them and the fake_part view, resets
 * their horizontal offset to 0, makes the list visible and fades it from transparent to opaque,
 * chaining ButtonBarShowListener to run after the fade.
 */
package eu.mirirel.ui.dialog;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

final class ListFadeInListener extends AnimationListener {
    ListFadeInListener(ContactsPickerDialog owner) {
        super(owner);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        dialog.loadingStatus.setVisibility(View.GONE);
        dialog.loadingText.setVisibility(View.GONE);
        dialog.progressBar.setVisibility(View.GONE);
        dialog.fakePart.setVisibility(View.GONE);

        // Resetting the offset leaves the hidden views at their laid-out position rather than a
        // screen width to the left.
        dialog.loadingStatus.setTranslationX(0);
        dialog.loadingText.setTranslationX(0);
        dialog.progressBar.setTranslationX(0);

        dialog.contactsList.setVisibility(View.VISIBLE);
        Animator contactsListAnimation = ObjectAnimator.ofFloat(dialog.contactsList,
                "alpha", 0f, 1f);
        contactsListAnimation.addListener(dialog.showButtonsAnimation);
        contactsListAnimation.setInterpolator(new DecelerateInterpolator());
        contactsListAnimation.start();
    }
}
