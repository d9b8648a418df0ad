// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.client;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.IServerMessage;
import org.anddev.andengine.extension.multiplayer.protocol.client.connector.ServerConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.Connection;

public interface IServerMessageHandler<C extends Connection> {
	void onHandleMessage(ServerConnector<C> pServerConnector, IServerMessage pServerMessage);
}
