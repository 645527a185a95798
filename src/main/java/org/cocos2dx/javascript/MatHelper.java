/*
 * Holds one MobileAppTracker made from the application context with the advertiser ID and
 * conversion key; setReferralSources and measureSession pass straight to it, and after release,
 * which drops it, neither may be called.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.mobileapptracker.MobileAppTracker;

/**
 * Starts the MobileAppTracking tracker, which measures each session of the app.
 */
public class MatHelper {
    
    MobileAppTracker _mobileAppTracker = null;
    
    public MatHelper(Activity activity, String advertiserId, String conversionKey) {
        _mobileAppTracker = MobileAppTracker.init(activity.getApplicationContext(), advertiserId, conversionKey);
    }
    
    public void setReferralSources(Activity activity) {
        _mobileAppTracker.setReferralSources(activity);
    }
    
    public void measureSession() {
        _mobileAppTracker.measureSession();
    }
    
    public void release() {
        _mobileAppTracker = null;
    }
}
