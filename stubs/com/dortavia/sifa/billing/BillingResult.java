// Stand-in for the store's billing service: it answers unpaid (nothing is bought, no money is taken).
package com.dortavia.sifa.billing;

import android.util.Log;

/** A purchase; only BillingHelper makes one, and only after answerPaidForTest. */
public class BillingResult {
	final String sku;
	boolean consumed = false;

	BillingResult(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public void logResult() {
		Log.d("BillingResult", toString());
	}

	@Override
	public String toString() {
		return "BillingResult: " + sku;
	}
}
