/*
 * Server message carrying an IntHolder payload under its own flag.
 */
package messages;

public class IntMessage extends ObjectMessage<IntHolder> {

	@Override
	public short getFlag() {
		return -32754;
	}
}
