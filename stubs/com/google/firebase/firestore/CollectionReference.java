// Stand-in for Firestore's CollectionReference.
package com.google.firebase.firestore;

import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore store, String path) {
        super(store, path);
    }

    public String getPath() {
        return collectionPath;
    }

    public DocumentReference document() {
        // Automatic ids here are 20 hex characters. Firestore's are 20 characters drawn from
        // letters and digits.
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, collectionPath + "/" + id);
    }
}
