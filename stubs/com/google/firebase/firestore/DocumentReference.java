/*
 * Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentReference (not the real
 * library), kept on the device by FirebaseFirestore: set(map) sets (creates or replaces) the
 * document, update(map) updates its fields (fails with "NOT_FOUND: ..." when it does not exist),
 * get() reads it.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String path) {
        int slash = path.lastIndexOf('/');
        this.collection = path.substring(0, slash);
        this.id = path.substring(slash + 1);
    }

    public String getId() {
        return id;
    }

    /** Update: merges the fields into the existing document. */
    public Task<Void> update(Map<String, ?> data) {
        return FirebaseFirestore.set(collection, id, data, true);
    }

    /** Set: the document becomes exactly data. */
    public Task<Void> set(Map<String, ?> data) {
        return FirebaseFirestore.set(collection, id, data, false);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.read(collection, id);
    }
}
