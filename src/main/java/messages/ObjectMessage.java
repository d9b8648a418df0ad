/*
 * Base for server messages whose body is one payload object. Writing hands the payload to
 * ObjectSerializer, and reading replaces it with what ObjectSerializer returns. Subclasses fix the
 * payload type and supply only the flag.
 */
package messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.ServerMessage;

import app.model.ObjectSerializer;

public abstract class ObjectMessage<T> extends ServerMessage {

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

	/**
	 * Set this before the message is written; an unset payload is passed to the serializer as
	 * null.
	 */
	public void setPayload(T payload) {
		this.payload = payload;
	}
}
