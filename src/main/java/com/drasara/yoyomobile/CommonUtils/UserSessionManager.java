/*
 * Wraps one private shared-preferences file with typed getters and setters for the signed-in
 * user's email and id, a logged-in flag, server metadata, a daily URL, contact details and
 * language choices. Every string getter falls back to an empty string when its key was never
 * stored. Every setter writes with apply, so a value read right after setting already comes back
 * from the in-memory copy. The language list is kept as a single JSON array string and rebuilt
 * into a list on each read.
 */
package com.drasara.yoyomobile.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The user's session and the stored metadata, kept in shared preferences across restarts.
 */
public class UserSessionManager {

    private static final String PREF_NAME = "YoyoSession";
    private static final String KEY_EMAIL = "userEmail";
    private static final String KEY_UID = "userID";
    private static final String KEY_LOGGED_IN = "isLoggedIn";
    private static final String KEY_METADATA = "metaData";
    private static final String KEY_YOYO_DAILY = "yoyoDaily";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_YOYO_EMAIL = "yoyoEmail";
    private static final String KEY_USER_LANGUAGE = "userLanguage";
    private static final String KEY_LANGUAGES = "languages";

    /**
     * Every instance opens the same named file, so values set through one instance are seen by the
     * others.
     */
    SharedPreferences mPrefs;

    public UserSessionManager(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply returns before the disk write finishes, so callers never block on storage.
        mPrefs.edit().putString(key, value).apply();
    }

    public void setUserEmail(String email) {
        put(KEY_EMAIL, email);
    }

    public String getUserEmail() {
        return mPrefs.getString(KEY_EMAIL, "");
    }

    public void setUserID(String uid) {
        put(KEY_UID, uid);
    }

    public String getUserID() {
        return mPrefs.getString(KEY_UID, "");
    }

    /**
     * This flag is written as a boolean directly, because put only writes strings.
     */
    public void setUserLoggedInStatus(boolean isLoggedIn) {
        mPrefs.edit().putBoolean(KEY_LOGGED_IN, isLoggedIn).apply();
    }

    public void setMetaData(String metaData) {
        put(KEY_METADATA, metaData);
    }

    public String getMetaData() {
        return mPrefs.getString(KEY_METADATA, "");
    }

    public void setYoyoDaily(String url) {
        put(KEY_YOYO_DAILY, url);
    }

    public String getYoyoDaily() {
        return mPrefs.getString(KEY_YOYO_DAILY, "");
    }

    public void setAddress(String address) {
        put(KEY_ADDRESS, address);
    }

    public String getAddress() {
        return mPrefs.getString(KEY_ADDRESS, "");
    }

    public void setYoyoEmail(String email) {
        put(KEY_YOYO_EMAIL, email);
    }

    public String getYoyoEmail() {
        return mPrefs.getString(KEY_YOYO_EMAIL, "");
    }

    /**
     * The user's languages, names joined by ", "; empty means all languages.
     */
    public void setUserLanguage(String languages) {
        put(KEY_USER_LANGUAGE, languages);
    }

    public String getUserLanguage() {
        return mPrefs.getString(KEY_USER_LANGUAGE, "");
    }

    public void saveLanguagesNew(ArrayList<String> languages) {
        // For example, the list [English, Hindi] is stored as the text ["English","Hindi"].
        put(KEY_LANGUAGES, new JSONArray(languages).toString());
    }

    public ArrayList<String> getLanguagesNew() {
        ArrayList<String> languages = new ArrayList<>();
        try {
            // A missing key reads as "[]", so before any save the result is an empty list. Stored
            // text that is not a JSON array is logged and also yields an empty list.
            JSONArray jsonArray = new JSONArray(mPrefs.getString(KEY_LANGUAGES, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                languages.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languages;
    }
}
