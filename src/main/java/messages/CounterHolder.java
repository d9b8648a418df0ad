/*
 * Serializable payload for CounterMessage carrying a single count, 0 until set.
 */
package messages;

import java.io.Serializable;

public class CounterHolder implements Serializable
{
	private static final long serialVersionUID = 6893616579783787599L;
	
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
