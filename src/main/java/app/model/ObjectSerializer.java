package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {

	/**
	 * Only the message payload classes, the player list and the rules pass the filter. Anything
	 * else, and unreadable bytes, make it throw.
	 */
	public static <T> T  deserialize(byte[] pBytes) throws IOException {
		T o = null;
		final ByteArrayInputStream bais = new ByteArrayInputStream(pBytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			// Only classes in the messages and clientmessages packages, not their subpackages,
			// plus the listed classes pass. A rejected class throws InvalidClassException.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("messages.*;clientmessages.*;app.game.BoardState;app.model.PlayerInfo;java.util.ArrayList;java.lang.Object;!*"));
			o = (T) ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		return o;
	}

	public static  <T> byte[] serialize(T pObject) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		oos = new ObjectOutputStream(baos);
		oos.writeObject(pObject);
		// Closed before toByteArray so that all buffered data reaches the array.
		oos.close();
		return baos.toByteArray();
	}
	

	/** Writes the object as its serialized length, then its bytes. */
	public static void write(DataOutputStream pOut, Object pObject) throws IOException {
		byte[] bytes = serialize(pObject);
		pOut.writeInt(bytes.length);
		pOut.write(bytes);
	}

	/** Reads an object written by write. */
	public static <T> T read(DataInputStream pIn) throws IOException {
		// A four-byte length comes first, so a 120-byte object takes 124 bytes. A stream that ends
		// early throws EOFException.
		byte[] bytes = new byte[pIn.readInt()];
		pIn.readFully(bytes);
		return deserialize(bytes);
	}
}
