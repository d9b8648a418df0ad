/*
 * Serializable payload for IndexedArrayMessage, pairing an index with an int array.
 */
package messages;

import java.io.Serializable;

public class IndexedArrayHolder implements Serializable
{
	private static final long serialVersionUID = -1656586542114954898L;
	
	private int index;
	private int[] values;

	public int getIndex() {
		return index;
	}
	
	public int[] getValues() {
		return values;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * The array is stored by reference, not copied.
	 */
	public void setValues(int[] values) {
		this.values = values;
	}

}
