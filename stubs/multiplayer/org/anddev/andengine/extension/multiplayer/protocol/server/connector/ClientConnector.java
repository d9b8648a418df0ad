// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.server.connector;

import java.io.IOException;

import android.util.Log;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.client.IClientMessage;
import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.IServerMessage;
import org.anddev.andengine.extension.multiplayer.protocol.server.IClientMessageHandler;
import org.anddev.andengine.extension.multiplayer.protocol.shared.Connection;
import org.anddev.andengine.extension.multiplayer.protocol.shared.Connector;

/** The server's end of one client's connection. */
public class ClientConnector<C extends Connection> extends Connector<C> {
	private IClientConnectorListener<C> mClientConnectorListener;

	public ClientConnector(final C pConnection) {
		super(pConnection);
	}

	public void setClientConnectorListener(final IClientConnectorListener<C> pListener) {
		mClientConnectorListener = pListener;
	}

	public void registerClientMessage(final short pFlag, final Class<? extends IClientMessage> pMessageClass,
			final IClientMessageHandler<C> pHandler) {
		register(pFlag, pMessageClass, pHandler);
	}

	/** A failed send closes this client's connection. */
	public void sendServerMessage(final IServerMessage pServerMessage) {
		try {
			send(pServerMessage);
		} catch (final IOException e) {
			Log.w("Multiplayer", "Send to client failed: " + e);
			terminate();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandle(final Object pHandler, final IMessage pMessage) {
		((IClientMessageHandler<C>) pHandler).onHandleMessage(this, (IClientMessage) pMessage);
	}

	public void onStarted(final Connection pConnection) {
		if (mClientConnectorListener != null) {
			mClientConnectorListener.onStarted(this);
		}
	}

	public void onTerminated(final Connection pConnection) {
		if (mClientConnectorListener != null) {
			mClientConnectorListener.onTerminated(this);
		}
	}

	public interface IClientConnectorListener<C extends Connection> {
		void onStarted(ClientConnector<C> pClientConnector);

		void onTerminated(ClientConnector<C> pClientConnector);
	}
}
