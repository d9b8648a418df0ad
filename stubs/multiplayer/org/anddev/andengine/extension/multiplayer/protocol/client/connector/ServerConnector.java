// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.client.connector;

import java.io.IOException;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.client.IClientMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.IServerMessage;
import org.anddev.andengine.extension.multiplayer.protocol.client.IServerMessageHandler;
import org.anddev.andengine.extension.multiplayer.protocol.shared.Connection;
import org.anddev.andengine.extension.multiplayer.protocol.shared.Connector;

/** The client's end of its connection to the server. */
public class ServerConnector<C extends Connection> extends Connector<C> {
	private final IServerConnectorListener<C> mServerConnectorListener;

	public ServerConnector(final C pConnection, final IServerConnectorListener<C> pListener) {
		super(pConnection);
		mServerConnectorListener = pListener;
	}

	public void registerServerMessage(final short pFlag, final Class<? extends IServerMessage> pMessageClass,
			final IServerMessageHandler<C> pHandler) {
		register(pFlag, pMessageClass, pHandler);
	}

	public void sendClientMessage(final IClientMessage pClientMessage) throws IOException {
		send(pClientMessage);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandle(final Object pHandler, final IMessage pMessage) {
		((IServerMessageHandler<C>) pHandler).onHandleMessage(this, (IServerMessage) pMessage);
	}

	public void onStarted(final Connection pConnection) {
		mServerConnectorListener.onStarted(this);
	}

	public void onTerminated(final Connection pConnection) {
		mServerConnectorListener.onTerminated(this);
	}

	public interface IServerConnectorListener<C extends Connection> {
		void onStarted(ServerConnector<C> pServerConnector);

		void onTerminated(ServerConnector<C> pServerConnector);
	}
}
