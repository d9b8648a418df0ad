/*
 * Serializable payload for ComplexMessage: an id, a level, an active flag and an int array, behind
 * plain getters and setters.
 */
package messages;

import java.io.Serializable;

public class ComplexHolder implements Serializable {
	private static final long serialVersionUID = -8877523923832464585L;
	
	private int id;
	private int level;
	private boolean active;
	private int[] values;

	public int[] getValues() {
		return values;
	}
	
	public int getId() {
		return id;
	}
	
	public int getLevel() {
		return level;
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Keeps the caller's array itself, not a copy.
	 */
	public void setValues(int[] values) {
		this.values = values;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
}
