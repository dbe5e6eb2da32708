/*
 * Stand-in for Cloud Firestore's com.google.firebase.firestore.FirebaseFirestore (not the real
 * library). There is no server: documents and collections are kept on this device, in the app's
 * files dir (firestore_standin.json: collection path -> its documents, in insertion order), so
 * they persist. getInstance() is the instance, collection(path) a collection (paths may hold
 * slashes, e.g. "Users/<id>/Notifications"). Writes happen at once; the returned Tasks are real
 * play-services-tasks ones, already complete (failures: FirebaseException). The app's Context is
 * the current Application (android.app.ActivityThread.currentApplication(), read on each use).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.StandInApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every collection in one JSON file in the app's files dir and completes each returned Task
 * before returning it, unlike real Firestore, which talks to a server and completes its tasks
 * later; each store method loads the whole file under the class lock, and a write saves it again.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final String FILE = "firestore_standin.json";
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** The collection at path (an odd number of segments). */
    public CollectionReference collection(String path) {
        return new CollectionReference(checkPath(path, true));
    }

    /** "a//b/" -> "a/b" checked for segments; collection paths have an odd count, documents even. */
    static String checkPath(String path, boolean collection) {
        if (path == null) throw new IllegalArgumentException("Invalid path: null");
        String p = path.replaceAll("^/+|/+$", "");
        String[] segments = p.split("/", -1);
        for (String s : segments) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (empty segment): " + path);
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference, wrong number of segments: " + path);
        }
        return p;
    }

    // ---- the store: one JSON file, {collectionPath: [{"id": ..., "data": {...}}, ...]} ----

    static synchronized Task<Void> set(String collection, String id, Map<String, ?> data, boolean merge) {
        try {
            JSONObject store = load();
            JSONObject doc = find(store, collection, id);
            if (merge) {
                if (doc == null) {
                    return Tasks.forException(new FirebaseException(
                            "NOT_FOUND: No document to update: " + collection + "/" + id));
                }
                JSONObject fields = doc.getJSONObject("data");
                // Keys go in as literal top-level field names, unlike real Firestore, whose update
                // reads a dotted key such as "a.b" as a path to a nested field.
                for (Map.Entry<String, ?> e : data.entrySet()) fields.put(e.getKey(), JSONObject.wrap(e.getValue()));
            } else if (doc != null) {
                doc.put("data", new JSONObject(data));
            } else {
                JSONArray docs = store.optJSONArray(collection);
                if (docs == null) store.put(collection, docs = new JSONArray());
                docs.put(new JSONObject().put("id", id).put("data", new JSONObject(data)));
            }
            save(store);
            return Tasks.forResult(null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(new FirebaseException("UNAVAILABLE: " + e, e));
        }
    }

    static synchronized String newId() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 20; i++) b.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return b.toString();
    }

    static synchronized Task<DocumentSnapshot> read(String collection, String id) {
        try {
            JSONObject doc = find(load(), collection, id);
            return Tasks.forResult(new DocumentSnapshot(id, doc == null ? null : toMap(doc.getJSONObject("data"))));
        } catch (IOException | JSONException e) {
            return Tasks.forException(new FirebaseException("UNAVAILABLE: " + e, e));
        }
    }

    static synchronized Task<QuerySnapshot> readAll(String collection) {
        try {
            List<DocumentSnapshot> list = new ArrayList<>();
            JSONArray docs = load().optJSONArray(collection);
            // Documents come back in the order they were added, unlike real Firestore, which
            // orders a collection's documents by document id.
            for (int i = 0; docs != null && i < docs.length(); i++) {
                JSONObject doc = docs.getJSONObject(i);
                list.add(new DocumentSnapshot(doc.getString("id"), toMap(doc.getJSONObject("data"))));
            }
            return Tasks.forResult(new QuerySnapshot(list));
        } catch (IOException | JSONException e) {
            return Tasks.forException(new FirebaseException("UNAVAILABLE: " + e, e));
        }
    }

    private static JSONObject find(JSONObject store, String collection, String id) throws JSONException {
        JSONArray docs = store.optJSONArray(collection);
        for (int i = 0; docs != null && i < docs.length(); i++) {
            if (docs.getJSONObject(i).getString("id").equals(id)) return docs.getJSONObject(i);
        }
        return null;
    }

    private static Map<String, Object> toMap(JSONObject o) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            map.put(k, fromJson(o.get(k)));
        }
        return map;
    }

    private static Object fromJson(Object v) throws JSONException {
        if (v == JSONObject.NULL) return null;
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(fromJson(((JSONArray) v).get(i)));
            return list;
        }
        return v;
    }

    private static File file() {
        return new File(StandInApp.context().getFilesDir(), FILE);
    }

    private static JSONObject load() throws IOException, JSONException {
        File f = file();
        return f.exists() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
    }

    private static void save(JSONObject store) throws IOException {
        File f = file();
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(f)) throw new IOException("cannot replace " + f);
    }
}
