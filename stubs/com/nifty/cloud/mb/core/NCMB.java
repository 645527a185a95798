/*
 * Stand-in for the mobile backend SDK (this old package is not served, and the backend server
 * can't be had): an in-memory backend kept for the process. See NCMBInstallation. The keys pick a
 * backend application, and there is only the one here.
 */
package com.nifty.cloud.mb.core;

import android.content.Context;

public class NCMB {

    static Context sContext = null;

    public static void initialize(Context context, String applicationKey, String clientKey) {
        sContext = context;
    }
}
