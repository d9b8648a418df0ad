/*
 * Serializable payload for StringMessage holding one text value, null until set.
 */
package messages;

import java.io.Serializable;

public class StringHolder implements Serializable
{
	private static final long serialVersionUID = 4118937436959608461L;
	
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
