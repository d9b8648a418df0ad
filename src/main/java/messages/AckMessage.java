/*
 * AndEngine server message with no body: only its flag is sent, so both transmission hooks do
 * nothing.
 */
package messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.ServerMessage;

public class AckMessage extends ServerMessage {

	/**
	 * Identifies this message type; the value differs from the flags of the other message classes
	 * here.
	 */
	@Override
	public short getFlag() {
		return -32767;
	}

	@Override
	protected void onReadTransmissionData(final DataInputStream pDataInputStream) {
	}

	@Override
	protected void onWriteTransmissionData(final DataOutputStream pDataOutputStream) {
	}
}
