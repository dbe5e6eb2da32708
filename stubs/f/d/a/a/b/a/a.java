/*
 * Stand-in for Google Sign-In's entry point, called f.d.a.a.b.a.a by the app (not the real
 * library). g is the sign-in API to build a GoogleApiClient with; j the sign-in client:
 * a(client) gives the sign-in intent, b(intent) reads the result, d(client) signs out.
 * No Google account service runs here: the sign-in intent (action ACTION_SIGN_IN, extras
 * EXTRA_SERVER_CLIENT_ID and EXTRA_REQUEST_EMAIL from the client's options) is one a test
 * answers, e.g. shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data), where data
 * carries the account in these extras:
 *   "signin.id"           EXTRA_ID            the Google account id (required)
 *   "signin.displayName"  EXTRA_DISPLAY_NAME  the display name (may be absent)
 *   "signin.idToken"      EXTRA_ID_TOKEN      the id token (required; for the Firebase Auth
 *                         stand-in a JWT-shaped "h.<base64url JSON {"sub":id,"name":...}>.s")
 * b(intent) fails (b() false) when the intent is null or the id or id token is missing.
 * No account is remembered between sign-ins, so d(client) has nothing to forget.
 */
package f.d.a.a.b.a;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class a {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_DISPLAY_NAME = "signin.displayName";
    public static final String EXTRA_ID_TOKEN = "signin.idToken";

    /** The Google sign-in API. */
    public static final GoogleApiClient.Api<GoogleSignInOptions> g = new GoogleApiClient.Api<>("Auth.GOOGLE_SIGN_IN_API");
    /** The sign-in client. */
    public static final SignInClient j = new SignInClient();

    private a() {
    }

    public static final class SignInClient {
        private SignInClient() {
        }

        /** The intent that asks for a Google account (the client must have the sign-in API). */
        public Intent a(GoogleApiClient client) {
            GoogleSignInOptions options = client.getApiOptions(g);
            return new Intent(ACTION_SIGN_IN)
                    .putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId())
                    .putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        }

        /** Reads the account from the sign-in result intent. */
        public GoogleSignInResult b(Intent data) {
            String id = data == null ? null : data.getStringExtra(EXTRA_ID);
            String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
            if (id == null || idToken == null) return new GoogleSignInResult(null);
            return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME), idToken));
        }

        /** Signs out of the Google account: nothing is remembered, so nothing to do. */
        public void d(GoogleApiClient client) {
        }
    }
}
