/*
 * Stand-in for the Cocos2d-x plugin-x Facebook wrapper, which is not served: a sign-in service
 * that is not rebuilt. It keeps the activity and the request code of the last activity result
 * handed to it. The method names are spelled as the game's activity calls them.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookWrapper {

    public static Activity activity = null;
    public static int lastRequestCode = 0;

    public static void onCreate(Activity activity_) {
        activity = activity_;
    }

    public static void onAcitivityResult(int requestCode_, int resultCode_, Intent data_) {
        lastRequestCode = requestCode_;
    }

    public static void onSaveInstanceState(Bundle outState_) {
    }
}
