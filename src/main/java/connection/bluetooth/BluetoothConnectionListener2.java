package connection.bluetooth;

import org.anddev.andengine.extension.multiplayer.protocol.client.connector.ServerConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

public interface BluetoothConnectionListener2 extends ServerConnector.IServerConnectorListener<BluetoothSocketConnection> {
}
