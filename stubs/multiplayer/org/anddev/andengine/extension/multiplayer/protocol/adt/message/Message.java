// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.adt.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A message's body; the flag in front of it is written and read by the connector. */
public abstract class Message implements IMessage {
	public void read(final DataInputStream pDataInputStream) throws IOException {
		onReadTransmissionData(pDataInputStream);
	}

	public void write(final DataOutputStream pDataOutputStream) throws IOException {
		onWriteTransmissionData(pDataOutputStream);
	}

	protected abstract void onReadTransmissionData(DataInputStream pDataInputStream) throws IOException;

	protected abstract void onWriteTransmissionData(DataOutputStream pDataOutputStream) throws IOException;
}
