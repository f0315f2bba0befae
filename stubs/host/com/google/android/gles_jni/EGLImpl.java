/*
 * Stand-in for the device's EGL (android-all's EGLImpl calls native code that is not there). It
 * reports one config, so that libGDX's GL 2.0 check passes, and makes no surface or context:
 * Robolectric gives the game view no surface, so rendering never starts.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    private static final EGLConfig CONFIG = new EGLConfig() { };

    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (configs != null && configSize > 0) configs[0] = CONFIG;
        numConfig[0] = 1;
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) { return false; }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return new EGLContextImpl(0);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) { return EGL_NO_SURFACE; }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) { return EGL_NO_SURFACE; }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) { return EGL_NO_SURFACE; }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }

    /**
     * Every attribute reads as 0 here, whereas device EGL gives the config's real value, such as
     * its color or depth bits.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        return eglChooseConfig(display, null, configs, configSize, numConfig);
    }

    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }

    public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }

    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }

    /**
     * Always EGL_SUCCESS in this stub; device EGL reports the thread's last error.
     */
    public int eglGetError() { return EGL_SUCCESS; }

    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }

    /**
     * Device EGL returns the vendor, version or extension string; this stub gives an empty one.
     */
    public String eglQueryString(EGLDisplay display, int name) { return ""; }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }

    public boolean eglReleaseThread() { return true; }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }

    public boolean eglTerminate(EGLDisplay display) { return true; }

    public boolean eglWaitGL() { return true; }

    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
