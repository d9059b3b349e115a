/*
 * Shows a list built from billing SkuDetails, with a progress bar and an error panel, and drives
 * the switches between them with chained alpha animations whose end listeners live in sibling
 * classes. A load runs loadInventory, fades to the progress bar, hands off to ReloadRunnable on
 * TaskExecutor, and finishes in onHistory, which builds the adapter and fades the list back in.
 * Connection errors and onDone go through showMessage to the error panel and also call the host
 * callback's retry. The loading flag blocks overlapping refreshes, and the destroyed flag lets
 * late animation callbacks skip work after releaseResources has nulled the views.
 */
package eu.mirirel.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import eu.mirirel.R;
import eu.mirirel.apicheck.PackagePermissionChecker;
import eu.mirirel.billing.BillingController;
import eu.mirirel.billing.BillingManager;
import eu.mirirel.billing.api.ConnectionCallback;
import eu.mirirel.billing.api.PurchaseCallback;
import eu.mirirel.billing.api.PurchaseHistoryCallback;
import eu.mirirel.billing.model.Purchase;
import eu.mirirel.billing.model.SkuDetails;
import eu.mirirel.billing.model.SkuDetailsRegistry;
import eu.mirirel.gui.activities.BasketActivity;
import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.gui.dialogs.DumpLogsDialog;
import eu.mirirel.gui.dialogs.ReadLogPermissionDialog;
import eu.mirirel.gui.basket.Retryable;
import eu.mirirel.gui.inventory.InventoryItem;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InventoryFragment extends BaseFragment implements View.OnClickListener, ConnectionCallback, PurchaseHistoryCallback, PurchaseCallback {

    private static final String TAG = InventoryFragment.class.getSimpleName();
    Context context;
    ListView listView;
    ProgressBar progressBar;
    View errorContent;
    View content;
    private TextView errorText;
    private ImageButton refreshButton;
    private Retryable callback;
    /**
     * Set when a load starts and cleared by onDone or by ClearLoadingListener after the list fades
     * in; onClick ignores the refresh button while it is true.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set only by releaseResources; the animation listeners and ReloadRunnable check it before
     * acting, because the view fields are nulled there while animations may still be running.
     */
    boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inventory_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.inventory_list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.inventory_progress_bar);
        errorContent = view.findViewById(R.id.inventory_error_content);
        content = view.findViewById(R.id.inventory_content);
        errorText = (TextView) view.findViewById(R.id.inventory_error_text);
        refreshButton = (ImageButton) view.findViewById(R.id.inventory_refresh_button);
        refreshButton.setOnClickListener(this);
        context = inflater.getContext();
        view.findViewById(R.id.inventory_button_error_report).setOnClickListener(this);

        // Listeners are added before connect() so any callback it triggers finds this fragment
        // registered; when connect() returns false, loading starts here without waiting for
        // onConnected.
        BillingController controller = BillingManager.getInstance(inflater.getContext());
        controller.addInventoryListener(this);
        controller.addStateListener(this);
        if (!controller.connect()) {
            loadInventory();
        }
        return view;
    }

    public final void setCallback(Retryable callback) {
        this.callback = callback;
    }

    @Override
    protected final void releaseResources() {
        // Set before anything else so animation ends and queued runnables that fire after this
        // call skip their work instead of touching the views nulled below.
        this.destroyed = true;
        // clearAdapter still needs listView, so it runs before that field is nulled.
        this.clearAdapter();
        // Uses context before it is cleared, so this needs onCreateView to have run first.
        final BillingController controller = BillingManager.getInstance(context);
        controller.removeStateListener(this);
        controller.removeInventoryListener(this);
        context = null;
        listView = null;
        progressBar = null;
        content = null;
        errorContent = null;
        errorText = null;
        refreshButton = null;
        callback = null;
    }

    @Override
    public final void onConnected() {
        loadInventory();
    }

    @Override
    public final void onUnavailable() {
        // Shows the message with refresh disabled, locks paging on the host and asks the callback
        // to retry; the callback must have been set through setCallback before this runs.
        showMessage(context.getString(R.string.error_service_not_available), false);
        closeParentActivity();
        this.callback.retry();
    }

    @Override
    public final void onError(int errorCode) {
        Log.i(TAG, "errorCode: [" + errorCode + "]");
        showMessage(context.getString(R.string.error_startup_connection), false);
        closeParentActivity();
        this.callback.retry();
    }

    /**
     * Fades the whole content view out and lets ShowErrorListener swap in the error panel; enabled
     * decides whether the refresh button can start another load from that panel, and only onDone
     * passes true.
     */
    private void showMessage(final String message, final boolean enabled) {
        this.errorText.setText(message);
        this.refreshButton.setEnabled(enabled);
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "alpha", 1f, 0f);
        animator.addListener(new ShowErrorListener(this));
        animator.start();
    }

    private void closeParentActivity() {
        // The host must be a BasketActivity for this cast; a detached fragment has no activity and
        // is skipped.
        final BasketActivity activity = (BasketActivity) getActivity();
        if (activity != null) {
            activity.lockPaging();
        }
    }

    private void loadInventory() {
        // Set before any animation starts so a second refresh click during the fades is ignored.
        this.loading.set(true);
        // Coming from the error panel, it fades out first and ShowContentListener restores the
        // content view before the list fades; otherwise the list fades straight away.
        if (this.errorContent.getVisibility() == View.VISIBLE) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(errorContent, "alpha", 1f, 0f);
            animator.addListener(new ShowContentListener(this));
            animator.start();
        } else {
            this.fadeOutList();
        }
    }

    /**
     * Fades the list out and lets ShowProgressListener show the progress bar and start the reload;
     * skipped after destroy because listView may be null.
     */
    final void fadeOutList() {
        if (!destroyed) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "alpha", 1f, 0f);
            animator.addListener(new ShowProgressListener(this));
            animator.start();
        }
    }

    /**
     * Empties the CompositeListAdapter and detaches it from the list; does nothing when listView
     * or its adapter is null.
     */
    final void clearAdapter() {
        if (listView != null) {
            CompositeListAdapter adapter = (CompositeListAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.clearItems();
                listView.setAdapter(null);
            }
        }
    }

    @Override
    public final void onHistory(SkuDetailsRegistry skuDetailsRegistry) {
        if (!destroyed) {
            // Each SkuDetails from the registry becomes one InventoryItem, in registry order; an
            // empty registry gives an empty list but still runs the fades and onBasketReady.
            final List<SkuDetails> skuDetailsList = skuDetailsRegistry.getAll();
            final List listItems = new LinkedList<>();
            for (SkuDetails details : skuDetailsList) {
                listItems.add(new InventoryItem(details));
            }
            CompositeListAdapter adapter = new CompositeListAdapter(context, listItems);
            listView.setAdapter(adapter);
            // Forces content fully opaque before the list is revealed, in case an earlier
            // showMessage fade left it transparent.
            ViewHelper.setAlpha(content, 1);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
            animator.addListener(new ShowListAnimListener(this));
            animator.start();
            // The host callback gets the registry as soon as the list is built, without waiting
            // for the fades to finish.
            this.callback.onBasketReady(skuDetailsRegistry);
        }
    }

    @Override
    public final void onError(int requestCode, String errorText) {
        // nothing
    }

    @Override
    public final void onDone() {
        // onDone shows the inventory query error with refresh enabled, and clears loading so the
        // refresh button can start a new load.
        showMessage(context.getString(R.string.error_inventory_query), true);
        this.callback.retry();
        this.loading.set(false);
    }

    //--------------------------------------------------------------------------
    //
    //	Listener
    //
    //--------------------------------------------------------------------------
    @Override
    public void onClick(final View view) {
        // After destroy, clicks are ignored because the views and context are gone.
        if (!destroyed)
            switch (view.getId()) {
                case R.id.inventory_refresh_button:
                    // Refresh is dropped while a load or its animations are still in progress.
                    if (!loading.get()) {
                        loadInventory();
                    }
                    break;
                case R.id.inventory_button_error_report:
                    // Shows the log dump dialog when the read-logs permission is held, otherwise
                    // the dialog about that permission.
                    if (PackagePermissionChecker.hasReadLogsPermission()) {
                        new DumpLogsDialog(getActivity()).show();
                    } else {
                        new ReadLogPermissionDialog(getActivity()).show();
                    }
                    break;
            }
    }

    @Override
    public final void onPurchased(Purchase purchase) {
        if (!destroyed) {
            // A purchase only redraws the visible rows and leaves the adapter data as it is.
            if (listView != null) {
                listView.invalidateViews();
            }
        }
    }

}
