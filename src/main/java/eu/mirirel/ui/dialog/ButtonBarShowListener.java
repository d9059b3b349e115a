/*
 * Runs when the contact list fade-in ends. It makes the button bar visible and plays one
 * decelerating animation that moves both the bar and the list down by the bar's measured height
 * and back.
 */
package eu.mirirel.ui.dialog;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class ButtonBarShowListener extends AnimationListener {

	ButtonBarShowListener(ContactsPickerDialog owner) {
		super(owner);
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		dialog.buttonBar.setVisibility(View.VISIBLE);
		
		// Measure the dialog button row height, required for animating list
		// position correctly while showing the button row
		dialog.buttonBar.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		AnimatorSet buttonBarReveal = new AnimatorSet();
		// The keyframes are 0, height, 0: with a measured height of 120 px, both views drop 120 px
		// and return to where they started.
		ObjectAnimator buttonBarAnimation = ObjectAnimator.ofFloat(
				dialog.buttonBar, "translationY",
				0f, dialog.buttonBar.getMeasuredHeight(), 0f);

		ObjectAnimator listAnimation = ObjectAnimator.ofFloat(dialog.contactsList, "translationY", 0f, dialog.buttonBar.getMeasuredHeight(), 0f);

		buttonBarReveal.setInterpolator(new DecelerateInterpolator());
		buttonBarReveal.playTogether(buttonBarAnimation, listAnimation);
		buttonBarReveal.start();
	}
}
