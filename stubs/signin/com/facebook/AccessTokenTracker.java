/*
 * Stand-in for the Facebook SDK's token tracker (sign-in service): once tracking, it is told of
 * every change of the current access token. Not the vendor's code.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!AccessToken.trackers.contains(this)) {
            AccessToken.trackers.add(this);
        }
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }
}
