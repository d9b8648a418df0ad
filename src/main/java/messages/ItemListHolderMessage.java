/*
 * Server message carrying an ItemListHolder payload under its own flag.
 */
package messages;

public class ItemListHolderMessage extends ObjectMessage<ItemListHolder> {

	@Override
	public short getFlag() {
		return -32752;
	}
}
