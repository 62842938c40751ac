/*
 * Starts discovery through the device list and hides the pressed scan button.
 */
package com.dortavia.sifa;

import android.view.View;

class ScanButtonListener implements View.OnClickListener {
    final DeviceList deviceList;

	ScanButtonListener(DeviceList list)
	{
		deviceList = list;
	}
    @Override
    public void onClick(View v) {
    	deviceList.doDiscovery();
        v.setVisibility(View.GONE);
    }
}
