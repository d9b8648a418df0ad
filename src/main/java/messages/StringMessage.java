/*
 * Server message carrying a StringHolder payload under its own flag.
 */
package messages;

public class StringMessage extends ObjectMessage<StringHolder> {

	@Override
	public short getFlag() {
		return -32750;
	}
}
