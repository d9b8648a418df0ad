/*
 * Server message carrying an ArrayFlagHolder payload under its own flag.
 */
package messages;

public class ArrayFlagMessage extends ObjectMessage<ArrayFlagHolder> {

	@Override
	public short getFlag() {
		return -32759;
	}
}
