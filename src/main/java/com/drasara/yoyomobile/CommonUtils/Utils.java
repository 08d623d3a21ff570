/*
 * Static helpers shared by the screens: checking an email's format, hiding the soft keyboard,
 * decoding a bitmap at reduced size, and checking or requesting the camera and storage runtime
 * permissions. Each permission request carries its own code constant, so the calling activity's
 * permission result callback can tell which request was answered.
 */
package com.drasara.yoyomobile.CommonUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /**
     * These codes are passed to requestPermissions, and the activity's onRequestPermissionsResult
     * receives the same value back.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 101;
    public static final int REQUEST_READ_STORAGE_PERMISSION = 102;
    public static final int REQUEST_WRITE_STORAGE_PERMISSION = 103;

    public static boolean emailValidate(String email) {
        // The whole string must match the platform email pattern; a valid address inside other
        // text fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Decodes the file down-sampled by a power of two while both sides stay at least the asked
     * width and height; null when the file is no image.
     */
    public static Bitmap getSampleBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Example: a 4000x3000 image asked at 1000x700 tries 2 (2000x1500, kept), then 4
        // (1000x750, kept), then 8 (500x375, fails). It therefore decodes at a quarter of each
        // side, 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static boolean isAllowed(Activity activity, String permission) {
        // Both a denied permission and one never asked for return false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionAllowed(Activity activity) {
        return isAllowed(activity, Manifest.permission.CAMERA);
    }

    public static boolean isReadStorageAllowed(Activity activity) {
        return isAllowed(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isWriteStorageAllowed(Activity activity) {
        return isAllowed(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE_PERMISSION);
    }

    public static void requestWriteStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_PERMISSION);
    }
}
