package eu.mirirel.ui.dialog;

import com.nineoldandroids.animation.Animator;

/**
 * Base for the picker's listeners; all four methods do nothing, and subclasses override onAnimationEnd.
 */
class AnimationListener implements Animator.AnimatorListener {
	final ContactsPickerDialog dialog;

	AnimationListener(ContactsPickerDialog owner) {
		this.dialog = owner;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
	}

	@Override
	public final void onAnimationRepeat(Animator animator) {
	}

	@Override
	public final void onAnimationStart(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
	}
}
