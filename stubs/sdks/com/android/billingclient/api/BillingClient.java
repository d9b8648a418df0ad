// Plain stand-in for Google Play Billing: the store answers unpaid. No purchase is ever owned and a purchase flow never pays.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

public class BillingClient {
	public static final int OK = 0;
	public static final int ERROR = 6;
	public static final int ITEM_NOT_OWNED = 8;

	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
	}

	public interface ConsumeResponseListener {
		void onConsumeResponse(int responseCode, String purchaseToken);
	}

	private final PurchasesUpdatedListener mListener;

	public BillingClient(final Context context, final PurchasesUpdatedListener listener) {
		mListener = listener;
	}

	/** Connects at once and returns the setup's response code. */
	public int startConnection() {
		return OK;
	}

	public List<Purchase> queryPurchases() {
		return new ArrayList<Purchase>();
	}

	/** The flow ends without payment: the listener gets ERROR and no purchase. */
	public void launchBillingFlow(final Activity activity, final String productId) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mListener.onPurchasesUpdated(ERROR, null);
			}
		});
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
		// The listener is called at once on this thread, unlike Play Billing, which answers
		// asynchronously.
		listener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken);
	}

	public void endConnection() {
	}
}
