/*
 * Stand-in for the Tapjoy SDK, which is not served: an ad service that is not rebuilt. connect
 * succeeds for a non-empty SDK key and fails otherwise; the user id and debug flag are kept.
 */
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    public static String userId = null;
    public static boolean debugEnabled = false;

    private static boolean sConnected = false;

    public static boolean connect(Context context_, String sdkKey_, Hashtable<String, ?> flags_, TJConnectListener listener_) {
        sConnected = (sdkKey_ != null) && !sdkKey_.isEmpty();
        if (sConnected) {
            listener_.onConnectSuccess();
        } else {
            listener_.onConnectFailure();
        }
        return sConnected;
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void setDebugEnabled(boolean enable_) {
        debugEnabled = enable_;
    }

    public static void setUserID(String userId_) {
        userId = userId_;
    }
}
