// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.exception;

public class BluetoothException extends Exception {
	public BluetoothException(final String pMessage) {
		super(pMessage);
	}
}
