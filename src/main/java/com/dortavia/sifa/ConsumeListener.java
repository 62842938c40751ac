/*
 * Finishes the consumption of a purchased coin pack. On success it matches the SKU against the
 * five coin packs, counts the purchase in activity.billingValues, credits the pack's coins to
 * GameState, posts handler messages 23 and 26 and shows a completion notice. On failure it only
 * logs the error. Both paths end by calling sendResultCode(false) and logging the end of the flow.
 */
package com.dortavia.sifa;

import android.util.Log;

import com.dortavia.sifa.billing.BillingResult;
import com.dortavia.sifa.billing.ConsumeFinishedListener;
import com.dortavia.sifa.billing.OperationResult;

//-------------------------------------------------------------------------
class ConsumeListener implements ConsumeFinishedListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	ConsumeListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	@Override
	public void onConsumeFinished(final BillingResult purchase, final OperationResult result) {

		Log.d(activity.logTag, "Consumption finished. Purchase: " + purchase + ", result: " + result);

		if (result.isSuccess()) {
			// Successfully consumed, so grant the coins of the purchased pack.
			Log.d(activity.logTag, "Consumption successful. Provisioning.");
			
			// Each SKU is checked with its own if rather than else-if; because the SKUs differ, at
			// most one block runs, and an unknown SKU credits nothing but still reaches
			// sendResultCode.
			if(purchase.getSku().equals("item_2000"))
            {
            	// billingValues slots 0 to 4 count the 2000, 5000, 10000, 20000 and 50000 packs in
            	// that order.
            	activity.billingValues[0]++;
            	
            	// The credited amount equals the number in the SKU, e.g. item_2000 adds 2000
            	// coins.
            	GameState.getInstance().addCoins(2000);
            	SifaActivity.sendHandlerMessage(23, "");
            	SifaActivity.sendHandlerMessage(26, "");
            	activity.showNoticeDialog("2000 coin Buy Complete !!");
            }
			
			if(purchase.getSku().equals("item_5000"))
            {
            	activity.billingValues[1]++;
            	
            	GameState.getInstance().addCoins(5000);
            	SifaActivity.sendHandlerMessage(23, "");
            	SifaActivity.sendHandlerMessage(26, "");
            	activity.showNoticeDialog("5000 coin Buy Complete !!");
            }
			
			if(purchase.getSku().equals("item_10000"))
            {
            	activity.billingValues[2]++;
            	
            	GameState.getInstance().addCoins(10000);
            	SifaActivity.sendHandlerMessage(23, "");
            	SifaActivity.sendHandlerMessage(26, "");
            	activity.showNoticeDialog("10000 coin Buy Complete !!");
            }
			
			if(purchase.getSku().equals("item_20000"))
            {
            	activity.billingValues[3]++;
            	
            	GameState.getInstance().addCoins(20000);
            	SifaActivity.sendHandlerMessage(23, "");
            	SifaActivity.sendHandlerMessage(26, "");
            	activity.showNoticeDialog("20000 coin Buy Complete !!");
            }
			
			if(purchase.getSku().equals("item_50000"))
            {
            	activity.billingValues[4]++;
            	
            	GameState.getInstance().addCoins(50000);
            	SifaActivity.sendHandlerMessage(23, "");
            	SifaActivity.sendHandlerMessage(26, "");
            	activity.showNoticeDialog("50000 coin Buy Complete !!");
            }
		} else {
			activity.logError("Error while consuming: " + result);
		}
		// Reached after both success and failure, so exactly one result code is sent for each
		// consume callback.
		activity.sendResultCode(false);
		Log.d(activity.logTag, "End consumption flow.");
	}
}
//-------------------------------------------------------------------------
