// Stand-in for the store's billing service: it answers unpaid (nothing is bought, no money is taken).
package com.dortavia.sifa.billing;

public class OperationResult {
	final int code;
	final String message;

	public OperationResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** Code 0 is success; any other code is a failure. */
	public boolean isSuccess() {
		return code == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "OperationResult: " + message + " (response: " + code + ")";
	}
}
