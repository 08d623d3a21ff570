/*
 * Stand-in for the Facebook SDK's login manager (sign-in service). Signing in starts the service's
 * sign-in screen for result; the result carries the profile as extras (id, first_name, last_name,
 * email, photo) and its token, which becomes the current access token with the asked permissions
 * granted. A cancelled or empty result is a cancel. Not the vendor's code.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.stub.action.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;

    private static LoginManager instance;
    private Set<String> permissions = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("id")) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(data.getExtras());
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, permissions));
    }
}
