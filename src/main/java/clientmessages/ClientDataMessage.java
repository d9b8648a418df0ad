/*
 * Reads and writes its single payload with ObjectSerializer, so sender and receiver need the same
 * payload class; getFlag is left to the subclasses.
 */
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

	/**
	 * Null until setPayload is called or a message is read, so set it before sending.
	 */
	private T payload;

	@Override
	protected void onReadTransmissionData(final DataInputStream pDataInputStream) throws IOException {
		payload = ObjectSerializer.read(pDataInputStream);
	}

	@Override
	protected void onWriteTransmissionData(final DataOutputStream pDataOutputStream) throws IOException {
		ObjectSerializer.write(pDataOutputStream, payload);
	}

	public T getPayload() {
		return payload;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}
}
