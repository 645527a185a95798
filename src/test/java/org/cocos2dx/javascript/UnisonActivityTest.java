package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kayac.lobi.sdk.LobiCore;
import com.smrtbeat.SmartBeat;
import com.tapjoy.Tapjoy;

import java.util.Arrays;

import jp.co.gartazo.unison.R;
import jp.co.pelvimex.lib.TapjoyIntegration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class UnisonActivityTest extends UnisonTestBase {

    /**
     * The activity is expected to register a receiver for this action; the tests send it both to
     * the activity and to the application.
     */
    static final String LOBI_ACTION = "com.kayac.lobi.libnakamap.rec.ACTION_FINISH_POST_VIDEO_ACTIVITY";

    @Test
    public void startsWithItsScreenAndComponents() {
        UnisonActivity activity = start(null).get();

        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView background = (ImageView) frame.getChildAt(0);
        assertEquals(R.raw.common_bg_back, shadowOf(background.getDrawable()).getCreatedFromResId());
        Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView) frame.getChildAt(1);
        // GLSurfaceView keeps its config chooser in a private field, so it is read by reflection
        // to check that a ConfigChooser was set.
        assertTrue(ReflectionHelpers.getField(glView, "mEGLConfigChooser") instanceof ConfigChooser);
        assertSame(activity._webView, frame.getChildAt(2));
        assertEquals(View.GONE, activity._webView.getVisibility());
        assertSame(activity._movie, frame.getChildAt(3));
        assertSame(activity, LobiCore.context);
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(LOBI_ACTION)));
    }

    @Test
    public void tapjoyEventsReachTheEngine() {
        UnisonActivity activity = start(null).get();
        assertTrue(calls.contains("tapjoy onConnectSuccess  "));

        calls.clear();
        TapjoyIntegration.staticSetUserId("user-7");
        TapjoyIntegration.staticRequestPlacement("home");
        idle();
        assertEquals("user-7", Tapjoy.userId);
        assertEquals(Arrays.asList("tapjoy onRequestSuccess  ", "tapjoy onContentReady  ", "tapjoy onContentShow  "),
                calls);

        calls.clear();
        Tapjoy.connect(activity, "", null, activity._tapjoyIntegration);
        TapjoyIntegration.staticRequestPlacement("home");
        idle();
        assertEquals(Arrays.asList("tapjoy onConnectFailure  ",
                "tapjoy onRequestFailure errorMessage Tapjoy is not connected: home"), calls);

        calls.clear();
        // This calls the listener directly, as the SDK would. The expected line carries
        // itemId:quantity as the key and gem2:5 as the value.
        activity._tapjoyIntegration.onRewardRequest(null, null, "gem2", 5);
        idle();
        assertEquals(Arrays.asList("tapjoy onRewardRequest itemId:quantity gem2:5"), calls);
    }

    @Test
    public void lobiBroadcastHandsTheEngineEachKeyWithItsFlag() {
        UnisonActivity activity = start(null).get();
        calls.clear();

        // The comment extra is a string, not a boolean, and is expected to reach the engine as 0,
        // like the false facebook flag. The shadow sorts keys in a TreeMap, so the line lists
        // comment, facebook, twitter whatever order the extras were put in.
        activity.sendBroadcast(new Intent(LOBI_ACTION).putExtra("twitter", true).putExtra("facebook", false)
                .putExtra("comment", "not a boolean"));
        idle();
        assertEquals(Arrays.asList("onFinishCallback {comment=0, facebook=0, twitter=1}"), calls);

        calls.clear();
        // With no extras the engine still gets exactly one call, with no keys, which the shadow
        // prints as {}.
        activity.sendBroadcast(new Intent(LOBI_ACTION));
        idle();
        assertEquals(Arrays.asList("onFinishCallback {}"), calls);
    }

    @Test
    public void everyResumeMeasuresASessionAndReachesSmartBeat() {
        ActivityController<UnisonActivity> controller = start(null);
        // setup() runs through resume once, so one session is already measured before any pause.
        assertEquals(1, controller.get()._matHelper._mobileAppTracker.sessionCount);

        // A pause followed by a resume measures a second session. SmartBeat counts one pause and
        // two resumes, the one from setup included.
        controller.pause().resume();
        assertEquals(2, controller.get()._matHelper._mobileAppTracker.sessionCount);
        assertEquals(1, SmartBeat.pauseCount);
        assertEquals(2, SmartBeat.resumeCount);
    }

    @Test
    public void playingMovieIsPausedAndResumedWithTheActivity() {
        ActivityController<UnisonActivity> controller = start(null);
        ShadowVideoView movie = shadowOf(controller.get()._movie);
        // Playback is started first so that the pause has a playing video to pause, and resume is
        // expected to return it to START.
        controller.get()._movie.start();

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, movie.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, movie.getCurrentVideoState());
    }

    @Test
    public void destroyReleasesEveryComponentAndUnregistersTheReceiver() {
        ActivityController<UnisonActivity> controller = start(null);
        UnisonActivity activity = controller.get();
        // The panel is kept in a local before destroy, because the field itself is expected to be
        // null afterwards.
        View panel = activity._webView;

        controller.pause().stop().destroy();
        assertNull(panel.getParent());
        for (Object component : Arrays.asList(activity._webView, activity._misc, activity._playServices,
                activity._localNotification, activity._movie, activity._purchaseGooglePlay, activity._matHelper,
                activity._permanentStorage, activity._remoteNotification, activity._locationService,
                activity._localPush, activity._tapjoyIntegration)) {
            assertNull(component);
        }
        calls.clear();
        // This is sent to the application, where the receiver was registered, so an empty calls
        // list means no receiver for the action still reaches the engine.
        activity.getApplication().sendBroadcast(new Intent(LOBI_ACTION).putExtra("twitter", true));
        idle();
        assertFalse(calls.contains("onFinishCallback {twitter=1}"));
        assertTrue(calls.isEmpty());
    }
}
