// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;

/** Lines split at '\n'; the size is the widest line by the font, and the lines' height. */
public class Text extends RectangularShape {
	protected final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		updateText(pText);
	}

	public String getText() {
		return mText;
	}

	protected void updateText(final String pText) {
		mText = pText;
		final String[] lines = pText.split("\n", -1);
		int width = 0;
		for (final String line : lines) {
			width = Math.max(width, mFont.getStringWidth(line));
		}
		final int height = lines.length * mFont.getLineHeight() + (lines.length - 1) * mFont.getLineGap();
		setSize(width, height);
		setRotationCenter(width / 2f, height / 2f);
		mScaleCenterX = width / 2f;
		mScaleCenterY = height / 2f;
	}

	@Override
	protected String describeContent() {
		return "Text \"" + mText.replace("\n", "\\n") + "\"";
	}
}
