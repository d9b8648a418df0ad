/*
 * A client message with no body: only its flag is sent, and both transmission methods read and
 * write nothing.
 */
package clientmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.client.ClientMessage;

public class ClientDisconnectMessage extends ClientMessage {

	@Override
	public short getFlag() {
		return -32768;
	}

	@Override
	protected void onReadTransmissionData(final DataInputStream pDataInputStream) {
	}

	@Override
	protected void onWriteTransmissionData(final DataOutputStream pDataOutputStream) {
	}
}
