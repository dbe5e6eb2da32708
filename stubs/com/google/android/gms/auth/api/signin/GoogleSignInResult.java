/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInResult (not the
 * real library): b() whether the sign-in succeeded, a() the account (null on failure).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean b() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
