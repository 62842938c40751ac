/*
 * Continues billing startup. When setup succeeds, it asks billingHelper to query the inventory
 * asynchronously, with activity.inventoryListener receiving the result.
 */
package com.dortavia.sifa;

import android.util.Log;

import com.dortavia.sifa.billing.OperationResult;
import com.dortavia.sifa.billing.SetupFinishedListener;

//-------------------------------------------------------------------------
class SetupListener implements SetupFinishedListener {

	final SifaActivity activity;

	//-------------------------------------------------------------------------
	SetupListener(final SifaActivity activity) {
		this.activity = activity;
	}

	//-------------------------------------------------------------------------
	@Override
	public void onSetupFinished(final OperationResult result) {
		Log.d(activity.logTag, "Setup finished.");

		// A failed setup returns after the first log line, with no query and no result code.
		if (!result.isSuccess()) {
			return;
		}

		// Billing is set up; query the inventory.
		Log.d(activity.logTag, "Setup successful. Querying inventory.");
		activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
	}

}
//-------------------------------------------------------------------------
