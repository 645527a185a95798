/*
 * Stand-in for the mobile backend SDK's push tracking (see NCMB): an app opened from a push
 * notification carries the push's id as an extra, and the id is recorded as opened.
 */
package com.nifty.cloud.mb.core;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class NCMBPush {

    public static final String EXTRA_PUSH_ID = "pushId";

    static final List<String> sOpenedPushIds = new ArrayList<String>();

    public static void trackAppOpened(Intent intent) {
        String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
        if (pushId != null) {
            sOpenedPushIds.add(pushId);
        }
    }
}
