/*
 * Handles the end of a purchase. A failed result, or a purchase that activity.notifyPurchaseResult
 * rejects, is logged and answered with sendResultCode(false). A successful coin-pack purchase is
 * passed to billingHelper.consumeAsync with activity.consumeListener, which continues the flow.
 */
package com.dortavia.sifa;

import android.util.Log;

import com.dortavia.sifa.billing.BillingResult;
import com.dortavia.sifa.billing.OperationResult;
import com.dortavia.sifa.billing.PurchaseFinishedListener;

//-------------------------------------------------------------------------
class PurchaseListener implements PurchaseFinishedListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	PurchaseListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	@Override
	public void onPurchaseFinished(final OperationResult result, final BillingResult purchase) {
		Log.d(activity.logTag, "Purchase finished: " + result + ", purchase: " + purchase);

		if (result.isFailure()) {
			activity.logError("Error purchasing: " + result);
			activity.sendResultCode(false);
			return;
		}

		// A false return is treated as a failed authenticity check and ends the flow here.
		if (!activity.notifyPurchaseResult(purchase)) {
			activity.logError("Error purchasing. Authenticity verification failed.");
			activity.sendResultCode(false);
			return;
		}

		Log.d(activity.logTag, "Purchase successful.");

		// Only the five coin-pack SKUs are consumed; any other SKU stops after the success log,
		// and no result code is sent on that path.
		if (purchase.getSku().equals("item_2000") || purchase.getSku().equals("item_5000") || purchase.getSku().equals("item_10000") || purchase.getSku().equals("item_20000") || purchase.getSku().equals("item_50000") ) {
			// Coin packs are consumable, so consume them right away.
			Log.d(activity.logTag, "Purchase is gas. Starting gas consumption.");
			activity.billingHelper.consumeAsync(purchase, activity.consumeListener);
		}
	}
}
//-------------------------------------------------------------------------
