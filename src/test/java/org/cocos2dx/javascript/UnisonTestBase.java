package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.smrtbeat.SmartBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import jp.co.pelvimex.lib.FWMisc;
import jp.co.pelvimex.lib.FWPurchaseGooglePlay;
import jp.co.pelvimex.lib.LocationService;
import jp.co.pelvimex.lib.PermanentStorage;
import jp.co.pelvimex.lib.TapjoyIntegration;

import org.cocos2dx.plugin.FacebookWrapper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts UnisonActivity under Robolectric with the engine's side of every native method shadowed:
 * each call that reaches the engine is kept in calls as one line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnisonTestBase.ShadowUnisonActivity.class, UnisonTestBase.ShadowTapjoyIntegration.class,
        UnisonTestBase.ShadowFWMisc.class, UnisonTestBase.ShadowPermanentStorage.class,
        UnisonTestBase.ShadowLocationService.class, UnisonTestBase.ShadowFWPurchaseGooglePlay.class})
public abstract class UnisonTestBase {

    // Shared by every test and every shadow, with lines kept in call order. Startup already adds
    // lines, such as the Tapjoy connect result, so a test clears the list before the event it
    // checks.
    static final List<String> calls = new ArrayList<String>();

    @Before
    public void resetStandIns() {
        calls.clear();
        SmartBeat.userId = null;
        SmartBeat.pauseCount = 0;
        SmartBeat.resumeCount = 0;
        FacebookWrapper.lastRequestCode = 0;
    }

    // setup() drives the new activity through create, start, post-create, resume and visible, so
    // callers get a resumed activity. The intent may be null, as most tests pass.
    static ActivityController<UnisonActivity> start(Intent intent) {
        return Robolectric.buildActivity(UnisonActivity.class, intent).setup();
    }

    // Runs every task queued on the main looper, such as work posted by runOnGLThread or
    // TJPlacement.showContent, so that its calls are recorded before the asserts.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Implements(UnisonActivity.class)
    public static class ShadowUnisonActivity extends ShadowActivity {
        @Implementation
        protected static void onFinishCallback(Object[] shareList, int[] resultList) {
            TreeMap<Object, Integer> pairs = new TreeMap<Object, Integer>();
            for (int i = 0; i < shareList.length; i++) {
                pairs.put(shareList[i], resultList[i]);
            }
            calls.add("onFinishCallback " + pairs);
        }
    }

    @Implements(TapjoyIntegration.class)
    public static class ShadowTapjoyIntegration {
        @Implementation
        protected static void onCallback(String event, String key, String value) {
            // A null key or value prints as null, so empty strings are the only way to get the
            // trailing double space seen in the tests.
            calls.add("tapjoy " + event + " " + key + " " + value);
        }
    }

    @Implements(FWMisc.class)
    public static class ShadowFWMisc {
        @Implementation
        protected static void onBrowserCallback(String url) {
            // The URL is recorded as given; WebViewDeepLinkTest expects the word browser followed
            // by the deep link.
            calls.add("browser " + url);
        }
    }

    @Implements(PermanentStorage.class)
    public static class ShadowPermanentStorage {
        @Implementation
        protected static void onPermissionCallback(boolean granted) {
            calls.add("storagePermission " + granted);
        }
    }

    @Implements(LocationService.class)
    public static class ShadowLocationService {
        @Implementation
        protected static void onLocationCallback(double latitude, double longitude) {
            // Coordinates print with Java's double formatting, for example location 35.0 139.5.
            calls.add("location " + latitude + " " + longitude);
        }

        @Implementation
        protected static void onPermissionCallback(boolean granted) {
            calls.add("locationPermission " + granted);
        }
    }

    @Implements(FWPurchaseGooglePlay.class)
    public static class ShadowFWPurchaseGooglePlay {
        @Implementation
        protected static void onPurchaseCallback(int result, String productId) {
            calls.add("purchase " + result + " " + productId);
        }
    }

    /** Play Services answer as on a device that has them. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServicesAvailable {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
