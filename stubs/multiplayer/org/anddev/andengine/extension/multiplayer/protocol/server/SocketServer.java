// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.server;

import java.io.IOException;
import java.net.ServerSocket;

import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.SocketConnectionClientConnector.ISocketConnectionClientConnectorListener;
import org.anddev.andengine.extension.multiplayer.protocol.shared.SocketConnection;

/** Listens on a TCP port of every address of the device. */
public abstract class SocketServer<CC extends ClientConnector<SocketConnection>> extends Server<SocketConnection, CC> {
	private final int mPort;
	private final ISocketServerListener<CC> mSocketServerListener;
	private ServerSocket mServerSocket;

	public SocketServer(final int pPort, final ISocketConnectionClientConnectorListener pClientConnectorListener,
			final ISocketServerListener<CC> pSocketServerListener) {
		super(pClientConnectorListener);
		mPort = pPort;
		mSocketServerListener = pSocketServerListener;
	}

	@Override
	protected void onOpen() throws IOException {
		mServerSocket = new ServerSocket();
		mServerSocket.setReuseAddress(true);
		mServerSocket.bind(new java.net.InetSocketAddress(mPort));
	}

	@Override
	protected SocketConnection acceptConnection() throws IOException {
		return new SocketConnection(mServerSocket.accept());
	}

	@Override
	protected void onClose() throws IOException {
		if (mServerSocket != null) {
			mServerSocket.close();
		}
	}

	@Override
	protected void onServerStarted() {
		mSocketServerListener.onStarted(this);
	}

	@Override
	protected void onServerTerminated() {
		mSocketServerListener.onTerminated(this);
	}

	@Override
	protected void onServerException(final Throwable pThrowable) {
		mSocketServerListener.onException(this, pThrowable);
	}

	public interface ISocketServerListener<CC extends ClientConnector<SocketConnection>> {
		void onStarted(SocketServer<CC> pSocketServer);

		void onTerminated(SocketServer<CC> pSocketServer);

		void onException(SocketServer<CC> pSocketServer, Throwable pThrowable);
	}
}
