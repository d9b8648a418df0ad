// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.texture.source;

public interface ITextureAtlasSource {
	int getTexturePositionX();

	int getTexturePositionY();

	void setTexturePositionX(int pTexturePositionX);

	void setTexturePositionY(int pTexturePositionY);

	int getWidth();

	int getHeight();

	ITextureAtlasSource clone();
}
