/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInApi (not the
 * real library): the sign-in client, reached as Auth.GoogleSignInApi (see Auth for how it
 * answers). signOut returns nothing here: the app does not wait for it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    /** The intent that asks for a Google account. */
    Intent getSignInIntent(GoogleApiClient client);

    /** Reads the sign-in result from the intent the sign-in answered with. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    /** Signs out of the Google account. */
    void signOut(GoogleApiClient client);
}
