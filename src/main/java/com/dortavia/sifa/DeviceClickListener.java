/*
 * Handles a tap in the device list: it stops discovery, reads the address from the tapped row's
 * text, returns that address to the calling activity as the result, and closes the list.
 */
package com.dortavia.sifa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DeviceClickListener implements AdapterView.OnItemClickListener {
    final DeviceList deviceList;

	DeviceClickListener(DeviceList list)
	{
		deviceList = list;
	}
    @Override
    public void onItemClick(AdapterView av, View v, int position, long id) {
        deviceList.bluetoothAdapter.cancelDiscovery();

        String info = ((TextView) v).getText().toString();
        // Only a found device's entry (name, newline, address) holds an address; "none found" does not.
        if (info.indexOf('\n') < 0)
            return;
        // A Bluetooth MAC address in XX:XX:XX:XX:XX:XX form is 17 characters, so it is taken from
        // the end of the row.
        String address = info.substring(info.length() - 17);

        Intent intent = new Intent();
        intent.putExtra(DeviceList.DEVICE_ADDRESS, address);

        deviceList.setResult(Activity.RESULT_OK, intent);
        deviceList.finish();
    }
}
