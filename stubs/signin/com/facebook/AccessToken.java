/*
 * Stand-in for the Facebook SDK's access token (sign-in service): it holds the profile that the
 * sign-in screen answered with, and the current token of the app. Not the vendor's code.
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;

public final class AccessToken {

    private static AccessToken currentAccessToken;
    static final ArrayList<AccessTokenTracker> trackers = new ArrayList<>();

    final Bundle profile;

    public AccessToken(Bundle profile) {
        this.profile = profile;
    }

    public String getUserId() {
        return profile.getString("id");
    }

    /** The token that the sign-in screen answered with, for the app's server to check. */
    public String getToken() {
        return profile.getString("token", "");
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, accessToken);
        }
    }
}
