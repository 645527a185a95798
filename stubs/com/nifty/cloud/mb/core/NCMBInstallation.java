/*
 * Stand-in for the mobile backend SDK's installation (see NCMB). The backend is a store of
 * installations by object id, kept in memory for the process. The work is done at once, and the
 * callback is called before the "InBackground" method returns.
 */
package com.nifty.cloud.mb.core;

import android.provider.Settings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class NCMBInstallation {

    static final Map<String, Map<String, Object>> sStore = new LinkedHashMap<String, Map<String, Object>>();

    private static NCMBInstallation sCurrentInstallation = null;

    private String _objectId;
    private final Map<String, Object> _fields;

    NCMBInstallation(String objectId, Map<String, Object> fields) {
        _objectId = objectId;
        _fields = new HashMap<String, Object>(fields);
    }

    public static NCMBInstallation getCurrentInstallation() {
        if (sCurrentInstallation == null) {
            sCurrentInstallation = new NCMBInstallation(null, new HashMap<String, Object>());
        }
        return sCurrentInstallation;
    }

    public static NCMBQuery<NCMBInstallation> getQuery() {
        return new NCMBQuery<NCMBInstallation>();
    }

    /** The device token is derived from the device, so the same device always gets the same one. */
    public void getRegistrationIdInBackground(String senderId, DoneCallback callback) {
        String androidId = Settings.Secure.getString(NCMB.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        put("deviceToken", androidId + ":" + senderId);
        callback.done(null);
    }

    public void put(String key, Object value) {
        _fields.put(key, value);
    }

    public String getDeviceToken() {
        return (String) _fields.get("deviceToken");
    }

    public String getObjectId() {
        return _objectId;
    }

    public void setObjectId(String objectId) {
        _objectId = objectId;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /** Fails with a duplicate error when another stored installation has the same device token. */
    public void saveInBackground(DoneCallback callback) {
        NCMBException error = null;
        for (Map.Entry<String, Map<String, Object>> stored : sStore.entrySet()) {
            if (!stored.getKey().equals(_objectId) && (getDeviceToken() != null)
                    && getDeviceToken().equals(stored.getValue().get("deviceToken"))) {
                error = new NCMBException(NCMBException.DUPLICATE_VALUE, "deviceToken is duplicated.");
            }
        }
        if (error == null) {
            if (_objectId == null) {
                _objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            }
            sStore.put(_objectId, new HashMap<String, Object>(_fields));
        }
        if (callback != null) {
            callback.done(error);
        }
    }

    public void delete() throws NCMBException {
        if ((_objectId == null) || (sStore.remove(_objectId) == null)) {
            throw new NCMBException(NCMBException.NOT_FOUND, "No such installation.");
        }
    }
}
