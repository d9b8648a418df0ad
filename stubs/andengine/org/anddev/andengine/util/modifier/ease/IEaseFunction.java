// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.util.modifier.ease;

/**
 * AndEngine's takes elapsed seconds and a duration; this one takes progress 0..1.
 */
public interface IEaseFunction {
	/** Maps the linear progress 0..1 to the eased progress 0..1. */
	float getPercentage(float pLinear);
}
