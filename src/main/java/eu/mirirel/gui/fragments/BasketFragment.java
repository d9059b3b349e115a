/*
 * Shows the user's purchases, fading between a list, an error text and a progress bar as billing
 * results arrive. It registers with the shared BillingController when the view is created.
 * onBasketReady stores the product registry and starts a fade chain that ends in a reload.
 * queryBasket turns the inventory's purchases into list rows, and onPurchased adds a row and fades
 * back to the list. The animation listeners in this package read the package-private view fields
 * and the destroyed flag, which releaseResources sets first so later callbacks do nothing.
 */
package eu.mirirel.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.billing.BillingController;
import eu.mirirel.billing.BillingManager;
import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.api.PurchaseCallback;
import eu.mirirel.billing.model.Inventory;
import eu.mirirel.billing.model.Purchase;
import eu.mirirel.billing.model.SkuDetailsRegistry;
import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.gui.basket.BasketItem;
import eu.mirirel.gui.basket.Retryable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public final class BasketFragment extends BaseFragment implements InventoryListener,
		PurchaseCallback, Retryable {

	ListView listView;

	Context context;

	TextView errorView;

	ProgressBar progressBar;

	private SkuDetailsRegistry basket;

	/**
	 * Read by the animation listeners; once it is true, callbacks and pending animation ends leave
	 * the nulled views alone.
	 */
	boolean destroyed = false;

	/**
	 * viewReady and reloadPending let retry arrive before onCreateView: the request is stored and
	 * replayed once the views exist.
	 */
	private boolean viewReady = false;
	private boolean reloadPending = false;
	private String[] stateLabels = null;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.basket_fragment, container, false);

		this.listView = (ListView) v.findViewById(R.id.basket_list_view);
		this.errorView = (TextView) v.findViewById(R.id.basket_error_message);
		this.progressBar = (ProgressBar) v.findViewById(R.id.basket_progress_bar);
		this.context = inflater.getContext();

		BillingController manager = BillingManager.getInstance(this.context);
		manager.addInventoryListener(this);

		this.viewReady = true;

		// A retry that came in before the views existed runs here, and it shows the general error
		// text.
		if (this.reloadPending) {
			this.reloadPending = false;
			retry();
		}

		this.stateLabels = new String[] {
				context.getString(R.string.premium_feature_state_purchased),
				context.getString(R.string.premium_feature_state_canceled),
				context.getString(R.string.premium_feature_state_refund) };

		return v;
	}

	final void clearListAdapter() {
		if (listView != null) {
			final CompositeListAdapter a = (CompositeListAdapter) listView.getAdapter();
			if (a != null) {
				a.clearItems();
				listView.setAdapter(null);
			}
		}
	}

	@Override
	protected final void releaseResources() {
		this.destroyed = true;

		clearListAdapter();

		this.listView = null;
		// Must run before context is nulled, since getInstance takes the context.
		BillingManager.getInstance(this.context).removeInventoryListener(this);
		this.context = null;
		this.errorView = null;
		this.progressBar = null;
		this.stateLabels = null;
	}

	@Override
	public final void onBasketReady(final SkuDetailsRegistry registry) {
		// queryBasket and onPurchased look up each purchase's SKU in this registry, so it has to
		// be set before they run.
		this.basket = registry;

		final ObjectAnimator listFadeOut = ObjectAnimator.ofFloat(listView, "alpha", 1f, 0f);
		final ObjectAnimator errorFadeOut = ObjectAnimator.ofFloat(errorView, "alpha", 1f, 0f);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(listFadeOut, errorFadeOut);
		// When both fades end, BasketReloadListener shows the progress bar, then clears the
		// adapter and reloads.
		animSet.addListener(new BasketReloadListener(this));
		animSet.start();
	}

	@Override
	public final void retry() {
		if (!this.destroyed) {
			if (!this.viewReady) {
				this.reloadPending = true;
			} else {
				showError(context.getString(R.string.premium_feature_basket_general_error));
			}
		}
	}

	@Override
	public final void onPurchased(final Purchase purchase) {
		if (!this.destroyed && listView != null) {
			CompositeListAdapter adapter = (CompositeListAdapter) listView.getAdapter();
			// Adds to the existing adapter, so it relies on queryBasket having set one. Each row
			// pairs the purchase with its registry entry and the three state labels.
			adapter.addItem(new BasketItem(purchase, basket.get(purchase.getSku()), stateLabels));

			if (!this.destroyed) {
				// switch to content view
				final ObjectAnimator listFadeOut = ObjectAnimator.ofFloat(listView, "alpha", 1f, 0f);
				final ObjectAnimator errorFadeOut = ObjectAnimator.ofFloat(errorView, "alpha", 1f, 0f);

				AnimatorSet animSet = new AnimatorSet();
				animSet.playTogether(listFadeOut, errorFadeOut);
				// Fades the list and error out, shows the progress bar, then calls showContent to
				// bring the list back.
				animSet.addListener(new BasketProgressListener(this));
				animSet.start();
			}
		}
	}

	@Override
	public final void onError(final int pErrorCode, final String pDescription) {
		// intentionally ignored
	}

	/**
	 * Unlike onError, this shows the general error text with the list and progress bar faded out.
	 */
	@Override
	public final void onError2(final int pErrorCode, final String pDescription) {
		showError(context.getString(R.string.premium_feature_basket_general_error));
	}

	/**
	 * Sets the text first, then fades the list and progress bar out together; ShowResultListener
	 * handles the end of the fade.
	 */
	private void showError(final String pError) {
		this.errorView.setText(pError);

		final ObjectAnimator listFadeOut = ObjectAnimator.ofFloat(this.listView, "alpha", 1f, 0f);
		final ObjectAnimator progressFadeOut = ObjectAnimator.ofFloat(this.progressBar, "alpha", 1f, 0f);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(listFadeOut, progressFadeOut);
		animSet.addListener(new ShowResultListener(this));
		animSet.start();
	}

	/**
	 * Mirror of showError: fades the error text and progress bar out and leaves the end of the
	 * fade to ShowListListener.
	 */
	final void showContent() {
		final ObjectAnimator progressFadeOut = ObjectAnimator.ofFloat(this.progressBar, "alpha", 1f, 0f);
		final ObjectAnimator errorFadeOut = ObjectAnimator.ofFloat(this.errorView, "alpha", 1f, 0f);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(errorFadeOut, progressFadeOut);
		animSet.addListener(new ShowListListener(this));
		animSet.start();
	}

	@Override
	public final void queryBasket(final Inventory pInventory) {
		if (!this.destroyed) {
			List<Purchase> iterateAll = pInventory.getPurchases();

			LinkedList temp = new LinkedList();

			Iterator<Purchase> it = iterateAll.iterator();
			while (it.hasNext()) {
				Purchase current = it.next();

				temp.add(new BasketItem(current, basket.get(current.getSku()), stateLabels));
			}

			// A fresh adapter replaces any previous one. An inventory with no purchases leads to
			// the no-purchases message instead of the list.
			CompositeListAdapter a = new CompositeListAdapter(context, temp);
			listView.setAdapter(a);

			if (a.isEmpty()) {
				showError(context.getString(R.string.premium_feature_no_purchased_items));
			} else {
				showContent();
			}
		}
	}
}
