/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider (not the real library):
 * getCredential wraps a Google id token (see FirebaseAuth for the form it must have); the access
 * token is not used.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
