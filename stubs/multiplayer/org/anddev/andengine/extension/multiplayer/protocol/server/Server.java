// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.server;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.IServerMessage;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.Connection;

/**
 * Accepts connections on its own thread; each gets a client connector from the subclass, the
 * client connector listener, and its reader thread.
 */
public abstract class Server<C extends Connection, CC extends ClientConnector<C>> extends Thread {
	private final ClientConnector.IClientConnectorListener<C> mClientConnectorListener;
	private final ArrayList<CC> mClientConnectors = new ArrayList<CC>();
	private volatile boolean mTerminated;

	protected Server(final ClientConnector.IClientConnectorListener<C> pClientConnectorListener) {
		mClientConnectorListener = pClientConnectorListener;
	}

	protected abstract void onOpen() throws IOException;

	/** Blocks until a connection comes in. */
	protected abstract C acceptConnection() throws IOException;

	protected abstract void onClose() throws IOException;

	protected abstract CC newClientConnector(C pConnection);

	protected abstract void onServerStarted();

	protected abstract void onServerTerminated();

	protected abstract void onServerException(Throwable pThrowable);

	@Override
	public void run() {
		try {
			onOpen();
			onServerStarted();
			while (!mTerminated) {
				final C connection = acceptConnection();
				final CC clientConnector = newClientConnector(connection);
				if (clientConnector == null) {
					connection.terminate();
					continue;
				}
				clientConnector.setClientConnectorListener(mClientConnectorListener);
				synchronized (mClientConnectors) {
					mClientConnectors.add(clientConnector);
				}
				connection.start();
			}
		} catch (final IOException e) {
			if (!mTerminated) {
				onServerException(e);
			}
		} finally {
			terminate();
			onServerTerminated();
		}
	}

	public void terminate() {
		if (mTerminated) {
			return;
		}
		mTerminated = true;
		try {
			onClose();
		} catch (final IOException e) {
			// already closed
		}
		for (final CC clientConnector : clientConnectors()) {
			clientConnector.terminate();
		}
	}

	private ArrayList<CC> clientConnectors() {
		synchronized (mClientConnectors) {
			return new ArrayList<CC>(mClientConnectors);
		}
	}

	public void sendBroadcastServerMessage(final IServerMessage pServerMessage) throws IOException {
		for (final CC clientConnector : clientConnectors()) {
			if (!clientConnector.getConnection().isTerminated()) {
				clientConnector.sendServerMessage(pServerMessage);
			}
		}
	}
}
