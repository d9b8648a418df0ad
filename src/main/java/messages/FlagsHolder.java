/*
 * Serializable payload for FlagsMessage with a count and two independent booleans, active and
 * enabled.
 */
package messages;

import java.io.Serializable;

public class FlagsHolder implements Serializable {
	/**
	 * Must match on both ends for serialized data to read back.
	 */
	private static final long serialVersionUID = -1073784749862222071L;
	
	private int count;
	private boolean active;
	private boolean enabled;
	
	public boolean isActive() {
		return active;
	}
	
	public int getCount() {
		return count;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setActive(boolean setting) {
		this.active = setting;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
}
