// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.client.connector;

import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;

public class SocketConnectionServerConnector extends ServerConnector<SocketConnection> {
	public SocketConnectionServerConnector(final SocketConnection pConnection,
			final ISocketConnectionServerConnectorListener pListener) {
		super(pConnection, pListener);
	}

	public interface ISocketConnectionServerConnectorListener extends IServerConnectorListener<SocketConnection> {
	}
}
