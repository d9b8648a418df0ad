// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.shared;

import java.io.IOException;
import java.net.Socket;

public class SocketConnection extends Connection {
	private final Socket mSocket;

	public SocketConnection(final Socket pSocket) throws IOException {
		super(pSocket.getInputStream(), pSocket.getOutputStream());
		mSocket = pSocket;
	}

	public Socket getSocket() {
		return mSocket;
	}

	@Override
	protected void onClose() throws IOException {
		mSocket.close();
	}
}
