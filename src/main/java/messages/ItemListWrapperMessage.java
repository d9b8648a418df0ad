/*
 * Server message carrying an ItemListWrapper payload under its own flag.
 */
package messages;

public class ItemListWrapperMessage extends ObjectMessage<ItemListWrapper> {

	@Override
	public short getFlag() {
		return -32751;
	}
}
