/*
 * Client message carrying a ClientPayloadMessage payload, under its own fixed flag.
 */
package clientmessages;

public class ClientPairMessage extends ClientDataMessage<ClientPayloadMessage> {

	@Override
	public short getFlag() {
		return -32762;
	}
}
