/*
 * Serializable payload for ArrayFlagMessage, holding an int array, a count and an enabled flag
 * behind plain getters and setters.
 */
package messages;

import java.io.Serializable;

public class ArrayFlagHolder implements Serializable {
	/**
	 * Both sides must share this value for serialized data to read back.
	 */
	private static final long serialVersionUID = 5724780238654068095L;
	
	private int[] values;
	private int count;
	private boolean enabled;

	public int[] getValues() {
		return values;
	}
	
	public int getCount() {
		return count;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
