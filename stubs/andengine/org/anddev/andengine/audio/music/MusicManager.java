// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.audio.music;

/** The audio device is not there; music keeps only its state. */
public class MusicManager {
}
