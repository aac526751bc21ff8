// Stand-in for the Realtime Database's DatabaseReference.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, -1);
    }

    /**
     * The name is not checked here, unlike Firebase, which rejects '.', '#', '$', '[' and ']'.
     */
    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }
}
