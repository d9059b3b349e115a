package eu.mirirel.gui.fragments;

/**
 * From inside {@link BasketProgressListener}
 */
final class BasketListRevealListener extends com.b.a.c {

	final BasketProgressListener owner;

	BasketListRevealListener(final BasketProgressListener i_owner) {
		super();

		owner = i_owner;
	}

	@Override
	public final void b(final com.b.a.a_2 anim) {
		if (!owner.fragment.destroyed) {
			owner.fragment.showContent();

		}
	}
}
