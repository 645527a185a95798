/*
 * Stand-in for the Lobi SDK's entry point, which is not served. It keeps the context it was set
 * up with.
 */
package com.kayac.lobi.sdk;

import android.content.Context;

public class LobiCore {

    public static Context context = null;

    public static void setup(Context context_) {
        context = context_;
    }
}
