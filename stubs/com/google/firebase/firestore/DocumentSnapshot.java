// Stand-in for Firestore's DocumentSnapshot: a copy of one document's fields.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseObjects;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        Object value = get(field);
        // Any non-null value is turned into text here. Firestore's getString throws when the field
        // does not hold a string.
        return value == null ? null : String.valueOf(value);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : FirebaseObjects.toObject(data, type);
    }
}
