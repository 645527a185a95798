/*
 * Stand-in for the mobile backend SDK's query (see NCMB): finds the stored installations whose
 * fields equal every value given.
 */
package com.nifty.cloud.mb.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NCMBQuery<T> {

    private final Map<String, Object> _conditions = new HashMap<String, Object>();

    NCMBQuery() {
    }

    public void whereEqualTo(String key, Object value) {
        _conditions.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(FindCallback<T> callback) {
        List<T> results = new ArrayList<T>();
        for (Map.Entry<String, Map<String, Object>> stored : NCMBInstallation.sStore.entrySet()) {
            if (stored.getValue().entrySet().containsAll(_conditions.entrySet())) {
                results.add((T) new NCMBInstallation(stored.getKey(), stored.getValue()));
            }
        }
        callback.done(results, null);
    }
}
