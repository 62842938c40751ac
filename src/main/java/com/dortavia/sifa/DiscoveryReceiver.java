/*
 * Listens for discovery broadcasts for the device list. Each found device that is not already
 * bonded is appended as name, newline, address. When the scan ends, the list's progress indicator
 * and title are reset, and a placeholder row is added if nothing was found.
 */
package com.dortavia.sifa;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DiscoveryReceiver extends BroadcastReceiver
{
    final DeviceList deviceList;

    DiscoveryReceiver(DeviceList list)
    {
    	super();
    	deviceList =list;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                deviceList.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        	deviceList.setProgressBarIndeterminateVisibility(false);
        	deviceList.setTitle(R.string.select_device);
            if (deviceList.newDevicesAdapter.getCount() == 0) {
                String noDevices = deviceList.getResources().getText(R.string.none_found).toString();
                // The placeholder row has no newline, which is how the click handler tells it
                // apart from a device.
                deviceList.newDevicesAdapter.add(noDevices);
            }
        }}

		
	}
