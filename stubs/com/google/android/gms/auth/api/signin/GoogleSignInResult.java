/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInResult (not the
 * real library): isSuccess() whether the sign-in succeeded, getSignInAccount() the account (null
 * on failure).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
