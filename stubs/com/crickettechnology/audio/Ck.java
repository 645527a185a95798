/*
 * Stand-in for the Java entry point of the Cricket Audio engine, which is not served: the native
 * sound engine is not rebuilt. It keeps the context it was initialized with.
 */
package com.crickettechnology.audio;

import android.content.Context;

public class Ck {

    public static Context context = null;

    public static void init(Context context_) {
        context = context_;
    }
}
