/*
 * Stand-in for Google Play services' API client (sign-in service): it carries the sign-in
 * options to the sign-in intent. Not the vendor's code.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class GoogleApiClient {

    public final GoogleSignInOptions options;

    GoogleApiClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public static final class Builder {
        private GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;

        public Builder(Context context) {
        }

        public Builder addApi(String api, GoogleSignInOptions options) {
            this.options = options;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options);
        }
    }
}
