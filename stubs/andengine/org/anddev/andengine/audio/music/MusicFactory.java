// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Throws IOException when the asset is missing. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
			final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		// Unlike AndEngine, never adds it to pMusicManager.
		return new Music(sAssetBasePath + pAssetPath);
	}
}
