/*
 * Serializable payload for IntMessage holding one int, 0 until set.
 */
package messages;

import java.io.Serializable;

public class IntHolder implements Serializable
{
	private static final long serialVersionUID = -4677442855225327129L;
	
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
