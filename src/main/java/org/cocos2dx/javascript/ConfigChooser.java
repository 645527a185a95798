/*
 * The six sizes are fixed at construction; chooseConfig asks EGL for candidates, then filters them
 * with getAttrib and takes the first that passes, in EGL's order.
 */
package org.cocos2dx.javascript;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2 config whose colour sizes are exactly the ones given and whose depth and
 * stencil sizes are at least the ones given.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    
    /**
     * EGL10 has no constant for the ES 2 renderable bit, so its value is defined here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    
    protected int _redSize;
    protected int _greenSize;
    protected int _blueSize;
    protected int _alphaSize;
    protected int _depthSize;
    protected int _stencilSize;
    
    public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        _redSize = red;
        _greenSize = green;
        _blueSize = blue;
        _alphaSize = alpha;
        _depthSize = depth;
        _stencilSize = stencil;
    }
    
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // EGL gives the configs with at least these sizes; the colour sizes are matched below.
        int[] spec = {
            EGL10.EGL_RED_SIZE, _redSize,
            EGL10.EGL_GREEN_SIZE, _greenSize,
            EGL10.EGL_BLUE_SIZE, _blueSize,
            EGL10.EGL_ALPHA_SIZE, _alphaSize,
            EGL10.EGL_DEPTH_SIZE, _depthSize,
            EGL10.EGL_STENCIL_SIZE, _stencilSize,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };
        int[] count = new int[1];
        // The first call passes no array and only fills count; the second fetches that many
        // configs.
        egl.eglChooseConfig(display, spec, null, 0, count);
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, spec, configs, configs.length, count);
        
        // EGL also returns configs with larger colour sizes: asking for (8, 8, 8, 0, 16, 0), an
        // RGBA 8888 config is listed since its alpha 8 is at least 0, but fails here because 8 is
        // not 0.
        for (EGLConfig config : configs) {
            if (getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= _depthSize
                    && getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= _stencilSize
                    && getAttrib(egl, display, config, EGL10.EGL_RED_SIZE) == _redSize
                    && getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == _greenSize
                    && getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == _blueSize
                    && getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == _alphaSize) {
                return config;
            }
        }
        // Reached when EGL lists nothing or no config passes the exact colour check.
        throw new IllegalArgumentException("No EGL config matches.");
    }
    
    private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // A failed query reads as 0, so it passes only where the wanted size is 0.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
