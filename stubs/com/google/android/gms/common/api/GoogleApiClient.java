/*
 * Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient (not the real
 * library): built with Builder(context).enableAutoManage(activity, listener).addApi(api, options)
 * .build(), it only remembers which APIs were added with which options (the sign-in client
 * Auth.GoogleSignInApi reads them). It needs no connection to Play services and never fails, so the
 * OnConnectionFailedListener is never called.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    /** Hears about connection failures the client cannot resolve. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(Map<Api<?>, Object> apis) {
        this.apis = apis;
    }

    /** The options api was added with; throws if it was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        if (!apis.containsKey(api)) throw new IllegalStateException("GoogleApiClient is not built with " + api);
        return (O) apis.get(api);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
        }

        /** Would tie connecting to the activity's lifecycle; there is nothing to connect here. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        /** Adds an API with its options. */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /** Builds the client. */
        public GoogleApiClient build() {
            return new GoogleApiClient(new HashMap<>(apis));
        }
    }
}
