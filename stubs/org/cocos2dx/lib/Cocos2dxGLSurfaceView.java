/*
 * Stand-in for the Cocos2d-x engine's GL view, which is not served: a GLSurfaceView with no
 * renderer, since there is no native engine here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
