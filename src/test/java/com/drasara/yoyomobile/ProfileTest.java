/*
 * Exercises the My Yoyo profile screen. openProfile registers a user through ask, writes the uid,
 * email and metadata into the session, then builds MyyoyoActivity and waits until the name is
 * shown. The edit image toggles the screen: one click starts editing and the next saves, while
 * tv_cancelMyyoyo returns to the stored values. Saved data is read back with savedUser's
 * readprofile query. Picture tests register MediaStoreProvider under MediaStore.AUTHORITY, backed
 * by files in a temp directory, and feed a gallery pick back through the activity shadow.
 */
package com.drasara.yoyomobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.activities.MyyoyoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Yoyo reads, edits and saves the profile, and changes its picture. */
public class ProfileTest extends YoyoTestBase {

    /** My Yoyo of a newly registered user, its profile read. */
    static MyyoyoActivity openProfile(String email) throws Exception {
        // The phone parameter is URL-encoded: %2B is "+" and %20 a space, so the server stores
        // "+91 555-123-4567".
        JSONObject user = ask("a1=register&name=Pia&pwd=secret1&country=India&phone=%2B91%20555-123-4567&email=" + email)
                .getJSONObject("response").getJSONObject("userInfo");
        // The session is written through the application context, before the activity is built.
        UserSessionManager session = new UserSessionManager(RuntimeEnvironment.getApplication());
        session.setUserID(user.getString("uid"));
        session.setUserEmail(email);
        // The whole metadata response is stored as a JSON string.
        session.setMetaData(ask("a1=metadata").toString());
        MyyoyoActivity profile = Robolectric.buildActivity(MyyoyoActivity.class).setup().get();
        // The name showing up in its field is the sign that the profile read has finished.
        waitFor(() -> text(profile, R.id.editText_UserNameyoyo).equals("Pia"));
        return profile;
    }

    static String text(Activity screen, int id) {
        // text casts to TextView, so it reads EditText fields as well.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static JSONObject savedUser(String uid) throws Exception {
        return ask("a1=readprofile&uid=" + uid).getJSONObject("response").getJSONObject("userInfo");
    }

