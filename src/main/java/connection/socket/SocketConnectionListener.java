package connection.socket;

import org.anddev.andengine.extension.multiplayer.protocol.client.connector.ServerConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;

public interface SocketConnectionListener extends ServerConnector.IServerConnectorListener<SocketConnection> {
}
