/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (not the real library): getInstance()
 * the instance, getToken() this app install's push token. There is no token server: the token is a random
 * string made on first use and kept in the app's SharedPreferences ("firebase_iid_standin"), so
 * it stays the same across restarts. The app's Context is the current Application
 * (android.app.ActivityThread.currentApplication(), read on each use).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.StandInApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token, made once. */
    public synchronized String getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs() {
        return StandInApp.context().getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
    }
}
