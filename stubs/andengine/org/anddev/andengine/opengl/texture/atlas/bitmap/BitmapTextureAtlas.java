// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * A texture holding bitmap sources at positions. With no GL the bitmaps are never uploaded; the
 * atlas keeps where each source sits and what it is called.
 */
public class BitmapTextureAtlas implements ITexture {
	private final int mWidth;
	private final int mHeight;
	private final ArrayList<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();
	private final ArrayList<String> mNames = new ArrayList<String>();

	public BitmapTextureAtlas(final int pWidth, final int pHeight) {
		this(pWidth, pHeight, TextureOptions.DEFAULT);
	}

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		// The options are dropped here; AndEngine keeps them for filtering and wrapping on upload.
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource, final String pName,
			final int pX, final int pY) {
		if (pX + pSource.getWidth() > mWidth || pY + pSource.getHeight() > mHeight) {
			throw new IllegalArgumentException(pName + " (" + pSource.getWidth() + "x" + pSource.getHeight()
					+ ") does not fit a " + mWidth + "x" + mHeight + " atlas at " + pX + "," + pY);
		}
		pSource.setTexturePositionX(pX);
		pSource.setTexturePositionY(pY);
		mSources.add(pSource);
		mNames.add(pName);
	}

	public void clearTextureAtlasSources() {
		mSources.clear();
		mNames.clear();
	}

	public String describeAt(final int pX, final int pY, final int pWidth, final int pHeight) {
		for (int i = mSources.size() - 1; i >= 0; i--) {
			final IBitmapTextureAtlasSource source = mSources.get(i);
			final int dx = pX - source.getTexturePositionX(), dy = pY - source.getTexturePositionY();
			if (dx >= 0 && dy >= 0 && dx < source.getWidth() && dy < source.getHeight()) {
				final boolean whole = dx == 0 && dy == 0 && pWidth == source.getWidth() && pHeight == source.getHeight();
				return whole ? mNames.get(i) : mNames.get(i) + "@" + dx + "," + dy;
			}
		}
		return "empty";
	}
}
