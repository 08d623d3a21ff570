/*
 * Stand-in for the Facebook SDK's app events logger (analytics of a sign-in service): it logs
 * nothing. Not the vendor's code.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
