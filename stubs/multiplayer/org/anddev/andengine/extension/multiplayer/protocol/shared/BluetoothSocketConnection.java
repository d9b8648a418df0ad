// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.shared;

import java.io.IOException;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

public class BluetoothSocketConnection extends Connection {
	private final BluetoothSocket mBluetoothSocket;

	public BluetoothSocketConnection(final BluetoothSocket pBluetoothSocket) throws IOException {
		super(pBluetoothSocket.getInputStream(), pBluetoothSocket.getOutputStream());
		mBluetoothSocket = pBluetoothSocket;
	}

	/** Connects, as an RFCOMM client, to the service pUUID of the device at pAddress. */
	public BluetoothSocketConnection(final BluetoothAdapter pBluetoothAdapter, final String pAddress,
			final String pUUID) throws IOException {
		this(connect(pBluetoothAdapter, pAddress, pUUID));
	}

	private static BluetoothSocket connect(final BluetoothAdapter pBluetoothAdapter, final String pAddress,
			final String pUUID) throws IOException {
		final BluetoothSocket socket = pBluetoothAdapter.getRemoteDevice(pAddress)
				.createRfcommSocketToServiceRecord(UUID.fromString(pUUID));
		socket.connect();
		return socket;
	}

	public BluetoothSocket getBluetoothSocket() {
		return mBluetoothSocket;
	}

	@Override
	protected void onClose() throws IOException {
		mBluetoothSocket.close();
	}
}
