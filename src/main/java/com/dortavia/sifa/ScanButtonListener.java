package com.dortavia.sifa;

import android.view.View;

/**
 * Starts discovery and hides the scan button once pressed.
 */
class ScanButtonListener implements View.OnClickListener {
    final DeviceList deviceList;

	ScanButtonListener(DeviceList a)
	{
		deviceList = a;
	}
    @Override
    public void onClick(View v) {
    	deviceList.doDiscovery();
        v.setVisibility(View.GONE);
    }
}
