/*
 * Checks that RemoteNotification's static calls register, take over and delete this device's
 * installation in the NCMB backend, by querying the stored installations after each step. The
 * activity is started under the shadow named in @Config, and each test expects it to have created
 * _remoteNotification.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nifty.cloud.mb.core.NCMBInstallation;
import com.nifty.cloud.mb.core.NCMBQuery;

import java.util.ArrayList;
import java.util.List;

import jp.co.pelvimex.lib.RemoteNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = UnisonTestBase.ShadowPlayServicesAvailable.class)
public class RemoteNotificationTest extends UnisonTestBase {

    @Before
    public void startWithPlayServices() {
        assertTrue(start(null).get()._remoteNotification != null);
    }

    /**
     * User ID and language are set before the token request, and the tests expect the stored
     * installation to carry both; idle runs the queued work.
     */
    static void register(int userId, String language) {
        RemoteNotification.staticSetUserId(userId);
        RemoteNotification.staticSetLanguage(language);
        RemoteNotification.staticRequestDeviceToken();
        idle();
    }

    /** The installations that the backend stores with the given field values. */
    static List<NCMBInstallation> stored(Object... keysAndValues) {
        // Arguments alternate key and value, each pair adding an equality condition; the list is
        // returned right after findInBackground, so callers expect its callback to have run
        // already.
        NCMBQuery<NCMBInstallation> query = NCMBInstallation.getQuery();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.whereEqualTo((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        List<NCMBInstallation> found = new ArrayList<NCMBInstallation>();
        query.findInBackground((results, e) -> found.addAll(results));
        return found;
    }

    @Test
    public void requestDeviceTokenStoresTheInstallation() {
        register(11, "ja");

        List<NCMBInstallation> found = stored("user_id", 11, "lang", "ja");
        assertEquals(1, found.size());
        // What RemoteNotification reports must be the stored installation's own ID and token.
        assertEquals(found.get(0).getObjectId(), RemoteNotification.staticGetMbaasObjectId());
        assertEquals(found.get(0).getDeviceToken(), RemoteNotification.staticGetDeviceToken());
        assertFalse(RemoteNotification.staticGetDeviceToken().isEmpty());
    }

    @Test
    public void duplicateDeviceTokenTakesOverTheStoredInstallation() {
        register(21, "en");
        String storedObjectId = RemoteNotification.staticGetMbaasObjectId();
        // Reinstalled: this device's installation is new to the backend.
        NCMBInstallation.getCurrentInstallation().setObjectId(null);

        // Registering the same token again must reuse the stored object ID and update its user and
        // language rather than add a second installation.
        register(22, "ja");
        assertEquals(storedObjectId, RemoteNotification.staticGetMbaasObjectId());
        List<NCMBInstallation> found = stored("deviceToken", RemoteNotification.staticGetDeviceToken());
        assertEquals(1, found.size());
        assertEquals(storedObjectId, found.get(0).getObjectId());
        assertEquals(1, stored("deviceToken", RemoteNotification.staticGetDeviceToken(), "user_id", 22, "lang", "ja").size());
    }

    @Test
    public void deleteDeviceTokenRemovesTheInstallation() {
        register(31, "ja");
        assertEquals(1, stored("user_id", 31).size());

        // After deletion no installation holds the token that was registered.
        RemoteNotification.staticDeleteDeviceToken();
        idle();
        assertTrue(stored("deviceToken", RemoteNotification.staticGetDeviceToken()).isEmpty());
    }
}
