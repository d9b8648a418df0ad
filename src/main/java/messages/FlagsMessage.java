/*
 * Server message carrying a FlagsHolder payload under its own flag.
 */
package messages;

public class FlagsMessage extends ObjectMessage<FlagsHolder> {

	@Override
	public short getFlag() {
		return -32762;
	}
}
