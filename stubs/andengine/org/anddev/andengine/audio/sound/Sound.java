// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private int mPlayCount;

	Sound(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public void play() {
		mPlayCount++;
	}
}
