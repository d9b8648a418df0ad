/*
 * Shows a plain list of bonded Bluetooth devices, each as a name and address on two lines. It
 * finishes with RESULT_OK and the tapped device's address, and leaving any other way returns
 * RESULT_CANCELED.
 */
package com.zalveto.games.bigbigbig2;

import java.util.ArrayList;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired Bluetooth devices; the one tapped is returned under EXTRA_DEVICE_ADDRESS.
 */
public class BluetoothListDevicesActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private final ArrayList<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so backing out without a tap reports cancelled.
		setResult(Activity.RESULT_CANCELED);

		ArrayAdapter<String> names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter there is no Bluetooth support, and the list stays empty.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				names.add(device.getName() + "\n" + device.getAddress());
				// Kept in the same order as the adapter rows, so a row's position indexes its
				// address.
				addresses.add(device.getAddress());
			}
		}

		ListView list = new ListView(this);
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		setContentView(list);
	}
}
