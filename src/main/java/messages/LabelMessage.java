/*
 * Server message carrying a LabelHolder payload under its own flag.
 */
package messages;

public class LabelMessage extends ObjectMessage<LabelHolder> {

	@Override
	public short getFlag() {
		return -32753;
	}
}
