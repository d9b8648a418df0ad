/*
 * Serializable payload for LabelMessage holding one text value, null until set.
 */
package messages;

import java.io.Serializable;

public class LabelHolder implements Serializable
{
	private static final long serialVersionUID = 7657894306169548960L;
	
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
