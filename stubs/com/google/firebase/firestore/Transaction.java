// Stand-in for Firestore's Transaction: reads see the store, writes are held until the function
// has returned.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore store;
    private final List<Runnable> writes = new ArrayList<>();

    Transaction(FirebaseFirestore store) {
        this.store = store;
    }

    /**
     * Reads after set or delete pass here; Firestore throws when a transaction reads after
     * writing.
     */
    public DocumentSnapshot get(DocumentReference reference) throws FirebaseFirestoreException {
        return reference.snapshot();
    }

    public Transaction set(final DocumentReference reference, final Object data) {
        writes.add(() -> reference.write(data));
        return this;
    }

    public Transaction delete(final DocumentReference reference) {
        writes.add(reference::delete);
        return this;
    }

    void commit() {
        for (Runnable write : writes) {
            write.run();
        }
    }
}
