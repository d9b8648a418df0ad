// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.text;

import android.util.Log;

import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends Text {
	private final int mMaxCharacters;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
			final int pMaxCharacters) {
		super(pX, pY, pFont, pText);
		mMaxCharacters = pMaxCharacters;
	}

	public void setText(final String pText) {
		if (pText.length() > mMaxCharacters) {
			Log.w("AndEngine", "Text longer than " + mMaxCharacters + " characters: " + pText);
		}
		updateText(pText);
	}
}
