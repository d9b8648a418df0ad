/*
 * Server message carrying a NamedValueHolder payload under its own flag.
 */
package messages;

public class NamedValueMessage extends ObjectMessage<NamedValueHolder> {
	@Override
	public short getFlag() {
		return -32755;
	}
}
