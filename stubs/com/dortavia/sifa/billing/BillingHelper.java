// Stand-in for the store's billing service: it answers unpaid (nothing is bought, no money is taken).
// Setup succeeds, the inventory is empty, every purchase and consumption fails. Only a test's own
// call to answerPaidForTest can make the next purchase of one SKU succeed.
package com.dortavia.sifa.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static String paidSku = null;
	private final int purchaseRequestCode = 10001;

	public BillingHelper(Context context, String publicKey) {
	}

	/** For tests only (never called by the game): the next purchase of sku answers paid. */
	public static void answerPaidForTest(String sku) {
		paidSku = sku;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void dispose() {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new OperationResult(RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new OperationResult(RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void purchase(Activity activity, String sku, String itemType, int requestCode,
			PurchaseFinishedListener listener, String extraData) {
		if (sku != null && sku.equals(paidSku)) {
			paidSku = null;
			listener.onPurchaseFinished(new OperationResult(RESULT_OK, "Success"), new BillingResult(sku));
		} else {
			listener.onPurchaseFinished(new OperationResult(RESULT_USER_CANCELED, "Purchase not completed: no payment taken."), null);
		}
	}

	public void consumeAsync(BillingResult purchase, ConsumeFinishedListener listener) {
		if (purchase != null && !purchase.consumed) {
			purchase.consumed = true;
			listener.onConsumeFinished(purchase, new OperationResult(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new OperationResult(RESULT_ITEM_NOT_OWNED, "Item not owned."));
		}
	}

	/** True when the result belongs to the purchase flow (request code 10001). */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == purchaseRequestCode;
	}
}
