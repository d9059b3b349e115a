package eu.mirirel.ui.dialog;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Swaps the loading views for the contact list, then hands on to ButtonBarShowListener.
 */
final class ListFadeInListener extends AnimationListener {
    final ContactsPickerDialog dialog3;

    private ListFadeInListener(ContactsPickerDialog owner) {
        super(owner, (byte) 0);
        dialog3 = owner;
    }

    ListFadeInListener(ContactsPickerDialog owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        dialog3.loadingStatus.setVisibility(View.GONE);
        dialog3.loadingText.setVisibility(View.GONE);
        dialog3.progressBar.setVisibility(View.GONE);
        dialog3.fakePart.setVisibility(View.GONE);

        // Resets the offset so the gone views sit in place if they are shown again.
        dialog3.loadingStatus.setTranslationX(0);
        dialog3.loadingText.setTranslationX(0);
        dialog3.progressBar.setTranslationX(0);

        dialog3.contactsList.setVisibility(View.VISIBLE);
        Animator contactsListAnimation = ObjectAnimator.ofFloat(dialog3.contactsList,
                "alpha", new float[] { 0f, 1f });
        // ButtonBarShowListener is passed on here, so the button bar step follows this one.
        contactsListAnimation.addListener(dialog3.showButtonsAnimation);
        contactsListAnimation.setInterpolator(new DecelerateInterpolator());
        contactsListAnimation.start();
    }


}
