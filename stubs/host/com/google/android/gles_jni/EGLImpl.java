// Plain stand-in for the GL driver, a device that the Robolectric host lacks. Robolectric loads the
// javax.microedition.khronos classes, and so this one, outside its sandbox, where no shadow
// reaches: this class takes the driver's place on the test classpath. One display, with two
// configs of 16 and 24 depth bits; nothing is ever drawn.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final int[] DEPTH_SIZES = { 16, 24 };
	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};

	private static class Config extends EGLConfig {
		final int depthSize;

		Config(int depthSize) {
			this.depthSize = depthSize;
		}
	}

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return DISPLAY;
	}

	/**
	 * The version is fixed at 1.4 instead of being read from a driver.
	 */
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		majorMinor[0] = 1;
		majorMinor[1] = 4;
		return true;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		numConfig[0] = DEPTH_SIZES.length;
		for (int i = 0; configs != null && i < Math.min(configSize, DEPTH_SIZES.length); i++) {
			configs[i] = new Config(DEPTH_SIZES[i]);
		}
		return true;
	}

	/**
	 * Any attribute other than EGL_DEPTH_SIZE reads 8 here, where a real driver reports each
	 * config's own value.
	 */
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = attribute == EGL_DEPTH_SIZE ? ((Config) config).depthSize : 8;
		return true;
	}

	/**
	 * attribList is ignored, so both configs come back whatever was asked for, while EGL returns
	 * only the configs that match the list.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
		return eglGetConfigs(display, configs, configSize, numConfig);
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return "";
	}

	private static UnsupportedOperationException noRendering() {
		return new UnsupportedOperationException("This host has no GL device: nothing is drawn");
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		throw noRendering();
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
		throw noRendering();
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
		throw noRendering();
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
		throw noRendering();
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
		throw noRendering();
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		throw noRendering();
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		throw noRendering();
	}

	public EGLContext eglGetCurrentContext() {
		throw noRendering();
	}

	public EGLDisplay eglGetCurrentDisplay() {
		throw noRendering();
	}

	public EGLSurface eglGetCurrentSurface(int readdraw) {
		throw noRendering();
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		throw noRendering();
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		throw noRendering();
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		throw noRendering();
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		throw noRendering();
	}

	public boolean eglWaitGL() {
		throw noRendering();
	}

	public boolean eglReleaseThread() {
		return true;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		throw noRendering();
	}
}
