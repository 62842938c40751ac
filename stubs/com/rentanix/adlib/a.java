// Stand-in for the ad library's core (no ads are fetched or shown).
package com.rentanix.adlib;

import android.app.Activity;
import android.view.View;

public class a extends Activity {
	View adContainer;

	/** Binds the ad container view by id; nothing is requested or shown in it. */
	protected void a(int id) {
		adContainer = findViewById(id);
	}
}
