// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.server;

import java.io.IOException;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import org.anddev.andengine.extension.multiplayer.protocol.exception.BluetoothException;
import org.anddev.andengine.extension.multiplayer.protocol.server.connector.ClientConnector;
import org.anddev.andengine.extension.multiplayer.protocol.shared.BluetoothSocketConnection;

/** Listens for RFCOMM connections to the service pUUID. */
public abstract class BluetoothSocketServer<CC extends ClientConnector<BluetoothSocketConnection>>
		extends Server<BluetoothSocketConnection, CC> {
	private final BluetoothAdapter mBluetoothAdapter;
	private final UUID mUUID;
	private final IBluetoothSocketServerListener<CC> mListener;
	private BluetoothServerSocket mServerSocket;

	public BluetoothSocketServer(final String pUUID,
			final ClientConnector.IClientConnectorListener<BluetoothSocketConnection> pClientConnectorListener,
			final IBluetoothSocketServerListener<CC> pListener) throws BluetoothException {
		super(pClientConnectorListener);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			throw new BluetoothException("This device has no Bluetooth");
		}
		mUUID = UUID.fromString(pUUID);
		mListener = pListener;
	}

	@Override
	protected void onOpen() throws IOException {
		mServerSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord("Big2", mUUID);
	}

	@Override
	protected BluetoothSocketConnection acceptConnection() throws IOException {
		return new BluetoothSocketConnection(mServerSocket.accept());
	}

	@Override
	protected void onClose() throws IOException {
		if (mServerSocket != null) {
			mServerSocket.close();
		}
	}

	@Override
	protected void onServerStarted() {
		mListener.onStarted(this);
	}

	@Override
	protected void onServerTerminated() {
		mListener.onTerminated(this);
	}

	@Override
	protected void onServerException(final Throwable pThrowable) {
		mListener.onException(this, pThrowable);
	}

	public interface IBluetoothSocketServerListener<CC extends ClientConnector<BluetoothSocketConnection>> {
		void onStarted(BluetoothSocketServer<CC> pServer);

		void onTerminated(BluetoothSocketServer<CC> pServer);

		void onException(BluetoothSocketServer<CC> pServer, Throwable pThrowable);
	}
}
