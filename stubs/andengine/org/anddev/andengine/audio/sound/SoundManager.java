// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.audio.sound;

/** The sound device is not there; sounds only count their plays. */
public class SoundManager {
}
