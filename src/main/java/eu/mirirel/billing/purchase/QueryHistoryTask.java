/*
 * Fetches product details for a fixed set of decoded product ids on the client's executor and
 * reports them to a PurchaseHistoryCallback through the client's handler. Ids go to the billing
 * service in batches, each reply entry is parsed into SkuDetails and gathered into one registry,
 * and HistoryResultTask is posted only when every batch succeeds; the first failure posts a single
 * error code instead and stops.
 */
package eu.mirirel.billing.purchase;

import android.os.Bundle;

import eu.mirirel.billing.api.PurchaseHistoryCallback;
import eu.mirirel.billing.model.SkuDetails;
import eu.mirirel.billing.model.SkuDetailsRegistry;
import eu.mirirel.billing.model.SkuList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

final class QueryHistoryTask implements Runnable {

	final BillingClient client;
	private final PurchaseHistoryCallback callback;

	QueryHistoryTask(final BillingClient client,
					 final PurchaseHistoryCallback listener) {
		this.client = client;
		callback = listener;
	}

	@Override
	public final void run() {
		try {
			try {
				// The fair lock lets only one query run at a time, and querying makes DisposeTask
				// park until the finally block clears it.
				client.lock.lock();
				client.querying = true;
				SkuList skuList = new SkuList();
				skuList.add("");
				skuList.add("");
				skuList.add("");
				skuList.add("");
				skuList.add("");
				skuList.add("");
				List encodedSkuList = skuList.decodeAll();

				final String itemIdsKey = LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo);
				final String productType = LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo);
				final String detailsListKey = LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo);

				LinkedList batchCollection = new LinkedList();
				ArrayList batch = new ArrayList();
				batchCollection.add(batch);
				// For example, 45 ids give batches of 20, 20 and 5, because at i = 20 and i = 40 a
				// new batch starts with that id; the six ids here fit in one batch.
				int length = encodedSkuList.size();
				// split the product list into batches of 20
				for (int i = 0; i < length; i++) {
					// 0, 20, 40 i.e. every 20
					if (i > 0 && i % 20 == 0) {
						batch = new ArrayList();
						batch.add(encodedSkuList.get(i));
						batchCollection.add(batch);
					} else {
						batch.add(encodedSkuList.get(i));
					}
				}

				SkuDetailsRegistry skuDetailsRegistry = new SkuDetailsRegistry();
				// looping batches
				for (Object object : batchCollection) {
					ArrayList batch2 = (ArrayList) object;
					// request bundle holding the batch of product ids
					Bundle skuDetailsQuery = new Bundle();

					skuDetailsQuery.putStringArrayList(itemIdsKey, batch2);

					final Bundle skuDetails = client.service.getSkuDetails(
							3,
							client.context.getPackageName(), productType,
							skuDetailsQuery);
					// Without the details key the reply counts as failed: a nonzero response code
					// is passed on, otherwise -4, and no result is posted.
					if (skuDetails.containsKey(detailsListKey)) {
						final ArrayList<String> responseList = skuDetails
								.getStringArrayList(detailsListKey);
						// Aggregating response-details
						// pairs
						for (String serializedSkuDetails : responseList) {
							try {
								SkuDetails skuDetails2 = new SkuDetails(
										productType, serializedSkuDetails);
								skuDetailsRegistry.put(skuDetails2);
							} catch (JSONException e) {
								// One unparsable entry discards the whole registry.
								client.postHistoryError(callback,
										-2);
								return;
							}
						}
					} else {
						int response = BillingClient.getResponseCode(skuDetails);
						if (response != 0) {
							client.postHistoryError(
									callback, response);
						} else {
							client.postHistoryError(
									callback,
									-4);
						}
						return;
					}
				}
				if (client.handler != null) {
					client.handler.post(new HistoryResultTask(client,
							callback, skuDetailsRegistry));
				}
			} catch (final Throwable e) {
				// Anything else thrown, such as a RemoteException from the service, is reported as
				// -12.
				e.printStackTrace();
				client.postHistoryError(callback,
						-12);
				return;
			}
		} finally {
			// Runs on every return path, and the unlock is guarded so that a failure there cannot
			// escape the task.
			client.querying = false;
			client.wakeWaiter();
			try {
				client.lock.unlock();
			} catch (Throwable e) {
			}
		}
	}

}
