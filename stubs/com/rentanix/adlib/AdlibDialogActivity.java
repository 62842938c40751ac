// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import android.app.Activity;
import android.os.Bundle;

public class AdlibDialogActivity extends Activity {
	boolean ready = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	void loadContent() {}
}
