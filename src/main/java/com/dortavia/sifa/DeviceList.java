/*
 * Lets the user pick a Bluetooth peer. onCreate builds a list and a scan button in code and
 * registers a DiscoveryReceiver for found-device and discovery-finished broadcasts. The receiver
 * fills the list adapter, and the click listener reports the chosen address back to the caller.
 * Scanning starts only when doDiscovery() runs, and onDestroy() releases the receiver and any scan
 * still running.
 */
package com.dortavia.sifa;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Lists the devices found by a scan. A tapped entry returns its address under DEVICE_ADDRESS with
 * RESULT_OK (DeviceClickListener); leaving without a pick returns RESULT_CANCELED.
 */
public class DeviceList extends Activity {
	public static String DEVICE_ADDRESS = "device_address";

	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> newDevicesAdapter;
	DiscoveryReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Set before anything else, so backing out at any point returns RESULT_CANCELED until a
		// pick overwrites it.
		setResult(Activity.RESULT_CANCELED);

		newDevicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = new ListView(this);
		list.setAdapter(newDevicesAdapter);
		list.setOnItemClickListener(new DeviceClickListener(this));
		Button scanButton = new Button(this);
		scanButton.setText("Scan for devices");
		scanButton.setOnClickListener(new ScanButtonListener(this));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the list take all the space the wrap-content button leaves.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(scanButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		receiver = new DiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery belongs to the adapter, not the activity, so it would keep running after the
		// activity is gone unless cancelled here.
		bluetoothAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}

	/**
	 * Clears the list and starts a new scan; DiscoveryReceiver fills it.
	 */
	void doDiscovery() {
		setProgressBarIndeterminateVisibility(true);
		setTitle("Scanning for devices...");
		// Clearing first keeps devices from an earlier scan from mixing with the new results.
		newDevicesAdapter.clear();
		// A scan already running is cancelled and then restarted, so the new one begins from
		// scratch.
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
		bluetoothAdapter.startDiscovery();
	}
}
