/*
 * Stand-in for the Facebook SDK's callback manager (sign-in service): it hands the sign-in
 * screen's result to the login callback registered on it. Not the vendor's code.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    public FacebookCallback<LoginResult> loginCallback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        LoginManager.getInstance().onActivityResult(resultCode, data, loginCallback);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
