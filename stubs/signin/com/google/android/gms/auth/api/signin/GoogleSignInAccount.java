/*
 * Stand-in for Google sign-in's account (sign-in service): the profile that the sign-in screen
 * answered with (extras id, name, email, photo). Not the vendor's code.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {

    private final Bundle profile;

    GoogleSignInAccount(Bundle profile) {
        this.profile = profile;
    }

    public String getId() {
        return profile.getString("id");
    }

    public String getEmail() {
        return profile.getString("email");
    }

    public String getDisplayName() {
        return profile.getString("name");
    }

    public Uri getPhotoUrl() {
        String photo = profile.getString("photo");
        return photo == null ? null : Uri.parse(photo);
    }
}
