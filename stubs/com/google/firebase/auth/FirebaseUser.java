/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (not the real library):
 * the signed-in user, T() its uid, P() its display name (null when the account gave none).
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String T() {
        return uid;
    }

    public String P() {
        return displayName;
    }
}
