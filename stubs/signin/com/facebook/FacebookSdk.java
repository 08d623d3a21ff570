/*
 * Stand-in for the Facebook SDK (sign-in service), written for Yoyo's tests and start: it keeps
 * the application context that sdkInitialize gets. Not the vendor's code.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
