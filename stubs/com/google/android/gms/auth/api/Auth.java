/*
 * Stand-in for Google Sign-In's entry point com.google.android.gms.auth.api.Auth (not the real
 * library). GOOGLE_SIGN_IN_API is the sign-in API to build a GoogleApiClient with; GoogleSignInApi
 * the sign-in client: getSignInIntent(client) gives the sign-in intent,
 * getSignInResultFromIntent(intent) reads the result, signOut(client) signs out.
 * No Google account service runs here: the sign-in intent (action ACTION_SIGN_IN, extras
 * EXTRA_SERVER_CLIENT_ID and EXTRA_REQUEST_EMAIL from the client's options) is one a test
 * answers, e.g. shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data), where data
 * carries the account in these extras:
 *   "signin.id"           EXTRA_ID            the Google account id (required)
 *   "signin.displayName"  EXTRA_DISPLAY_NAME  the display name (may be absent)
 *   "signin.idToken"      EXTRA_ID_TOKEN      the id token (required; for the Firebase Auth
 *                         stand-in a JWT-shaped "h.<base64url JSON {"sub":id,"name":...}>.s")
 * getSignInResultFromIntent(intent) fails (isSuccess() false) when the intent is null or the id
 * or id token is missing. No account is remembered between sign-ins, so signOut(client) has
 * nothing to forget.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_DISPLAY_NAME = "signin.displayName";
    public static final String EXTRA_ID_TOKEN = "signin.idToken";

    /** The Google sign-in API. */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    /** The sign-in client. */
    public static final GoogleSignInApi GoogleSignInApi = new SignInClient();

    private Auth() {
    }

    private static final class SignInClient implements GoogleSignInApi {
        /** The intent that asks for a Google account (the client must have the sign-in API). */
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getApiOptions(GOOGLE_SIGN_IN_API);
            return new Intent(ACTION_SIGN_IN)
                    .putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId())
                    .putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        }

        /** Reads the account from the sign-in result intent. */
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra(EXTRA_ID);
            String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
            if (id == null || idToken == null) return new GoogleSignInResult(null);
            return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME), idToken));
        }

        /** Signs out of the Google account: nothing is remembered, so nothing to do. */
        @Override
        public void signOut(GoogleApiClient client) {
        }
    }
}
