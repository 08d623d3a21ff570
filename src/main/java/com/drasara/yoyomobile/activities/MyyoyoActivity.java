/*
 * Shows and edits the session user's profile: name, country, phone and picture. On create it reads
 * email, id and language from the session, fills a country-name to phone-prefix map from stored
 * metadata, and fetches the profile with a Volley POST whose reply parseUserData writes into the
 * fields. The edit image toggles between view mode and edit mode through editFlag; saving
 * validates the fields, encodes the picture as Base64 and posts everything with saveProfile. The
 * last good reply is kept in objResetObject so Cancel can restore it, and the camera, gallery and
 * country dialogs call back into this activity through their listener methods.
 */
package com.drasara.yoyomobile.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.CommonUtils.Utils;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.YoyoApplication;
import com.drasara.yoyomobile.fragments.Camera_GalleryDialog;
import com.drasara.yoyomobile.fragments.Forgotpassword_Dialog;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the listener for both dialogs, so every tap and dialog
 * choice ends up in a method of this class and works on the shared fields below.
 */
public class MyyoyoActivity extends BaseActivity implements View.OnClickListener, Camera_GalleryDialog.onSubmitListener, Forgotpassword_Dialog.onSubmitListener {

    EditText edtName, edtCountry, edtPhoneCode, edtPhoneNumber;
    TextView txtCancel, txtEmail;
    ImageView imgEdit, imgProfile;
    /**
     * True while the screen is in view mode with its fields disabled, false while editing. A click
     * on the edit image flips it, and both a successful save and Cancel set it back to true.
     */
    boolean editFlag = true;
    Button btnSubscribe;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: camera
     * replies use 0, gallery replies use 1.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Country name to phone prefix, filled by parseMetadata; with a duplicate name the last prefix
     * wins, while arrayListCountries keeps every entry in order.
     */
    HashMap<String, String> mapCountryCodes;
    /**
     * strName, strCountry and strPhoneNum are filled by isValidData and read later by getParams of
     * the save request, so validation must run before a save.
     */
    String strEmail, strUid, strUserLangs, strName, strCountry, strPhoneNum;

