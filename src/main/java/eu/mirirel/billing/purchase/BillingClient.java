package eu.mirirel.billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import eu.mirirel.R;

import eu.mirirel.billing.api.ConnectionCallback;
import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.api.PurchaseCallback;
import eu.mirirel.billing.api.PurchaseHistoryCallback;
import eu.mirirel.billing.model.Inventory;
import eu.mirirel.billing.model.Purchase;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Wrapper for the Google Play in-app billing service.
 *
 * <p>
 * You have to obtain instance of this class providing context and a
 * {@link ConnectionCallback} for
 * {@link #BillingClient(Context, ConnectionCallback)}. Service connection
 * will be established asynchronously after {@link #connect()}; the callback
 * then gets Connected, Unavailable or Error. Do not call other methods before.
 * </p>
 *
 * <p>
 * {@link #dispose()} must be called in order to release resources.
 * </p>
 */
public class BillingClient {

	private static final String TAG = BillingClient.class.getSimpleName();

	Context context;
	PurchaseRequest pendingRequest;
	IInAppBillingService service;
	Handler handler;
	boolean connected;
	boolean disposed;
	BillingServiceConnection connection;
	ConnectionCallback listener;
	ExecutorService executor;
	AtomicBoolean busy;
	Thread waitingThread;
	ReentrantLock lock;
	boolean querying;

	/**
	 * Creates new instance. Note, service will not be connected automatically.
	 * You have to call {@link #connect()} method for this purpose.
	 * 
	 * @param context
	 *            android context
	 * @param listener
	 *            connection listener
	 */
	public BillingClient(final Context context,
			final ConnectionCallback listener) {
		connected = false;
		disposed = false;
		executor = Executors.newFixedThreadPool(2);
		busy = new AtomicBoolean(false);
		waitingThread = null;
		lock = new ReentrantLock(true);
		querying = false;
		this.context = context;
		handler = new Handler();
		this.listener = listener;
	}

	/**
	 * Starts connection establishing.
	 */
	public final void connect() {
		if (connected) {
			return;
		}
		final Intent intent = new Intent(LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo));
		intent.setPackage(LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo));
		if (!context.getPackageManager().queryIntentServices(intent, 0)
				.isEmpty()) {
			connection = new BillingServiceConnection(this, (byte) 0);
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} else if (listener != null) {
			listener.onUnavailable();
		}
	}

	final void notifyConnected() {
		if (listener != null) {
			listener.onConnected();
		}
		connected = true;
	}

	final void notifyConnectionError(final int errorCode) {
		if (listener != null) {
			listener.onError(errorCode);
		}
	}

	void setBusy(final boolean status) {
		busy.set(status);
		if (!status) {
			wakeWaiter();
		}
	}

	final void wakeWaiter() {
		if (!busy.get() && !querying && waitingThread != null) {
			LockSupport.unpark(waitingThread);
			waitingThread = null;
		}
	}

	/**
	 * Disconnects service and releases resources. Not blocking.
	 */
	public final void dispose() {
		executor.execute(new DisposeTask(this));
	}

	/**
	 * Not blocking method. If the client is already disposed, the error -8 is
	 * posted.
	 * 
	 * @param listener
	 *            purchase history listener
	 */
	public final void queryPurchaseHistory(
			final PurchaseHistoryCallback listener) {
		if (disposed) {
			postHistoryError(listener, -8);
			return;
		} else {
			executor.execute(new QueryHistoryTask(this, listener));
		}
	}

	/**
	 * Not blocking method. Listener invocation will be on the thread that
	 * created this client.
	 * 
	 * @param listener
	 *            inventory listener. Must be not null.
	 */
	public final void queryInventory(final InventoryListener listener) {
		if (busy.get()) {
			postInventoryError(listener, -6);
		} else if (disposed) {
			postInventoryError(listener, -8);
		} else {
			executor.execute(new ConsumeRunnable(this, listener));
		}
	}

	void postHistoryError(PurchaseHistoryCallback listener,
			final int errorCode) {
		if (handler != null) {
			handler.post(new PurchaseRunnable(this, listener, errorCode));
		}
	}

	void postInventoryError(final InventoryListener listener,
			final int errorCode) {
		if (handler != null) {
			handler.post(new ResultRunnable(this, listener, errorCode));
		}
	}

	void postInventory(final InventoryListener listener,
			final Inventory inventory) {
		if (handler != null) {
			handler.post(new FinishRunnable(this, listener, inventory));
		}
	}

	private void postPurchaseError(PurchaseCallback listener, final int errorCode) {
		if (handler != null) {
			handler.post(new ResponseRunnable(this, listener, errorCode));
		}
	}

	/**
	 * Launch product purchase flow. Not blocking method.
	 * 
	 * @param activity
	 *            activity, to handle result
	 * @param sku
	 *            product ID
	 * @param payload
	 *            passed to the buy intent request and kept with the pending
	 *            request
	 * @param listener
	 *            purchase listener
	 */
	public final void launchPurchaseFlow(final Activity activity, String sku,
			String payload, PurchaseCallback listener) {
		if (busy.get()) {
			postPurchaseError(listener, -6);
		} else if (disposed) {
			postPurchaseError(listener, -8);
		} else {
			setBusy(true);
			int response = 0;
			try {
				Bundle bundle = service.getBuyIntent(
						3,
						context.getPackageName(),
						sku,
						payload,
						LicenseVerifier.decrypt("", VerifierKeys.keyPartThree));
				response = getResponseCode(bundle);
				if (response == 0) {
					PendingIntent intent = (PendingIntent) bundle
							.getParcelable(LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo));
					activity.startIntentSenderForResult(
							intent.getIntentSender(),
							10505,
							new Intent(), Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));
					pendingRequest = PurchaseRequest.create(listener, payload);
				} else
					pendingRequest = null;
				if (response == 0) {
					return;
				}
			} catch (final RemoteException e) {
				postPurchaseError(listener, -3);
				setBusy(false);
				return;
			} catch (final IntentSender.SendIntentException e) {
				postPurchaseError(listener, -7);
				setBusy(false);
				return;
			} finally {
				if (response != 0) {
					postPurchaseError(listener, response);
					setBusy(false);
				}
			}
		}
	}

	/**
	 * Returns true if this client handled the activity result, false
	 * otherwise. A false return value is not a sign of error.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true if consumed, false otherwise.
	 */
	public final boolean handleActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (pendingRequest != null
				&& requestCode != pendingRequest.getRevision()) {
			return false;
		}
		if (disposed) {
			return false;
		}
		if (!busy.get()) {
			return false;
		}
		setBusy(false);
		PurchaseCallback purchaseListener = pendingRequest.getListener();
		if (data == null) {
			if (purchaseListener != null) {
				purchaseListener.onError(
						-4,
						getErrorMessage(
								context,
								-4));
			}
			return true;
		}
		int responseCode = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo));
		String signature = data.getStringExtra(LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo));
		if (resultCode == Activity.RESULT_OK
				&& responseCode == 0) {
			if (!TextUtils.isEmpty(purchaseData)
					&& !TextUtils.isEmpty(signature)) {
				try {
					if (LicenseVerifier.verify(purchaseData, signature)) {
						Purchase purchase = new Purchase(
								pendingRequest.getName(), purchaseData,
								signature);
						if (purchaseListener != null) {
							purchaseListener.onPurchased(purchase);
						}
					}
				} catch (VerificationException e) {
					if (purchaseListener != null) {
						purchaseListener
								.onError(
										-1,
										getErrorMessage(
												context,
												-1));
					}
				} catch (JSONException e) {
					if (purchaseListener != null) {
						purchaseListener.onError(
								-2,
								getErrorMessage(context,
										-2));
					}
				}
			} else {
				if (purchaseListener != null) {
					purchaseListener
							.onError(
									-9,
									getErrorMessage(context,
											-9));
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			if (purchaseListener != null) {
				purchaseListener.onError(responseCode,
						getErrorMessage(context, responseCode));
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (purchaseListener != null) {
				purchaseListener
						.onError(
								-10,
								getErrorMessage(
										context,
										-10));
			}
		} else {
			if (purchaseListener != null) {
				purchaseListener.onError(
						-11,
						getErrorMessage(context,
								-11));
			}
		}
		return true;
	}

	/**
	 * Fills the inventory with verified purchases. Returns an error code if
	 * the request or the verification failed, 0 otherwise.
	 *
	 * @param inventory Inventory
	 * @return int response code
	 */
	int fetchPurchases(final Inventory inventory) {
		int code = 0;
		final String continueKey = LicenseVerifier.decrypt("",
														  VerifierKeys.keyPartTwo);
		final String type = LicenseVerifier.decrypt("",
												   VerifierKeys.keyPartTwo);
		try {
			try {
				final Bundle purchase = service.getPurchases(
						3,
						context.getPackageName(), type, null);
				if (getResponseCode(purchase) == 0) {
					final String responseListKey = LicenseVerifier
							.decrypt(
									"",
									VerifierKeys.keyPartTwo);
					final String signatureListKey = LicenseVerifier
							.decrypt(
									"",
									VerifierKeys.keyPartTwo);
					int listCode;
					if (purchase.containsKey(responseListKey)
							&& purchase.containsKey(signatureListKey)) {
						final ArrayList<String> responseStrings = purchase
								.getStringArrayList(responseListKey);
						final ArrayList<String> signatureStrings = purchase
								.getStringArrayList(signatureListKey);
						final int purchasesCount = responseStrings.size();
						for (int i = 0; i < purchasesCount; i++) {
							String itemJson = responseStrings.get(i);
							String itemSignature = signatureStrings.get(i);
							if (LicenseVerifier.verify(itemJson, itemSignature)) {
								inventory.addPurchase(new Purchase(type,
										itemJson, itemSignature));
							}
						}
						listCode = 0;
					} else {
						listCode = -4;
					}
					if (listCode == 0) {
						// the continuation token is read but not followed
						purchase.getString(continueKey);
					}
				}
			} catch (final RemoteException e) {
				e.printStackTrace();
				code = -3;
			} catch (VerificationException e) {
				e.printStackTrace();
				code = -1;
			} catch (final JSONException e) {
				e.printStackTrace();
				code = -2;
			}
		} catch (Throwable e) {
			// any other failure is ignored
		}
		return code;
	}

	/**
	 * Provides human meaningful localized error message.
	 * 
	 * @param context
	 *            android context for string resources
	 * @param errorCode
	 *            error code
	 * @return String localized error message
	 */
	public static final String getErrorMessage(final Context context,
			final int errorCode) {
		int resourceId = -1;
		final String defaultMessage = "Not handled";
		switch (errorCode) {
		case 3:
			resourceId = R.string.error_billing_unavailable;
			break;
		case -4:
			resourceId = R.string.error_bad_response;
			break;
		case -3:
			resourceId = R.string.error_remote_service_exception;
			break;
		case -2:
			resourceId = R.string.error_invalid_json_object;
			break;
		case -1:
			resourceId = R.string.error_security_mismatch;
			break;
		case -5:
			resourceId = -1;
			break;
		case -9:
			resourceId = R.string.error_empty_data_signature;
			break;
		case -8:
			resourceId = R.string.error_disposed;
			break;
		case -7:
			resourceId = R.string.error_sent_intent;
			break;
		case -6:
			resourceId = R.string.error_current_request_active;
			break;
		case -11:
			resourceId = R.string.error_unknown_response;
			break;
		case -12:
			resourceId = R.string.error_unknown;
			break;
		case 0:
			resourceId = -1;
			break;
		case 1:
			resourceId = R.string.error_user_canceled_g;
			break;
		case -10:
			resourceId = R.string.error_user_canceled;
			break;
		case 4:
			resourceId = R.string.error_item_unavailable;
			break;
		case 5:
			resourceId = R.string.error_dev_error;
			break;
		case 6:
			resourceId = R.string.error_error;
			break;
		case 7:
			resourceId = R.string.error_item_already_owned;
			break;
		case 8:
			resourceId = R.string.error_item_not_owned;
			break;
		}
		return resourceId != -1 ? context.getString(resourceId)
				: defaultMessage;
	}

	/**
	 * Reads the response code, which may be either an {@link Integer} or a
	 * {@link Long}.
	 *
	 * @param bundle
	 * @return response code
	 */
	static int getResponseCode(final Bundle bundle) {
		final Object object = bundle.get(LicenseVerifier.decrypt("",
																VerifierKeys.keyPartTwo));
		if (object == null) {
			return 6;
		} else if (object instanceof Integer) {
			return ((Integer) object).intValue();
		} else if (object instanceof Long) {
			return (int) ((Long) object).longValue();
		} else {
			return 6;
		}
	}
}
