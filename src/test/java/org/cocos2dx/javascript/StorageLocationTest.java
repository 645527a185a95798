/*
 * Checks PermanentStorage and LocationService as UnisonActivity wires them: a stored user ID
 * reaches SmartBeat on the next start, stored values outlast a new storage object, permission
 * results go by request code, and GPS locations reach native code only until pause.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.smrtbeat.SmartBeat;

import java.util.Arrays;

import jp.co.pelvimex.lib.PermanentStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class StorageLocationTest extends UnisonTestBase {

    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    /**
     * Builds a GPS-provider Location with only latitude and longitude set.
     */
    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void storedUserIdReachesSmartBeatOnStart() {
        UnisonActivity activity = start(null).get();
        // An empty stored ID must leave SmartBeat.userId null after a new start; a non-empty one
        // must reach it.
        activity._permanentStorage.setBinaryStringForKey("", "D_USER_ID");
        start(null);
        assertNull(SmartBeat.userId);

        activity._permanentStorage.setBinaryStringForKey("user-42", "D_USER_ID");
        start(null);
        assertEquals("user-42", SmartBeat.userId);
    }

    @Test
    public void storageKeepsValuesAcrossARestart() {
        UnisonActivity activity = start(null).get();
        activity._permanentStorage.setBinaryStringForKey("kept", "KEY");

        // A fresh object reads the file written by another, since both build the same path from
        // the activity's package name; a key never written gives null.
        PermanentStorage restarted = new PermanentStorage(activity, activity);
        assertEquals("kept", restarted.getBinaryStringForKey("KEY"));
        assertNull(restarted.getBinaryStringForKey("MISSING"));
    }

    @Test
    public void permissionResultsAreRoutedByRequestCode() {
        // Held up front so that the granted result can start GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        UnisonActivity activity = start(null).get();
        calls.clear();

        // LocationService's and PermanentStorage's request codes, then one that neither claims and
        // so produces no call.
        activity.onRequestPermissionsResult(15291445, LOCATION, GRANTED);
        activity.onRequestPermissionsResult(40679789, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DENIED);
        activity.onRequestPermissionsResult(1234, LOCATION, GRANTED);
        idle();
        assertEquals(Arrays.asList("locationPermission true", "storagePermission false"), calls);
    }

    @Test
    public void fixesReachTheEngineUntilPause() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ActivityController<UnisonActivity> controller = start(null);
        ShadowLocationManager locations = shadowOf(
                (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        calls.clear();

        // The location goes through onLocationChanged to a posted Runnable, which idle runs.
        locations.simulateLocation(fix(35.5, 139.25));
        idle();
        assertEquals(Arrays.asList("location 35.5 139.25"), calls);

        // Pausing removes the listener, so the second location is not delivered and no listener
        // stays registered.
        controller.pause();
        locations.simulateLocation(fix(34.75, 135.5));
        idle();
        assertEquals(1, calls.size());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
