/*
 * Server message carrying a ComplexHolder payload under its own flag.
 */
package messages;

public class ComplexMessage extends ObjectMessage<ComplexHolder> {

	@Override
	public short getFlag() {
		return -32763;
	}
}
