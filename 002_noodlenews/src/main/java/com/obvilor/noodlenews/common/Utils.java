/*
 * Finds the largest OpenGL ES texture size the device supports by briefly setting up an offscreen
 * EGL context, and keeps the answer in a static field so the EGL work runs only until one query
 * succeeds.
 */
package com.obvilor.noodlenews.common;

import android.opengl.EGL14;
import android.opengl.GLES10;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class Utils {
	
	private static int _cachedMaxTextureSize = 0;
	private static final int TINY_TEXTURE_SIZE = 512;
	
	public static int getMaxTextureSize() {
		// Only a positive result is cached, so the 512 fallback or a zero reading leads to a new
		// query on the next call.
		if (_cachedMaxTextureSize > 0) {
			return _cachedMaxTextureSize;
		}
		
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(display, version);
		
		int[] totalConfigurations = new int[1];
		EGLConfig[] configurationsList = new EGLConfig[1];

		// Asks for an RGB, main-level configuration that can back a pbuffer, since there is no
		// window surface to draw to.
		int[] configurationsAttributes = new int[] {
			EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
			EGL10.EGL_LEVEL, 0,
			EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
			EGL10.EGL_NONE
		};
		
		// First, let us query how many configurations we have, and if none, 
		// return a default value (tiny texture size).
		egl.eglChooseConfig(display, configurationsAttributes, configurationsList, 1, totalConfigurations);
		if (totalConfigurations[0] == 0) {
			return TINY_TEXTURE_SIZE;
		}
		
		EGLConfig config = configurationsList[0];
		
		int[] attributeList = new int[] { 
			EGL10.EGL_WIDTH, 64, 
			EGL10.EGL_HEIGHT, 64,
			EGL10.EGL_NONE 
		};
		
		// A 64x64 pbuffer is enough: the surface exists only so a context can be made current for
		// glGetIntegerv.
		EGLSurface surface = egl.eglCreatePbufferSurface(display, config, attributeList);
		
		int[] contextAttributes = new int[] { 
			EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
			EGL10.EGL_NONE 
		};
		
		// Client version 1 matches the GLES10 query below.
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
		egl.eglMakeCurrent(display, surface, surface, context);
		
		int[] maxTextureSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		
		// Unbinding first lets the destroy calls release the surface and context at once instead
		// of deferring until they stop being current.
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, context);
		egl.eglTerminate(display);
		
		_cachedMaxTextureSize = maxTextureSize[0];
		
		return _cachedMaxTextureSize;
	}

}
