/*
 * Stand-in for Google sign-in (sign-in service): the sign-in screen's result gives a task holding
 * the account of its profile extras, or, cancelled or empty, an ApiException. Not the vendor's code.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /* The status code of a sign-in that the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 16;

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<>(new GoogleSignInAccount(data.getExtras()), null);
    }
}
