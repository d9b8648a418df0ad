/*
 * Server message carrying an IndexedArrayHolder payload under its own flag.
 */
package messages;

public class IndexedArrayMessage extends ObjectMessage<IndexedArrayHolder> {

	@Override
	public short getFlag() {
		return -32758;
	}
}
