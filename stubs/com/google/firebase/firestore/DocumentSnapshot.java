/*
 * Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentSnapshot (not the real
 * library): a document as read, getId(), exists(), getData() (null when it does not exist) and
 * getString(field) (null when absent; a field holding no text throws).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getString(String field) {
        Object v = data == null ? null : data.get(field);
        if (v != null && !(v instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a String");
        }
        return (String) v;
    }
}
