/*
 * Client message carrying a ClientRegionMessage payload, under its own fixed flag.
 */
package clientmessages;

public class ClientRequestMessage extends ClientDataMessage<ClientRegionMessage> {

	@Override
	public short getFlag() {
		return -32765;
	}
}
