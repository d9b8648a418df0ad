// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.buffer;

/** Stands for a GL buffer; there is no GL memory to hold. */
public class BufferObject {
}
