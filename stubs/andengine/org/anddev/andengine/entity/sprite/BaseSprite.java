// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A shape showing a texture region; its size is the region's (or tile's) when it is made. */
public abstract class BaseSprite extends RectangularShape {
	protected final TextureRegion mTextureRegion;

	protected BaseSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight);
		mTextureRegion = pTextureRegion;
	}

	@Override
	protected String describeContent() {
		return "Sprite " + mTextureRegion.describe();
	}
}
