// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.server.connector;

import org.anddev.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

public class BluetoothSocketConnectionClientConnector extends ClientConnector<BluetoothSocketConnection> {
	public BluetoothSocketConnectionClientConnector(final BluetoothSocketConnection pConnection)
			throws BluetoothException {
		super(pConnection);
	}
}
