/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (not the real library): the
 * result of a successful sign-in, getUser() the user now signed in.
 */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
