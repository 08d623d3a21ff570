/*
 * Stand-in for Google Play services' Auth entry point (Google sign-in, a sign-in service): its
 * sign-in API gives the intent that starts the service's sign-in screen. Not the vendor's code.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.action.SIGN_IN";

    /* Names the sign-in API for GoogleApiClient.Builder.addApi. */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN).putExtra("requestEmail", client.options.requestEmail);
        }
    }
}