    UserSessionManager mSession;
    /**
     * Last profile reply that Cancel restores; set by the read callback and replaced by a
     * successful save.
     */
    JSONObject objResetObject;
    ArrayList<String> arrayListCountries;
    /**
     * Picture currently shown; when it is not null at save time it is JPEG-compressed and
     * Base64-encoded into strImageBase64.
     */
    Bitmap imgProfilebitmap = null;
    VolleyService mVolleyService;
    IResult mResultCallback = null;
    HashMap<String, String> headers = new HashMap<>();
    /**
     * strImageBase64 and strImageurl are posted as imagestream and imageurl; strImageBase64 also
     * receives the server's imagestream text, which can be the literal text null.
     */
    String strImageBase64 = "", strImageurl = "", strImageLocation;
    /**
     * removeFlag is handed to the picture dialog; it becomes false once a stored image stream is
     * found and true after a removal or when a reply has neither image field.
     * sucessUpdateofProfile becomes true after a save reply whose status is true.
     */
    boolean removeFlag = true, sucessUpdateofProfile = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myyoyo);
        // Views must be bound first, because the profile callback and the text watcher below write
        // into them.
        loadViews();

        mapCountryCodes = new HashMap<>();
        arrayListCountries = new ArrayList<>();
        mSession = new UserSessionManager(MyyoyoActivity.this);

        strEmail = mSession.getUserEmail();
        strUid = mSession.getUserID();
        strUserLangs = mSession.getUserLanguage();
        // Builds the country list before any edit can open the country picker. Bad or missing
        // metadata leaves both collections empty or partly filled.
        parseMetadata(mSession.getMetaData());

        // Without a network the fields stay empty and no reset object is stored, so Cancel has
        // nothing to restore.
        if (isNetworkAvailable()) {
            getUserProfile();
        } else {
            showDialogToast("Please check your Internet");
        }

        // Formats the number as three digits, dash, three digits, dash, the rest. Typing 5555
        // gives length 4 with no dash, so a dash goes before the last digit: 555-5. Typing on to
        // 555-5555 gives length 8 and yields 555-555-5, so ten digits end as 555-555-5555, the
        // twelve characters isValidData demands.
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String editTextValue = edtPhoneNumber.getText().toString();
                int ednTextLength = edtPhoneNumber.getText().length();
                // Skipping values that end in a dash or space lets the user delete back past a
                // dash: removing a digit from 555-5 leaves 555-, length 4, which is left alone
                // instead of getting a second dash.
                if (editTextValue.endsWith("-") || editTextValue.endsWith(" ")) {

                } else {
                    // Insert dashes while typing to format the number
                    if (ednTextLength == 4) {
                        if (!editTextValue.contains("-")) {
                            StringBuilder strB = new StringBuilder(editTextValue);
                            strB.insert(editTextValue.length() - 1, "-");
                            // setText runs this watcher again, but the new length is 5 (or 9 in
                            // the branch below), so neither branch fires a second time;
                            // setSelection then puts the cursor after the inserted text.
                            edtPhoneNumber.setText(strB.toString());
                            edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                        }
                    } else if (ednTextLength == 8) {
                        StringBuilder strB = new StringBuilder(editTextValue);
                        strB.insert(editTextValue.length() - 1, "-");
                        edtPhoneNumber.setText(strB.toString());
                        edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    /**
     * Binds the views and their listeners. All four inputs start disabled so the screen opens in
     * view mode; the edit image and the picture both route to onClick.
     */
    void loadViews() {

        // The back image starts the home screen for the device type instead of finishing, the same
        // as the hardware back key in onKeyDown.
        findViewById(R.id.myYoyBackImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    Intent mIntent = new Intent(MyyoyoActivity.this, HomeScreenActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(MyyoyoActivity.this, HomeScreenTabletActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        txtCancel = findViewById(R.id.tv_cancelMyyoyo);
        txtCancel.setOnClickListener(this);

        edtName = findViewById(R.id.editText_UserNameyoyo);
        edtCountry = findViewById(R.id.editText_countryYoyo);
        edtPhoneNumber = findViewById(R.id.editText_PhoneNumberYoyo);
        edtPhoneCode = findViewById(R.id.editText_PhoneNumberCodeYoyo);
        txtEmail = findViewById(R.id.textView_profilemailid);

        edtName.setEnabled(false);
        edtCountry.setEnabled(false);
        edtPhoneNumber.setEnabled(false);
        edtPhoneCode.setEnabled(false);

        imgEdit = findViewById(R.id.imageView_profilemyyoyoedit);
        imgEdit.setOnClickListener(this);

        imgProfile = findViewById(R.id.imageView_profilePicture);
        imgProfile.setOnClickListener(this);
    }

    /**
     * Handles back by starting the phone or tablet home activity chosen by the isTablet resource,
     * and returns true so the default back handling, which would finish this activity, does not
     * run. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!getResources().getBoolean(R.bool.isTablet)) {
                Intent mIntent = new Intent(MyyoyoActivity.this, HomeScreenActivity.class);
                startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(MyyoyoActivity.this, HomeScreenTabletActivity.class);
                startActivity(mIntent);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the stored metadata JSON. Only when status equals true, ignoring case, does it walk
     * response.countries, adding each name to the list and its phoneprefix to the map; otherwise
     * it toasts the message. A parse error or missing key stops the loop and is only printed, so
     * countries read before it stay.
     */
    void parseMetadata(final String strData) {

        try {

            JSONObject jsonObject = new JSONObject(strData);

            if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("countries");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject tempobject = jsonArray.getJSONObject(i);
                    String strName = tempobject.getString("name");
                    String strCountryCode = tempobject.getString("phoneprefix");
                    arrayListCountries.add(strName);
                    mapCountryCodes.put(strName, strCountryCode);
                }

            } else {

                String strMessage = jsonObject.getString("message");
                Toast.makeText(MyyoyoActivity.this, strMessage, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the clicked view. The edit image is an edit button in view mode and a save
     * button in edit mode; the checks are separate ifs, but a click matches only one view.
     */
    @Override
    public void onClick(View v) {

        if (v == imgEdit) {

            // Entering edit mode enables only name and country; the phone fields stay disabled
            // until a country is picked in onValueSubmitted, so a prefix is filled before a number
            // is typed.
            if (editFlag) {
                txtCancel.setVisibility(View.VISIBLE);
                imgEdit.setImageResource(R.mipmap.save);
                edtName.setEnabled(true);
                edtCountry.setEnabled(true);
                edtPhoneNumber.setEnabled(false);
                edtPhoneCode.setEnabled(false);
                // The country field opens a picker instead of taking text. The listener stays
                // attached after edit mode ends, but a disabled view receives no clicks.
                edtCountry.setOnClickListener(this);
                editFlag = false;
            } else {
                // If validation fails nothing below runs, so the screen stays in edit mode with
                // focus on the failing field.
                if (isValidData()) {

                    // The picture is encoded here rather than when picked, so a removal before
                    // saving is reflected; with no picture an empty stream is sent.
                    if (imgProfilebitmap != null) {
                        strImageBase64 = Base64.encodeToString(convertBitmapToByteArray(imgProfilebitmap), Base64.DEFAULT);
                    } else {
                        strImageBase64 = "";
                    }

                    imgEdit.setImageResource(R.mipmap.edit);
                    txtCancel.setVisibility(View.INVISIBLE);
                    edtName.setEnabled(false);
                    edtCountry.setEnabled(false);
                    edtPhoneNumber.setEnabled(false);
                    edtPhoneCode.setEnabled(false);
                    editFlag = true;

                    // The fields are locked before the network check, so with no network the edits
                    // stay on screen but are not sent.
                    if (isNetworkAvailable()) {
                        saveProfile();
                    } else {
                        showDialogToast("Please check your Internet");
                    }
                }

            }
        }

        if (v == edtCountry) {

            try {
                // The code 2 passed to setDate is the request code that onValueSubmitted checks
                // when a country is chosen.
                Forgotpassword_Dialog countryDialog = new Forgotpassword_Dialog();
                countryDialog.mListener = this;
                countryDialog.setDate(R.layout.date_dialog, MyyoyoActivity.this, 2, arrayListCountries, "Select Country");
                countryDialog.show(getFragmentManager(), "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // While editing, the picture opens the camera / gallery / remove choice.
        if (v == imgProfile && !editFlag) {
            Camera_GalleryDialog cameraGalleryDialog = new Camera_GalleryDialog();
            cameraGalleryDialog.mListener = this;
            // Request code 1 here matches the check in onCameraChosen and onGalleryChosen.
            cameraGalleryDialog.setDialog(R.layout.cameragallery_dialog, MyyoyoActivity.this, 1, "", "", "", removeFlag);
            cameraGalleryDialog.show(getFragmentManager(), "");
        }

        if (v == txtCancel) {

            // Restores the fields and the picture from the last response instead of the edited
            // ones, so a picture picked or removed while editing is dropped first. It also sets
            // strImageBase64 back to the server's stream when one was present.
            imgProfilebitmap = null;
            imgProfile.setImageBitmap(null);
            // parseUserData dismisses the progress dialog in its finally block even though none
            // was shown here. If no profile was ever read, objResetObject is null and the call
            // ends in its catch, leaving the fields as they are.
            parseUserData(objResetObject);
            imgEdit.setImageResource(R.mipmap.edit);
            txtCancel.setVisibility(View.INVISIBLE);
            edtName.setEnabled(false);
            edtCountry.setEnabled(false);
            edtPhoneNumber.setEnabled(false);
            edtPhoneCode.setEnabled(false);
            editFlag = true;
        }
    }

    /**
     * Left empty: this screen reacts to the country picker only through onValueSubmitted.
     */
    @Override
    public void onSubmit(int reqCode) {

    }

    /**
     * Handles the country picker (request code 2): shows the chosen name, looks up its prefix,
     * enables both phone fields and clears the number, so a number typed for another country is
     * not saved with the new prefix. The prefix gets a trailing space, the separator parseUserData
     * splits on and isValidData keeps when joining.
     */
    @Override
    public void onValueSubmitted(int reqCode, String strMessage, int position) {

        if (reqCode == 2) {

            edtCountry.setText(strMessage);
            String strCountryCode = mapCountryCodes.get(strMessage);
            edtPhoneNumber.setEnabled(true);
            edtPhoneCode.setEnabled(true);
            edtPhoneCode.setText(strCountryCode + " ");
            edtPhoneNumber.setText("");
            edtPhoneNumber.setHint("");
        }
    }

    /**
     * Opens a chooser for any image type through ACTION_GET_CONTENT; the reply comes back to
     * onActivityResult with SELECT_FILE.
     */
    private void galleryIntent() {

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), SELECT_FILE);

    }

    /**
     * Starts the camera without an output file, so the reply carries only the small bitmap in the
     * data extra that onCaptureImageResult reads.
     */
    private void cameraIntent() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored, so the current picture stays.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Takes the thumbnail bitmap, saves it to the media store through getImageUri, resolves that
     * entry to a file path and reloads the picture from the file with
     * Utils.getSampleBitmapFromFile and the values 250 and 200. The path is also kept in
     * strImageLocation. If the reload gives null, or any step throws, the previous picture is left
     * as is.
     */
    private void onCaptureImageResult(Intent data) {

        Bitmap imgBitmap = null;
        try {
            imgBitmap = (Bitmap) data.getExtras().get("data");

            Uri tempUri = getImageUri(this, imgBitmap);
            File finalFile = new File(getRealPathFromURI(tempUri));
            strImageLocation = finalFile.getAbsolutePath();
            Bitmap imgBitmapRotated = Utils.getSampleBitmapFromFile(strImageLocation, 250, 200);

            if (imgBitmapRotated != null) {
                imgProfilebitmap = imgBitmapRotated;
                imgProfile.setImageBitmap(imgProfilebitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Inserts the bitmap into the shared image store under a name made of the current time in
     * milliseconds plus .jpg, and parses the URI string the store returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, System.currentTimeMillis() + ".jpg", "");
        return Uri.parse(path);
    }

    /**
     * Queries the content URI and reads the DATA column of its first row, the file path of the
     * stored image; the cursor is closed before the path is returned.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Loads the chosen image at full size, copies it into the media store as a new JPEG, then
     * reloads it from that copy's path with the same Utils call and sizes as the camera path, so
     * both sources end up as pictures read from a file. A null intent or an IOException leaves the
     * picture unchanged.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap gallBitmap = null;
        if (data != null) {
            try {
                gallBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                Uri tempUri = getImageUri(this, gallBitmap);
                File finalFile = new File(getRealPathFromURI(tempUri));
                strImageLocation = finalFile.getAbsolutePath();

                gallBitmap = Utils.getSampleBitmapFromFile(strImageLocation, 250, 200);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (gallBitmap != null) {
            imgProfilebitmap = gallBitmap;
            imgProfile.setImageBitmap(imgProfilebitmap);
        }

    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns the bytes; it returns null for a
     * null bitmap or when compression throws.
     */
    public static byte[] convertBitmapToByteArray(Bitmap bm) {
        byte[] byteArray = null;
        try {
            if (bm == null)
                return null;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /****************
     * Read profile
     *****************/
    void getUserProfile() {

        // initUserData must run first: the callback object is passed into the VolleyService
        // constructor, which would otherwise receive the field's initial null.
        initUserData();
        mVolleyService = new VolleyService(mResultCallback, MyyoyoActivity.this);

        if (isNetworkAvailable()) {

            // Dismissed by parseUserData's finally block when a reply arrives, or by notifyError
            // on failure.
            progressDialog.show();

            // The read request carries email, uid and lang as query parameters rather than as a
            // form body.
            String strUrl = "https://www.streaming-service.example/service/?ver=1.1&a1=readprofile&email=" + Uri.encode(strEmail) + "&uid=" +
                    strUid + "&lang=" + strUserLangs;

            // The email is encoded, so a '+' in it reaches the server. Every space is removed from
            // the whole query, including any inside the id or language values.
            strUrl = strUrl.replaceAll(" ", "");
            mVolleyService.getDataVolley("POST", strUrl, headers);

        } else {

            showDialogToast("Please check your Internet");

        }
    }

    /**
     * Builds the callback that getUserProfile hands to VolleyService; it has to exist before that
     * constructor runs.
     */
    void initUserData() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                if (isDeveloperMode) {
                }

                // parseUserData closes the progress dialog itself, so this branch needs no dismiss
                // of its own.
                parseUserData(response);
                // Kept so Cancel can refill the fields from the last profile read or saved. It is
                // stored after parsing, whether or not the status was true.
                objResetObject = response;
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                // The error text is shown only in developer mode; otherwise a failure just closes
                // the dialog and leaves the fields empty.
                if (isDeveloperMode) {
                    showDialogToast(error.toString());
                }

                progressDialog.dismiss();

            }
        };

    }

    /**
     * Fills the screen from a profile reply. With status true, ignoring case, it sets name,
     * country and email from response.userInfo, then handles the picture, then splits phone into
     * prefix and number; otherwise it toasts the message. A JSON error or a phone without a space
     * ends in the catch after the earlier fields were set, and the finally closes the progress
     * dialog either way.
     */
    void parseUserData(JSONObject jsonObject) {

        try {

            if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                JSONObject jsonObjectUserInfo = jsonObject.getJSONObject("response").getJSONObject("userInfo");
                edtName.setText(jsonObjectUserInfo.getString("fname"));
                edtCountry.setText(jsonObjectUserInfo.getString("country"));
                txtEmail.setText(jsonObjectUserInfo.getString("email"));

                // A stream other than the text null, in any case, is Base64-decoded and shown, and
                // clears removeFlag to mark that a stored picture exists. A null stream falls back
                // to imageurl, which is only stored in strImageurl so it can be posted back on
                // save.
                if (jsonObjectUserInfo.has("imagestream")) {
                    strImageBase64 = jsonObjectUserInfo.getString("imagestream");
                    if (!strImageBase64.equalsIgnoreCase("null")) {

                        try {
                            // removeFlag is cleared before decoding, so it stays false even if the
                            // bytes do not decode into a bitmap.
                            removeFlag = false;
                            byte[] decodedByte = Base64.decode(strImageBase64, Base64.DEFAULT);
                            Bitmap imgBitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

                            if (imgBitmap != null) {
                                imgProfilebitmap = imgBitmap;
                                imgProfile.setImageBitmap(imgProfilebitmap);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        if (jsonObjectUserInfo.has("imageurl")) {

                            strImageurl = jsonObjectUserInfo.getString("imageurl");
                            try {
                                if (strImageurl.equalsIgnoreCase("null")) {

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No usable stream and no imageurl key means no stored picture, so
                            // removeFlag is set; when imageurl is present removeFlag keeps its
                            // previous value.
                            removeFlag = true;
                        }
                    }
                } else {

                    if (jsonObjectUserInfo.has("imageurl")) {

                        strImageurl = jsonObjectUserInfo.getString("imageurl");
                        try {
                            if (strImageurl.equalsIgnoreCase("null")) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        removeFlag = true;
                    }
                }

                // For a phone of +1 555-555-5555, split gives +1 and 555-555-5555; the prefix gets
                // back the trailing space that isValidData keeps when joining. Setting the
                // twelve-character number runs the watcher, but that length matches neither of its
                // branches.
                edtPhoneNumber.setText((jsonObjectUserInfo.getString("phone")).split(" ")[1]);
                edtPhoneCode.setText((jsonObjectUserInfo.getString("phone")).split(" ")[0] + " ");

            } else {
                String strMessage = jsonObject.getString("message");
                Toast.makeText(MyyoyoActivity.this, strMessage, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }


    }

    /********************************
     * Save Profile
     ********************************/
    private void saveProfile() {

        // Posts the edited profile as form fields and updates the screen from the reply. It
        // depends on isValidData having filled strName, strCountry and strPhoneNum and on onClick
        // having set strImageBase64 just before the call.
        try {

            // Dismissed in the reply's finally block or in the error listener.
            progressDialog.show();

            StringRequest str_req = new StringRequest(Request.Method.POST, "https://www.streaming-service.example/service/?ver=1.1",

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);

                                // On success the reply becomes the new Cancel target and refreshes
                                // the fields with the values the server stored, splitting phone
                                // the same way as parseUserData.
                                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                    sucessUpdateofProfile = true;
                                    objResetObject = jsonObject;
                                    JSONObject jsonObjectUserInfo = jsonObject.getJSONObject("response").getJSONObject("userInfo");
                                    edtName.setText(jsonObjectUserInfo.getString("fname"));
                                    edtCountry.setText(jsonObjectUserInfo.getString("country"));
                                    txtEmail.setText(jsonObjectUserInfo.getString("email"));
                                    edtPhoneNumber.setText((jsonObjectUserInfo.getString("phone")).split(" ")[1]);
                                    edtPhoneCode.setText((jsonObjectUserInfo.getString("phone")).split(" ")[0] + " ");

                                    // The picture branch mirrors parseUserData for removeFlag,
                                    // strImageBase64 and strImageurl, but does not set the shown
                                    // picture, which stays the one just saved.
                                    if (jsonObjectUserInfo.has("imagestream")) {
                                        strImageBase64 = jsonObjectUserInfo.getString("imagestream");
                                        if (!strImageBase64.equalsIgnoreCase("null")) {

                                            try {
                                                removeFlag = false;
                                                byte[] decodedByte = Base64.decode(strImageBase64, Base64.DEFAULT);
                                                Bitmap imgBitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {

                                            if (jsonObjectUserInfo.has("imageurl")) {

                                                strImageurl = jsonObjectUserInfo.getString("imageurl");
                                                try {
                                                    if (strImageurl.equalsIgnoreCase("null")) {

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                removeFlag = true;
                                            }
                                        }
                                    } else {

                                        if (jsonObjectUserInfo.has("imageurl")) {

                                            strImageurl = jsonObjectUserInfo.getString("imageurl");
                                            try {
                                                if (strImageurl.equalsIgnoreCase("null")) {

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            removeFlag = true;
                                        }
                                    }

                                    // The server's message is shown for success and failure alike;
                                    // on failure the edited values stay on screen and
                                    // objResetObject keeps the previous profile.
                                    String strMsg = jsonObject.getString("message");
                                    Toast.makeText(MyyoyoActivity.this, strMsg, Toast.LENGTH_SHORT).show();

                                } else {

                                    String strMsg = jsonObject.getString("message");
                                    Toast.makeText(MyyoyoActivity.this, strMsg, Toast.LENGTH_SHORT).show();

                                }


                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog; the fields keep the edited
                    // values, already locked in view mode.
                    progressDialog.dismiss();
                }
            }
            ) { /*** Form parameters of the request* */
                // Volley reads these parameters when it builds the request body after queuing, so
                // the fields are read at send time. phone holds prefix, space and number, such as
                // +1 555-555-5555.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("a1", "saveprofile");
                    params.put("email", strEmail);
                    params.put("name", strName);
                    params.put("country", strCountry);
                    params.put("phone", strPhoneNum);
                    params.put("imagestream", strImageBase64);
                    params.put("imageurl", strImageurl);
                    return params;
                }
            };

            // The save goes on the application-wide queue directly, not through the VolleyService
            // used for the read.
            YoyoApplication.getInstance().getRequestQueue().add(str_req);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the camera only when both camera and write-storage permissions are granted; otherwise
     * it requests the first missing one and this call does not open the camera.
     */
    @Override
    public void onCameraChosen(int reqCode) {

        if (reqCode == 1) {

            if (Utils.isCameraPermissionAllowed(MyyoyoActivity.this)) {

                if (Utils.isWriteStorageAllowed(MyyoyoActivity.this)) {

                    cameraIntent();

                } else {

                    Utils.requestWriteStoragePermission(MyyoyoActivity.this);
                }

            } else {

                Utils.requestCameraPermission(MyyoyoActivity.this);
            }
        }
    }

    /**
     * Same pattern for the gallery, checking read storage first and then write storage, since
     * onSelectFromGalleryResult copies the chosen image into the media store.
     */
    @Override
    public void onGalleryChosen(int reqCode) {

        if (reqCode == 1) {

            if (Utils.isReadStorageAllowed(MyyoyoActivity.this)) {
                if (Utils.isWriteStorageAllowed(MyyoyoActivity.this)) {
                    galleryIntent();
                } else {
                    Utils.requestWriteStoragePermission(MyyoyoActivity.this);
                }
            } else {
                Utils.requestStoragePermission(MyyoyoActivity.this);
            }

        }
    }

    /**
     * Clears the picture so the next save sends an empty stream, and sets removeFlag; it reacts
     * only to request code 1001.
     */
    @Override
    public void onRemoveChosen(int reqCode) {

        if (reqCode == 1001) {

            strImageBase64 = "";
            imgProfilebitmap = null;
            imgProfile.setImageBitmap(null);
            removeFlag = true;
        }
    }

    /**
     * Reads the inputs into the fields used by the save request and checks them in order: name,
     * then country, then a number of exactly 12 characters, the length the watcher gives ten
     * digits. The first failing field gets focus; only the phone failure shows a toast. On success
     * strPhoneNum becomes prefix plus number, so code +1 and 555-555-5555 give +1 555-555-5555,
     * because the code text already ends with a space.
     */
    boolean isValidData() {

        View view = null;
        boolean flag = true;

        strName = edtName.getText().toString();
        strCountry = edtCountry.getText().toString();
        strPhoneNum = edtPhoneNumber.getText().toString();
        String strPCode = edtPhoneCode.getText().toString();

        if (TextUtils.isEmpty(strName)) {
            view = edtName;
            flag = false;
        } else if (TextUtils.isEmpty(strCountry)) {
            view = edtCountry;
            flag = false;
        } else if (strPhoneNum.length() != 12) {
            view = edtPhoneNumber;
            flag = false;
            Toast.makeText(MyyoyoActivity.this, "Enter valid Phone Number", Toast.LENGTH_LONG).show();
        } else {

            if (strPhoneNum.length() == 12) {
                strPhoneNum = strPCode + strPhoneNum;
            }
        }

        if (!flag) {
            view.requestFocus();
        }

        return flag;
    }
}
