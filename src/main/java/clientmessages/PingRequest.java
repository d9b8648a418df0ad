/*
 * Serializable holder of a short version number; ClientHandshakeMessage carries it as its payload.
 */
package clientmessages;

import java.io.Serializable;

public class PingRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private short version;

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}
}
