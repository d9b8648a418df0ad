// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.shared;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

import android.util.Log;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * One end of a connection: it reads each message's flag, makes the message registered for it,
 * reads its body and hands it to its handler on the reader thread. Sends are whole messages,
 * one writer at a time.
 */
public abstract class Connector<C extends Connection> implements Connection.IConnectionListener {
	private final C mConnection;
	private final HashMap<Short, Class<? extends IMessage>> mMessageClasses = new HashMap<Short, Class<? extends IMessage>>();
	private final HashMap<Short, Object> mMessageHandlers = new HashMap<Short, Object>();

	protected Connector(final C pConnection) {
		mConnection = pConnection;
		pConnection.setConnectionListener(this);
	}

	public C getConnection() {
		return mConnection;
	}

	public void terminate() {
		mConnection.terminate();
	}

	protected void register(final short pFlag, final Class<? extends IMessage> pMessageClass, final Object pHandler) {
		mMessageClasses.put(pFlag, pMessageClass);
		mMessageHandlers.put(pFlag, pHandler);
	}

	protected void send(final IMessage pMessage) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(pMessage.getFlag());
		pMessage.write(out);
		final DataOutputStream stream = mConnection.getDataOutputStream();
		synchronized (stream) {
			stream.write(bytes.toByteArray());
			stream.flush();
		}
	}

	public void read(final DataInputStream pDataInputStream) throws IOException {
		final short flag = pDataInputStream.readShort();
		final Class<? extends IMessage> messageClass = mMessageClasses.get(flag);
		if (messageClass == null) {
			Log.w("Multiplayer", "No message registered for flag " + flag + ": closing the connection");
			throw new IOException("Unknown message flag " + flag);
		}
		final IMessage message;
		try {
			message = messageClass.getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException e) {
			throw new IOException(e);
		}
		message.read(pDataInputStream);
		onHandle(mMessageHandlers.get(flag), message);
	}

	protected abstract void onHandle(Object pHandler, IMessage pMessage);
}
