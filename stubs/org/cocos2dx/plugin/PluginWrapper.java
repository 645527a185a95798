/*
 * Stand-in for the Cocos2d-x plugin-x wrapper, which is not served: it keeps the context and GL
 * view that the plugins would use.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PluginWrapper {

    public static Context context = null;
    public static GLSurfaceView glSurfaceView = null;

    public static void init(Context context_) {
        context = context_;
    }

    public static void setGLSurfaceView(GLSurfaceView value_) {
        glSurfaceView = value_;
    }
}
