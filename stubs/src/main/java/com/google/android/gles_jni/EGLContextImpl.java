/*
 * Stand-in for the device's EGL context handle (the real one makes a GL whose code is native, and
 * EGL10's constants build one): put before android-all on the class path, it holds the handle
 * alone.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
