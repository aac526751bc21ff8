package com.google.firebase.firestore;

/** Test helper: empties the Firestore stand-in, which lives as long as the test JVM. */
public final class FirestoreProbe {
    private FirestoreProbe() {
    }

    public static void clear() {
        synchronized (FirebaseFirestore.getInstance()) {
            FirebaseFirestore.getInstance().documents.clear();
        }
    }
}
