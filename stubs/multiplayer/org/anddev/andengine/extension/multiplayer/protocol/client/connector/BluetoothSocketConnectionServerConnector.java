// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.client.connector;

import org.anddev.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

public class BluetoothSocketConnectionServerConnector extends ServerConnector<BluetoothSocketConnection> {
	public BluetoothSocketConnectionServerConnector(final BluetoothSocketConnection pConnection,
			final IBluetoothSocketConnectionServerConnectorListener pListener) throws BluetoothException {
		super(pConnection, pListener);
	}

	public interface IBluetoothSocketConnectionServerConnectorListener extends IServerConnectorListener<BluetoothSocketConnection> {
	}
}