    @Test
    public void profileIsReadEditedAndSaved() throws Exception {
        MyyoyoActivity profile = openProfile("pia@yoyo.example");
        // The stored phone is split into a code with a trailing space and the dashed number.
        assertEquals("India", text(profile, R.id.editText_countryYoyo));
        assertEquals("+91 ", text(profile, R.id.editText_PhoneNumberCodeYoyo));
        assertEquals("555-123-4567", text(profile, R.id.editText_PhoneNumberYoyo));
        assertEquals("pia@yoyo.example", text(profile, R.id.textView_profilemailid));
        // The fields stay disabled until the edit image is clicked.
        assertFalse(profile.findViewById(R.id.editText_UserNameyoyo).isEnabled());

        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        ((EditText) profile.findViewById(R.id.editText_UserNameyoyo)).setText("Pia Nair");
        profile.findViewById(R.id.editText_countryYoyo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview_choosedate) != null);
        ListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.listview_choosedate);
        // Row 1 of the country list gives "+44 " and, once saved, "United Kingdom".
        countries.getAdapter().getView(1, null, countries).performClick();
        assertEquals("+44 ", text(profile, R.id.editText_PhoneNumberCodeYoyo));

        EditText phone = profile.findViewById(R.id.editText_PhoneNumberYoyo);
        // The saved phone is expected to be just these ten digits behind the new code. The test
        // therefore relies on the country pick emptying the number field before the digits are
        // appended.
        for (char digit : "5559876543".toCharArray()) {
            phone.getText().append(digit);
        }
        // The second click of the edit image saves, and success is reported by a "Profile saved"
        // toast.
        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        waitFor(() -> "Profile saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        JSONObject saved = savedUser(new UserSessionManager(profile).getUserID());
        assertEquals("Pia Nair", saved.getString("fname"));
        assertEquals("United Kingdom", saved.getString("country"));
        // The server keeps code and number as one string: the code with its space, then the dashed
        // digits.
        assertEquals("+44 555-987-6543", saved.getString("phone"));

        // Cancel after the save keeps what was saved.
        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        // After a save, cancel restores the values just saved, not the ones first loaded.
        profile.findViewById(R.id.tv_cancelMyyoyo).performClick();
        assertEquals("Pia Nair", text(profile, R.id.editText_UserNameyoyo));
        assertEquals("United Kingdom", text(profile, R.id.editText_countryYoyo));
    }

    @Test
    public void cancelRestoresTheProfileAndAShortPhoneIsRefused() throws Exception {
        MyyoyoActivity profile = openProfile("cancel@yoyo.example");
        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        ((EditText) profile.findViewById(R.id.editText_UserNameyoyo)).setText("Someone Else");
        ((EditText) profile.findViewById(R.id.editText_PhoneNumberYoyo)).setText("555");
        // A three-digit number fails the phone check during the click, so nothing is saved.
        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        assertEquals("Enter valid Phone Number", ShadowToast.getTextOfLatestToast());

        // Cancel puts back the values read at load time and leaves edit mode.
        profile.findViewById(R.id.tv_cancelMyyoyo).performClick();
        assertEquals("Pia", text(profile, R.id.editText_UserNameyoyo));
        assertEquals("555-123-4567", text(profile, R.id.editText_PhoneNumberYoyo));
        assertFalse(profile.findViewById(R.id.editText_UserNameyoyo).isEnabled());
    }

    /** The device's media store: an inserted image is a file, found again by its DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // System.nanoTime gives each inserted item its own ID, which also names its file.
            Uri item = ContentUris.withAppendedId(uri, System.nanoTime());
            try {
                File file = new File(dir, item.getLastPathSegment() + ".jpg");
                // Bytes written to the item's URI through the shadow resolver go into the file.
                // Opening the FileOutputStream here creates that file at once.
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(item, new FileOutputStream(file));
            } catch (IOException e) {
                // insert cannot throw a checked exception, so an IOException is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            // Every query returns one row whose DATA path follows the same naming as insert, so an
            // inserted item's file is found from its URI.
            cursor.addRow(new Object[]{new File(dir, uri.getLastPathSegment() + ".jpg").getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing but report one row affected.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    static Bitmap shownPicture(ImageView picture) {
        // Returns null when no drawable is set. Any other drawable is assumed to be a
        // BitmapDrawable.
        return picture.getDrawable() == null ? null : ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    /** Opens the picture dialog of a profile being edited. */
    static Dialog pictureDialog(MyyoyoActivity profile) {
        profile.findViewById(R.id.imageView_profilePicture).performClick();
        // The dialog is accepted only once it has the gallery option, so an earlier dialog cannot
        // be mistaken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a gallery picture from the open picture dialog. */
    static void pickFromGallery(MyyoyoActivity profile, Dialog dialog) {
        dialog.findViewById(R.id.txt_gallery).performClick();
        // The gallery option must start an activity for result with request code 1. That code and
        // Intent are used to deliver the answer.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        Uri chosen = Uri.parse("content://gallery.example/photo/7");
        // Three bytes are registered for the chosen URI, so reading it yields that data.
        shadowOf(profile.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The answer is RESULT_OK with the chosen URI as its data, as a gallery pick would return.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(chosen));
    }

    @Test
    public void aPictureFromTheGalleryIsShownSavedAndRemoved() throws Exception {
        // The temp directory must exist before the provider's first insert.
        MediaStoreProvider.dir = java.nio.file.Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Both storage permissions are granted up front, so the picture flow does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyyoyoActivity profile = openProfile("photo@yoyo.example");
        String uid = new UserSessionManager(profile).getUserID();
        ImageView picture = profile.findViewById(R.id.imageView_profilePicture);

        // Not editing: the picture opens nothing.
        picture.performClick();
        waitFor(() -> true);
        // The latest dialog has no gallery option, so tapping the picture outside edit mode opened
        // no picture dialog.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery));

        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        Dialog dialog = pictureDialog(profile);
        // With no picture yet, the Remove option is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_Remove).getVisibility());
        pickFromGallery(profile, dialog);
        assertNotNull(shownPicture(picture));
        // Cancel drops the picked picture: the profile has none.
        profile.findViewById(R.id.tv_cancelMyyoyo).performClick();
        // The picture was only picked, never saved, so cancel leaves the profile with no picture
        // shown.
        assertNull(shownPicture(picture));

        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        pickFromGallery(profile, pictureDialog(profile));
        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        waitFor(() -> "Profile saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A saved picture appears in the stored profile as a non-null imagestream.
        assertFalse(savedUser(uid).isNull("imagestream"));

        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        dialog = pictureDialog(profile);
        // Once a picture is stored, Remove is offered.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_Remove).getVisibility());
        dialog.findViewById(R.id.txt_Remove).performClick();
        assertNull(shownPicture(picture));
        // The earlier "Profile saved" toast is cleared, so the wait below needs a new save.
        ShadowToast.reset();
        profile.findViewById(R.id.imageView_profilemyyoyoedit).performClick();
        waitFor(() -> "Profile saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Saving after Remove stores imagestream as null.
        assertTrue(savedUser(uid).isNull("imagestream"));
    }
}
