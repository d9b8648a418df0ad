// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.engine.options;

public enum WakeLockOptions {
	BRIGHT, SCREEN_ON, SCREEN_DIM
}
