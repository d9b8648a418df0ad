/*
 * Client message carrying a PingRequest payload, under its own fixed flag.
 */
package clientmessages;

public class ClientHandshakeMessage extends ClientDataMessage<PingRequest> {

	@Override
	public short getFlag() {
		return -32767;
	}
}
