// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.engine.options;

public class RenderOptions {
	private boolean mVertexBufferObjects = true;

	public RenderOptions disableExtensionVertexBufferObjects() {
		mVertexBufferObjects = false;
		return this;
	}
}
