package network;

import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;

public interface ClientConnectorListener extends ClientConnector.IClientConnectorListener<SocketConnection> {
}
