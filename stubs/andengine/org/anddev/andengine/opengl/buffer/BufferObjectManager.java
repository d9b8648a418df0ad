// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
	private static final BufferObjectManager ACTIVE = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return ACTIVE;
	}

	/**
	 * Does nothing here; AndEngine queues the buffer to be unloaded from GL.
	 */
	public void unloadBufferObject(final BufferObject pBufferObject) {
	}

	public void clear() {
	}
}
