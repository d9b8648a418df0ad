/*
 * Client message carrying a MoveRequestBase payload, under its own fixed flag.
 */
package clientmessages;

public class ClientIdMessage extends ClientDataMessage<MoveRequestBase> {

	@Override
	public short getFlag() {
		return -32763;
	}
}
