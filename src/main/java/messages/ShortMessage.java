/*
 * Server message whose body is a single short, written and read as two bytes by the data streams.
 */
package messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.server.ServerMessage;

public class ShortMessage extends ServerMessage {

	private short value;

	/**
	 * Leaves the value at 0 until setValue or a read fills it.
	 */
	public ShortMessage() {
	}
	
	public ShortMessage(final short value) {
		this.value = value;
	}

	public short getValue() {
		return this.value;
	}

	public void setValue(final short pValue) {
		this.value = pValue;
	}

	@Override
	public short getFlag() {
		return -32766;
	}

	@Override
	protected void onReadTransmissionData(final DataInputStream pDataInputStream) throws IOException {
		// Read and write must stay symmetric: each side handles exactly one short, with nothing
		// before or after it.
		this.value = pDataInputStream.readShort();
	}

	@Override
	protected void onWriteTransmissionData(final DataOutputStream pDataOutputStream) throws IOException {
		pDataOutputStream.writeShort(this.value);
	}
}
