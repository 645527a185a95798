/*
 * Stand-in for the MobileAppTracking SDK, which is not served: an ad-measurement service that is
 * not rebuilt. It keeps the ids it was started with and the last referral source, and counts the
 * sessions measured.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    public final Context context;
    public final String advertiserId;
    public final String conversionKey;
    public String referralSource = null;
    public int sessionCount = 0;

    private MobileAppTracker(Context context_, String advertiserId_, String conversionKey_) {
        context = context_;
        advertiserId = advertiserId_;
        conversionKey = conversionKey_;
    }

    public static MobileAppTracker init(Context context_, String advertiserId_, String conversionKey_) {
        return new MobileAppTracker(context_, advertiserId_, conversionKey_);
    }

    public void setReferralSources(Activity activity_) {
        referralSource = activity_.getCallingPackage();
    }

    public void measureSession() {
        sessionCount++;
    }
}
