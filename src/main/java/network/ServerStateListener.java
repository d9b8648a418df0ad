package network;

import org.anddev.andengine.extension.multiplayer.protocol.server.SocketServer;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.SocketConnectionClientConnector;

public interface ServerStateListener extends SocketServer.ISocketServerListener<SocketConnectionClientConnector> {
}
