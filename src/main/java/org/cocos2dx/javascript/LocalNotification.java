package org.cocos2dx.javascript;

import android.app.Activity;

/**
 * Keeps the activity for the engine's local notification calls.
 */
public class LocalNotification {
    
    protected static Activity _activity = null;
    
    public void initialize(Activity activity) {
        _activity = activity;
    }
    
    public void release() {
        _activity = null;
    }
}
