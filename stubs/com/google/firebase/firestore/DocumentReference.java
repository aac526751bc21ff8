// Stand-in for Firestore's DocumentReference: a path in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseObjects;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public FirebaseFirestore getFirestore() {
        return store;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, path + "/" + name);
    }

    DocumentSnapshot snapshot() {
        synchronized (store) {
            Map<String, Object> data = store.documents.get(path);
            return new DocumentSnapshot(this, data == null ? null : new LinkedHashMap<>(data));
        }
    }

    void write(Object data) {
        synchronized (store) {
            store.documents.put(path, new LinkedHashMap<>(castMap(FirebaseObjects.toValue(data))));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public Task<Void> set(Object data) {
        write(data);
        return Tasks.forResult(null);
    }

    /**
     * A dotted field name is stored as one literal key here, where Firestore treats it as a path
     * into nested maps. A last field given without a value is dropped here, where Firestore
     * rejects the call.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (store) {
            Map<String, Object> data = store.documents.get(path);
            if (data == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: " + path));
            }
            data.put(field, FirebaseObjects.toValue(value));
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                data.put(String.valueOf(moreFieldsAndValues[i]), FirebaseObjects.toValue(moreFieldsAndValues[i + 1]));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (store) {
            store.documents.remove(path);
        }
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
