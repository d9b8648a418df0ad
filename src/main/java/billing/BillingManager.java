/*
 * Wraps one BillingClient, created and connected in the constructor, which reports the connection
 * result at once through onBillingReady or onPlayStoreUnavailable. Ownership checks scan
 * client.queryPurchases and match each purchase's b() against product IDs. purchase launches the
 * store flow, whose outcome returns through onPurchasesUpdated: the ad-free product goes to
 * onAdFreePurchased and every other purchase to onPurchased. release ends the connection.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

/**
 * The activity's side of the store: coin purchases, consuming them once the server verified them,
 * and the ad-free purchase. Every answer reaches the activity through Callback or a listener.
 */
public class BillingManager implements BillingClient.PurchasesUpdatedListener {

	public static final String AD_FREE_PRODUCT_ID = "ad_free";

	public interface Callback {
		void onPlayStoreUnavailable();

		void onConsumed(String purchaseToken);

		void onAdFreePurchased();

		void onAdFreePurchaseFailed();

		void onPurchaseCancelled();

		void onPurchaseError();

		void onPurchased(Purchase purchase);

		void onBillingReady();
	}

	public interface ConnectListener {
		void onAdFreeStatus(boolean adFree);
	}

	public interface PurchasesListener {
		void onPurchasesLoaded(List<Purchase> purchases);
	}

	private final Activity activity;
	private final Callback callback;
	private final BillingClient client;

	public BillingManager(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		this.client = new BillingClient(activity, this);
		if (client.startConnection() == BillingClient.OK) {
			callback.onBillingReady();
		} else {
			callback.onPlayStoreUnavailable();
		}
	}

	private boolean ownsAdFree() {
		for (Purchase purchase : client.queryPurchases()) {
			if (AD_FREE_PRODUCT_ID.equals(purchase.b())) {
				return true;
			}
		}
		return false;
	}

	public void checkAdFree(ConnectListener listener) {
		listener.onAdFreeStatus(ownsAdFree());
	}

	/** Owned purchases of the given products; the ad-free purchase is left out. */
	public void queryPurchases(ArrayList<String> productIds, PurchasesListener listener) {
		List<Purchase> owned = new ArrayList<Purchase>();
		for (Purchase purchase : client.queryPurchases()) {
			// Only purchases whose b() is in productIds are kept; an empty list still reaches the
			// listener.
			if (productIds.contains(purchase.b())) {
				owned.add(purchase);
			}
		}
		listener.onPurchasesLoaded(owned);
	}

	public void purchase(String productId) {
		client.launchBillingFlow(activity, productId);
	}

	public void consume(String purchaseToken) {
		client.consumeAsync(purchaseToken, new BillingClient.ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String token) {
				// Only a successful consume is reported; any other response code produces no
				// callback.
				if (responseCode == BillingClient.OK) {
					callback.onConsumed(token);
				}
			}
		});
	}

	public void restorePurchases() {
		// Restoring only checks for an ad-free purchase already on record, and reports failure
		// when there is none.
		if (ownsAdFree()) {
			callback.onAdFreePurchased();
		} else {
			callback.onAdFreePurchaseFailed();
		}
	}

	public void release() {
		client.endConnection();
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// A failed update or a null list gives one onPurchaseError and nothing else, while an
		// empty list gives no callback at all.
		if (responseCode != BillingClient.OK || purchases == null) {
			callback.onPurchaseError();
			return;
		}
		for (Purchase purchase : purchases) {
			if (AD_FREE_PRODUCT_ID.equals(purchase.b())) {
				callback.onAdFreePurchased();
			} else {
				callback.onPurchased(purchase);
			}
		}
	}
}
