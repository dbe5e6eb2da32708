/*
 * Stand-in for Cloud Firestore's com.google.firebase.firestore.CollectionReference (not the real
 * library), kept on the device by FirebaseFirestore: document(id) a document, add(map) adds a
 * document under a new random id, get() reads all its documents in insertion order.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /** The document id (or a path of collection/document pairs below this collection). */
    public DocumentReference document(String id) {
        if (id == null) throw new IllegalArgumentException("Invalid document id: null");
        return new DocumentReference(FirebaseFirestore.checkPath(path + "/" + id, false));
    }

    /** Adds data as a new document with a random id; the task gives its reference. */
    public Task<DocumentReference> add(Map<String, ?> data) {
        DocumentReference doc = document(FirebaseFirestore.newId());
        Task<Void> written = doc.set(data);
        return written.isSuccessful() ? Tasks.forResult(doc) : Tasks.<DocumentReference>forException(written.getException());
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.readAll(path);
    }
}
