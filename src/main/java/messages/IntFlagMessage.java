/*
 * Server message carrying an IntFlagHolder payload under its own flag.
 */
package messages;

public class IntFlagMessage extends ObjectMessage<IntFlagHolder> {

	@Override
	public short getFlag() {
		return -32760;
	}
}
