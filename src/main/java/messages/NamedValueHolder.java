/*
 * Serializable payload for NamedValueMessage, pairing a name with an int value; the name stays
 * null until set.
 */
package messages;

import java.io.Serializable;

public class NamedValueHolder implements Serializable
{
	private static final long serialVersionUID = 8354717337841406318L;
	
	private String name;
	private int value;

	public String getName() {
		return name;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
}
