/*
 * Logs server start and stop at info level and server exceptions at error level, all under the tag
 * Big2 with the throwable attached; it keeps no state.
 */
package bluetooth;

import org.anddev.andengine.extension.multiplayer.protocol.server.BluetoothSocketServer;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.BluetoothSocketConnectionClientConnector;

import android.util.Log;

/**
 * The Bluetooth server's state is only logged.
 */
public class BluetoothServerStateListener implements BluetoothSocketServer.IBluetoothSocketServerListener<BluetoothSocketConnectionClientConnector> {

	@Override
	public void onStarted(BluetoothSocketServer<BluetoothSocketConnectionClientConnector> pServer) {
		Log.i("Big2", "Bluetooth server started");
	}

	@Override
	public void onTerminated(BluetoothSocketServer<BluetoothSocketConnectionClientConnector> pServer) {
		Log.i("Big2", "Bluetooth server stopped");
	}

	@Override
	public void onException(BluetoothSocketServer<BluetoothSocketConnectionClientConnector> pServer, Throwable pThrowable) {
		Log.e("Big2", "Bluetooth server error", pThrowable);
	}
}
