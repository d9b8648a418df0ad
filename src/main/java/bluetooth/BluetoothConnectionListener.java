/*
 * Logs, at info level under the tag Big2, each start and termination of a Bluetooth client
 * connector; it keeps no state and changes nothing.
 */
package bluetooth;

import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

import android.util.Log;

/**
 * Bluetooth clients are tracked by their handshake, so connection events are only logged.
 */
public class BluetoothConnectionListener implements ClientConnector.IClientConnectorListener<BluetoothSocketConnection> {

	@Override
	public void onStarted(ClientConnector<BluetoothSocketConnection> pClientConnector) {
		Log.i("Big2", "Bluetooth client connected");
	}

	@Override
	public void onTerminated(ClientConnector<BluetoothSocketConnection> pClientConnector) {
		Log.i("Big2", "Bluetooth client disconnected");
	}
}
