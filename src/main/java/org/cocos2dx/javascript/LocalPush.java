package org.cocos2dx.javascript;

import android.app.Activity;

/**
 * Keeps the activity for the engine's local push calls.
 */
public class LocalPush {
    
    protected static Activity _activity = null;
    
    public void initialize(Activity activity) {
        _activity = activity;
    }
    
    public void release() {
        _activity = null;
    }
}
