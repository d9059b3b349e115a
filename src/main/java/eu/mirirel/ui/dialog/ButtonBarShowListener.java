package eu.mirirel.ui.dialog;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.b.a.a_2;
import com.b.a.d;
import com.b.a.s;

/**
 * Reveals the button bar and gives the bar and the list the same translationY values.
 */
final class ButtonBarShowListener extends AnimationListener {

	final ContactsPickerDialog dialog2;
	
	private ButtonBarShowListener(ContactsPickerDialog owner) {
		super(owner, (byte) 0);
		dialog2 = owner;
	}

	ButtonBarShowListener(ContactsPickerDialog owner, byte unused) {
		this(owner);
	}

	@Override
	public final void b(a_2 paramAnimator) {
		// The bar is made visible first; UNSPECIFIED specs let it report its natural height even
		// before layout.
		dialog2.buttonBar.setVisibility(View.VISIBLE);
		
		// Measure the dialog button row height, required for animating list
		// position correctly while showing the button row
		dialog2.buttonBar.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		d localAnimatorSet = new d();
		// Both views use 0, bar height, 0, so a bar 48 px high gives 0, 48, 0 for each and they
		// stay aligned.
		s buttonBarAnimation = s.a(
				dialog2.buttonBar, "translationY",
				new float[] { 0f, dialog2.buttonBar.getMeasuredHeight(), 0f });

		s listAnimation = s.a(dialog2.contactsList, "translationY", new float[] {
				0f, dialog2.buttonBar.getMeasuredHeight(), 0f });

		localAnimatorSet.a(new DecelerateInterpolator());
		localAnimatorSet.a(buttonBarAnimation, listAnimation);
		localAnimatorSet.a();
	}
}
