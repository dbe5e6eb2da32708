/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not the real library).
 * There is no auth server: signInWithCredential(...) accepts a Google credential whose id token
 * is JWT-shaped ("header.payload.signature", the payload base64url JSON with "sub", the Google
 * account id, and optionally "name"); the signature is not checked. The user's uid is derived
 * from the account id (the same account always gets the same uid). The signed-in user is kept in
 * the app's SharedPreferences ("firebase_auth_standin"), so it survives restarts; nobody is signed
 * in until someone signs in, and signOut() signs out. The app's Context is the current Application
 * (android.app.ActivityThread.currentApplication(), read on each use: getInstance() takes none).
 * Tasks are real play-services-tasks ones, already complete; a refused credential fails the task
 * with a FirebaseException whose message starts with ERROR_INVALID_CREDENTIAL.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.StandInApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String PREFS = "firebase_auth_standin";

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        SharedPreferences p = prefs();
        String uid = p.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, p.getString("name", null));
    }

    /** The signed-in user's uid, or null. */
    public String getUid() {
        return prefs().getString("uid", null);
    }

    /** Signs out. */
    public void signOut() {
        prefs().edit().clear().commit();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            if (credential == null || credential.idToken() == null) {
                throw new IllegalArgumentException("ERROR_INVALID_CREDENTIAL: no id token");
            }
            String[] parts = credential.idToken().split("\\.");
            if (parts.length < 2) throw new IllegalArgumentException("ERROR_INVALID_CREDENTIAL: malformed id token");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));
            String sub = claims.optString("sub", "");
            if (sub.isEmpty()) throw new IllegalArgumentException("ERROR_INVALID_CREDENTIAL: id token has no sub");
            String uid = uidFor(credential.provider() + ":" + sub);
            String name = claims.has("name") ? claims.getString("name") : null;
            prefs().edit().putString("uid", uid).putString("name", name).commit();
            return Tasks.forResult(new AuthResult(new FirebaseUser(uid, name)));
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(new FirebaseException(e.getMessage(), e));
        }
    }

    /** A 28-character uid made from the provider account, the same on every device. */
    private static String uidFor(String account) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(account.getBytes(StandardCharsets.UTF_8));
            String s = Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return s.replace('-', 'A').replace('_', 'B').substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs() {
        return StandInApp.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
