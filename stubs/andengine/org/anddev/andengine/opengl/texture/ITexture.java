// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	/** The name of the image shown by the region pX, pY, pWidth x pHeight, for the renderer's description. */
	String describeAt(int pX, int pY, int pWidth, int pHeight);
}
