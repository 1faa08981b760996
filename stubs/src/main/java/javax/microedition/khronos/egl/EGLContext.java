/*
 * Stand-in for the device's EGL (Robolectric has none, and it loads javax classes outside its
 * sandbox, so no shadow reaches this one): put before android-all on the class path, it replaces
 * the class whose EGL is native code. Its EGL10 offers one pbuffer configuration, and its calls
 * succeed.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    public static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "eglGetDisplay":
                    return new EGLDisplayImpl(1);
                case "eglChooseConfig":
                    ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                    ((int[]) args[4])[0] = 1;
                    return true;
                case "eglCreatePbufferSurface":
                    return new EGLSurfaceImpl(1);
                case "eglCreateContext":
                    return new EGLContextImpl(1);
                default:
                    return method.getReturnType() == boolean.class ? true : null;
            }
        });
    }

    public abstract GL getGL();
}
