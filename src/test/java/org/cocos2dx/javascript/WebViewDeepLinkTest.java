/*
 * Checks how UnisonActivity handles deep-link intents and its web panel. A launch or new intent's
 * URL is expected in permanent storage under its scheme, and a new intent's URL also reaches the
 * engine through the browser callback. The key tests call onKeyDown directly. They watch the
 * panel's WebView, its child at index 1, through a shadow that counts goBack and reload calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class WebViewDeepLinkTest extends UnisonTestBase {

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Calls onKeyDown directly, so its return value tells whether the activity consumed the key.
     */
    static boolean pressKey(UnisonActivity activity, int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void launchUrlIsStoredUnderItsScheme() {
        UnisonActivity activity = start(view("myscheme://open?id=3")).get();
        assertEquals("myscheme://open?id=3", activity._permanentStorage.getBinaryStringForKey("myscheme"));

        // A URL whose scheme is not myscheme is expected not to be stored under its own scheme.
        activity = start(view("otherscheme:open")).get();
        assertNull(activity._permanentStorage.getBinaryStringForKey("otherscheme"));
    }

    @Test
    public void newIntentUrlIsStoredAndReachesTheEngine() {
        ActivityController<UnisonActivity> controller = start(null);
        calls.clear();

        controller.newIntent(view("myscheme://back?result=ok"));
        // idle lets any delivery to the engine that was posted to the main looper run before calls
        // is compared.
        idle();
        assertEquals("myscheme://back?result=ok", controller.get()._permanentStorage.getBinaryStringForKey("myscheme"));
        assertEquals(Arrays.asList("browser myscheme://back?result=ok"), calls);
    }

    @Test
    public void backKeyIsAlwaysConsumedAndWalksThePanelsHistory() {
        UnisonActivity activity = start(null).get();
        UnisonWebView panel = activity._webView;
        ShadowWebView page = shadowOf((WebView) panel.getChildAt(1));

        // With the panel hidden, back is still consumed while other keys, such as volume up, are
        // not.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BACK));
        assertFalse(pressKey(activity, KeyEvent.KEYCODE_VOLUME_UP));

        panel.setVisibility(View.VISIBLE);
        page.setCanGoBack(true);
        // While the panel is visible and its page can go back, back steps the page back once and
        // leaves the panel shown.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.VISIBLE, panel.getVisibility());

        page.setCanGoBack(false);
        // With no history left, back hides the panel instead, and the goBack count stays at 1.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void panelButtonsReloadAndClose() {
        UnisonActivity activity = start(null).get();
        UnisonWebView panel = activity._webView;
        panel.setVisibility(View.VISIBLE);

        panel._reloadBtn2.performClick();
        // Reload reloads the panel's WebView without hiding the panel.
        assertEquals(1, shadowOf((WebView) panel.getChildAt(1)).getReloadInvocations());
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel._closeBtn2.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
