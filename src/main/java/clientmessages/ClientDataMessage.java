package clientmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.client.ClientMessage;

import app.model.ObjectSerializer;

/**
 * A client message carrying one serialized payload, the client twin of ObjectMessage.
 */
public abstract class ClientDataMessage<T> extends ClientMessage {

	private T payload;

	@SuppressWarnings("unchecked")
	@Override
	protected void onReadTransmissionData(final DataInputStream pDataInputStream) throws IOException {
		int size = pDataInputStream.readInt();
		byte[] bytes = new byte[size];
		pDataInputStream.readFully(bytes);
		payload = (T) ObjectSerializer.deserialize(bytes);
	}

	@Override
	protected void onWriteTransmissionData(final DataOutputStream pDataOutputStream) throws IOException {
		byte[] bytes = ObjectSerializer.serialize(payload);
		pDataOutputStream.writeInt(bytes.length);
		pDataOutputStream.write(bytes);
	}

	public T getPayload() {
		return payload;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}
}
