/*
 * Stand-in for the mobile backend SDK (this old package is not served, and the backend server
 * can't be had): an in-memory backend kept for the process. See NCMBInstallation.
 */
package com.nifty.cloud.mb.core;

import android.content.Context;

public class NCMB {

    static Context sContext = null;
    static String sApplicationKey = null;
    static String sClientKey = null;

    public static void initialize(Context context, String applicationKey, String clientKey) {
        sContext = context;
        sApplicationKey = applicationKey;
        sClientKey = clientKey;
    }
}
