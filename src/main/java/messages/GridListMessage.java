/*
 * Server message carrying a GridListHolder payload under its own flag.
 */
package messages;

public class GridListMessage extends ObjectMessage<GridListHolder> {

	@Override
	public short getFlag() {
		return -32757;
	}
}
