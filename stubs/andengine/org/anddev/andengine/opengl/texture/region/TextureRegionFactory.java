// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static TextureRegion extractFromTexture(final ITexture pTexture, final int pX, final int pY,
			final int pWidth, final int pHeight, final boolean pTextureRegionBufferManaged) {
		// The buffer-managed flag is ignored here; AndEngine applies it to the region's GL buffer.
		return new TextureRegion(pTexture, pX, pY, pWidth, pHeight);
	}
}
