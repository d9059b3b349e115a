package eu.mirirel.ui.dialog;

import com.b.a.a_2;
import com.b.a.b;

/**
 * Base for the picker's listeners; all three methods do nothing, and subclasses override b.
 */
class AnimationListener implements b {
	final ContactsPickerDialog dialog;

	private AnimationListener(ContactsPickerDialog owner) {
		this.dialog = owner;
	}

	/**
	 * The byte argument is ignored.
	 */
	AnimationListener(ContactsPickerDialog owner, byte unused) {
		this(owner);
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a(a_2 paramAnimator) {
	}

	@Override
	public void b(a_2 paramAnimator) {
	}

}
