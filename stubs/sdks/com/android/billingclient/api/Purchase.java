// Plain stand-in for Google Play Billing: the store answers unpaid. No purchase is ever owned and a purchase flow never pays.
package com.android.billingclient.api;

/** Member names follow the project's calls: a the order id, b the product id, d the token, e the signed data. */
public class Purchase {
	private final String mOrderId;
	private final String mProductId;
	private final String mPurchaseToken;
	private final String mSignedData;

	public Purchase(final String orderId, final String productId, final String purchaseToken, final String signedData) {
		mOrderId = orderId;
		mProductId = productId;
		mPurchaseToken = purchaseToken;
		mSignedData = signedData;
	}

	public String a() {
		return mOrderId;
	}

	public String b() {
		return mProductId;
	}

	public String d() {
		return mPurchaseToken;
	}

	public String e() {
		return mSignedData;
	}
}
