// Plain stand-in for the GL driver's context (see EGLImpl beside it): it holds its handle and has
// no GL to hand out, since this host has no GL device.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	/**
	 * Throws here, unlike Android's context, which returns its GL object.
	 */
	@Override
	public GL getGL() {
		throw new UnsupportedOperationException("This host has no GL device");
	}
}
