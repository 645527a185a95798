/*
 * Drives UnisonActivity's activity results through purchase handling against the billing object
 * registered for the Play Store's billing component, checking what native code is told, which
 * purchase tokens stay owned, and which request codes reach FacebookWrapper and GameHelper
 * instead. It also checks that the activity's start and stop reach GameHelper.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Arrays;

import org.cocos2dx.plugin.FacebookWrapper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class PurchasePlayServicesTest extends UnisonTestBase {

    InAppBillingServiceStandIn billing = new InAppBillingServiceStandIn();

    @Before
    public void bindTheBillingStandIn() {
        // Makes a bind to that component connect to billing, so the activity's purchase object has
        // a connected service once started.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    /**
     * Builds a purchase result in the shape handleActivityResult reads; the JSON is built by
     * concatenation, so IDs and tokens must not hold quotes. Example: (0, "a", "t") gives
     * {"productId":"a","purchaseToken":"t"} with RESPONSE_CODE 0.
     */
    static Intent purchase(int responseCode, String productId, String purchaseToken) {
        return new Intent().putExtra("RESPONSE_CODE", responseCode)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
    }

    static GameHelper gameHelper(UnisonActivity activity) {
        return ReflectionHelpers.getField(activity._playServices, "_gameHelper");
    }

    @Test
    public void boughtConsumableIsConsumedAndReported() {
        UnisonActivity activity = start(null).get();
        billing.ownPurchase("token-1");
        // Drops what starting recorded, so only this result's calls are compared.
        calls.clear();

        activity.onActivityResult(8286, Activity.RESULT_OK, purchase(0, "unison_jp_gem_110", "token-1"));
        idle();
        // Success means the token was consumed; 0 in the last two asserts means the purchase
        // result went to no other handler.
        assertFalse(billing.owns("token-1"));
        assertEquals(Arrays.asList("purchase 1 unison_jp_gem_110"), calls);
        assertEquals(0, FacebookWrapper.lastRequestCode);
        assertEquals(0, gameHelper(activity).lastRequestCode);
    }

    @Test
    public void failedUnownedOrUnconnectedPurchaseIsReportedAsFailureAndNotConsumed() {
        UnisonActivity activity = start(null).get();
        billing.ownPurchase("token-1");
        calls.clear();

        // Response code 1 fails before parsing, so productId is empty; token-2 is not owned, so
        // its consume fails; after the disconnect _billingService is null, so token-1 cannot be
        // consumed and stays owned.
        activity.onActivityResult(8286, Activity.RESULT_OK, purchase(1, "unison_jp_gem_110", "token-1"));
        activity.onActivityResult(8286, Activity.RESULT_OK, purchase(0, "unison_jp_gem_120", "token-2"));
        activity._purchaseGooglePlay.onServiceDisconnected(null);
        activity.onActivityResult(8286, Activity.RESULT_OK, purchase(0, "unison_jp_gem_110", "token-1"));
        idle();
        assertTrue(billing.owns("token-1"));
        assertEquals(Arrays.asList("purchase 0 ", "purchase 0 unison_jp_gem_120", "purchase 0 unison_jp_gem_110"), calls);
    }

    @Test
    public void productOutsideTheConsumablesIsReportedAndNotConsumed() {
        UnisonActivity activity = start(null).get();
        billing.ownPurchase("token-3");
        calls.clear();

        // Not in the consumable list, so it succeeds with no consume call and token-3 stays owned.
        activity.onActivityResult(8286, Activity.RESULT_OK, purchase(0, "unison_jp_premium", "token-3"));
        idle();
        assertTrue(billing.owns("token-3"));
        assertEquals(Arrays.asList("purchase 1 unison_jp_premium"), calls);
    }

    @Test
    public void otherResultsReachPlayServicesAndFacebook() {
        UnisonActivity activity = start(null).get();
        calls.clear();

        // The test expects this code to skip the purchase handler and reach both FacebookWrapper
        // and GameHelper, with nothing reported to native code.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals(9001, FacebookWrapper.lastRequestCode);
        assertEquals(9001, gameHelper(activity).lastRequestCode);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void startAndStopReachGameHelper() {
        // Cleared first so the count covers only this start; exactly one sign-in failure log is
        // expected, and stopping must clear the helper's activity.
        ShadowLog.clear();
        ActivityController<UnisonActivity> controller = start(null);
        GameHelper helper = gameHelper(controller.get());
        assertSame(controller.get(), helper.activity);
        assertEquals(1, ShadowLog.getLogsForTag("PlayServices").stream()
                .filter(log -> log.type == Log.DEBUG && "onSignInFailed".equals(log.msg)).count());

        controller.pause().stop();
        assertNull(helper.activity);
    }
}
