/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInOptions (not
 * the real library): what a sign-in asks for. r is the default (basic profile);
 * new Builder(r).d(webClientId) asks for an id token for that server client id, .b() for the
 * email, .a() builds.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The default options: id and basic profile. */
    public static final GoogleSignInOptions r = new GoogleSignInOptions(null, false);

    private final String serverClientId;
    private final boolean email;

    private GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    /** The server client id an id token is asked for, or null when none is. */
    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isEmailRequested() {
        return email;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean email;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            email = base.email;
        }

        /** Asks for an id token for serverClientId. */
        public Builder d(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** Asks for the email address. */
        public Builder b() {
            email = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(serverClientId, email);
        }
    }
}
