// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.util;

import java.util.HashMap;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/** Makes messages by flag; a recycled message is simply dropped. */
public class MessagePool<T extends IMessage> {
	private final HashMap<Short, Class<? extends T>> mClasses = new HashMap<Short, Class<? extends T>>();

	public void registerMessage(final short pFlag, final Class<? extends T> pMessageClass) {
		mClasses.put(pFlag, pMessageClass);
	}

	public T obtainMessage(final short pFlag) {
		try {
			return mClasses.get(pFlag).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No message for flag " + pFlag, e);
		}
	}

	public void recycleMessage(final T pMessage) {
	}
}
