/*
 * Server message carrying a GridResult payload under its own flag.
 */
package messages;

public class GridMessage extends ObjectMessage<GridResult> {

	@Override
	public short getFlag() {
		return -32764;
	}
}
