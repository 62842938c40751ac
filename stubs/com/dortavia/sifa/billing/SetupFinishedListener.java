// Stand-in for the store's billing service: it answers unpaid (nothing is bought, no money is taken).
package com.dortavia.sifa.billing;

public interface SetupFinishedListener {
	void onSetupFinished(OperationResult result);
}
