/*
 * Client message carrying a ClientScoreMessage payload, under its own fixed flag.
 */
package clientmessages;

public class ClientBoardUpdateMessage extends ClientDataMessage<ClientScoreMessage> {

	@Override
	public short getFlag() {
		return -32764;
	}
}
