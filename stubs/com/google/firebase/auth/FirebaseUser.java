/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (not the real library):
 * the signed-in user, getUid() its uid, getDisplayName() its display name (null when the account
 * gave none).
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
