/*
 * Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (not the real library):
 * a provider's proof of identity, handed to FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    String provider() {
        return provider;
    }

    String idToken() {
        return idToken;
    }
}
