/*
 * Client message carrying a PlayerIndexRequest payload, under its own fixed flag.
 */
package clientmessages;

public class ClientReadyMessage extends ClientDataMessage<PlayerIndexRequest> {

	@Override
	public short getFlag() {
		return -32761;
	}
}
