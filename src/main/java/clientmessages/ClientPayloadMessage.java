/*
 * Serializable record of two ints, activated and deactivated, with getters only; ClientPairMessage
 * carries it.
 */
package clientmessages;

import java.io.Serializable;

public class ClientPayloadMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int activated;
	private int deactivated;

	public int getActivated() {
		return activated;
	}

	public int getDeactivated() {
		return deactivated;
	}
}
