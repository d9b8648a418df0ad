package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {

	public static <T> T  deserialize(byte[] pBytes) {
		T o = null;
		final ByteArrayInputStream bais = new ByteArrayInputStream(pBytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			o = (T) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static  <T> byte[] serialize(T pObject)  {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(pObject);
			oos.close();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/** Writes the object as its serialized length, then its bytes. */
	public static void write(DataOutputStream pOut, Object pObject) throws IOException {
		byte[] bytes = serialize(pObject);
		pOut.writeInt(bytes.length);
		pOut.write(bytes);
	}

	/** Reads an object written by write. */
	public static <T> T read(DataInputStream pIn) throws IOException {
		byte[] bytes = new byte[pIn.readInt()];
		pIn.readFully(bytes);
		return deserialize(bytes);
	}
}
