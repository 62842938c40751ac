/*
 * Receives the result of the asynchronous inventory query. When the query did not fail, it logs
 * success and calls sendResultCode(false) on the activity. The inventory contents are not
 * examined.
 */
package com.dortavia.sifa;

import android.util.Log;

import com.dortavia.sifa.billing.Inventory;
import com.dortavia.sifa.billing.OperationResult;
import com.dortavia.sifa.billing.QueryInventoryFinishedListener;

//-------------------------------------------------------------------------
class InventoryListener implements QueryInventoryFinishedListener {

	final SifaActivity activity;

        //-------------------------------------------------------------------------
        InventoryListener(final SifaActivity activity) {
          this.activity = activity;
        }

        @Override
        //-------------------------------------------------------------------------
        public void onQueryInventoryFinished(OperationResult result, Inventory inventory) {
         Log.d(activity.logTag, "Query inventory finished.");

         // On failure nothing happens beyond the first log line, and no result code is sent.
         if (!result.isFailure()) {
            Log.d(activity.logTag, "Query inventory was successful.");
            activity.sendResultCode(false);
            Log.d(activity.logTag, "Initial inventory query finished; enabling main UI.");
         }
        }

}
//-------------------------------------------------------------------------
