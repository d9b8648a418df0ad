// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.adt.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface IMessage {
	short getFlag();

	void read(DataInputStream pDataInputStream) throws IOException;

	void write(DataOutputStream pDataOutputStream) throws IOException;
}
