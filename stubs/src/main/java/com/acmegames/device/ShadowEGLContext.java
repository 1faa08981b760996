/*
 * Stand-in for the device's EGL (Robolectric has none: the real EGLContext loads native code):
 * a Robolectric shadow whose EGL10 offers one pbuffer configuration, and whose calls succeed.
 */
package com.acmegames.device;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLContext.class)
public class ShadowEGLContext {

    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "eglGetDisplay":
                    return new EGLDisplay() {};
                case "eglChooseConfig":
                    ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                    ((int[]) args[4])[0] = 1;
                    return true;
                case "eglCreatePbufferSurface":
                    return new EGLSurface() {};
                case "eglCreateContext":
                    return new EGLContext() {
                        @Override
                        public GL getGL() {
                            return null;
                        }
                    };
                default:
                    return method.getReturnType() == boolean.class ? true : null;
            }
        });
    }
}
