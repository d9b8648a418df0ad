/*
 * Serializable payload for IntFlagMessage, pairing an int value with a boolean flag; they are 0
 * and false until set.
 */
package messages;

import java.io.Serializable;

public class IntFlagHolder implements Serializable
{
	private static final long serialVersionUID = -4996123894677917566L;
	
	private int value;
	private boolean flag;

	public int getValue() {
		return value;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
}
