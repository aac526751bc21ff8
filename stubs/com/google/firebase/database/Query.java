// Stand-in for the Realtime Database's Query: a node of the tree, read once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final int limitToFirst;

    Query(FirebaseDatabase database, String path, int limitToFirst) {
        this.database = database;
        this.path = path;
        this.limitToFirst = limitToFirst;
    }

    /**
     * Any limit is accepted here: zero gives an empty node and a negative one means no limit. The
     * Realtime Database rejects a limit that is not positive.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }

    /** Children come in key order, as the database sends them; the listener runs on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = database.read(path);
        if (node instanceof Map) {
            Map<String, Object> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                sorted.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            Map<String, Object> limited = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : sorted.entrySet()) {
                if (limitToFirst >= 0 && limited.size() >= limitToFirst) {
                    break;
                }
                limited.put(entry.getKey(), entry.getValue());
            }
            node = limited;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
