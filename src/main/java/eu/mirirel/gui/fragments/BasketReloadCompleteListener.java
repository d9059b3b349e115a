package eu.mirirel.gui.fragments;

import eu.mirirel.executor.TaskExecutor;

/**
 * From inside {@link BasketReloadListener}
 */
final class BasketReloadCompleteListener extends com.b.a.c {

	final BasketReloadListener owner;

	BasketReloadCompleteListener(final BasketReloadListener i_owner) {
		super();

		owner = i_owner;
	}

	@Override
	public final void b(final com.b.a.a_2 anim) {
		if (!owner.fragment.destroyed) {
			// animation done, reload data
			owner.fragment.clearListAdapter();

			TaskExecutor.getInstance().execute(new RegisterRunnable(owner.fragment));
		}
	}
}
