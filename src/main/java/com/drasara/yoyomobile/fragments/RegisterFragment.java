/*
 * Runs a sign-up form whose country and language fields open Forgotpassword_Dialog pickers, and
 * whose submit button validates the input and posts it to the registration service. The picker,
 * the country-to-code map and the result dialog all report back through onValueSubmitted, which
 * branches on the action code it was opened with. isRegValidData must run before registerUser,
 * because it fills the str* fields that registerUser's getParams later reads. A modal,
 * non-cancelable progress dialog is shown while the request is pending and dismissed by both the
 * success and the error listener.
 */
package com.drasara.yoyomobile.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drasara.yoyomobile.CommonUtils.MyCustomProgressDialog;
import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.CommonUtils.Utils;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.YoyoApplication;
import com.drasara.yoyomobile.activities.HomeScreenActivity;
import com.drasara.yoyomobile.activities.LoginActivityTab;
import com.drasara.yoyomobile.activities.LoginRegistrationActivity;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registration form shown inside the login screens. Forgotpassword_Dialog reports picks back
 * through onValueSubmitted with an action code: 2 for a country, 3 for languages, 4 for
 * closing the post-registration dialog.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener,Forgotpassword_Dialog.onSubmitListener {

    /**
     * True while the password is shown as plain text; the touch listener flips it and swaps the
     * eye icon to match.
     */
    boolean regPwdFlag = false;
    boolean isDeveloperMode = true;
    /**
     * Country names from the fragment arguments; they fill the country picker and are passed on
     * again when action 4 restarts the login screen.
     */
    ArrayList<String> arrCountries;
    ArrayList<String> arrLanguages;

    Button btnSubmit;

    EditText edtUserName, edtEmailReg, edtPasswordReg, edtLanguage, edtCountry, edtPhoneNo, edtPhoneCode;

    /**
     * Snapshot of the form taken by isRegValidData; registerUser sends these values, not the live
     * EditText contents.
     */
    String strUserName, strEmailReg, strPwdReg, strLanguages, strCountry, strPhoneNum;


    UserSessionManager mSession;
    /**
     * Maps a country name to its phone code; it is read in onValueSubmitted when a country is
     * picked.
     */
    HashMap<String, String> hashMap;

    IResult mResultCallback = null;
    VolleyService mVolleyService;
    HashMap<String, String> headers = new HashMap<>();
    ProgressDialog progressDialog;

    public RegisterFragment() {

    }


    /**
     * Inflates the form, wires the views through loadViews, then builds the shared progress dialog
     * with a transparent background so only its own content is drawn.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_registration, container, false);

        mSession=new UserSessionManager(getActivity());

        loadViews(rootView);

        progressDialog = MyCustomProgressDialog.ctor(getActivity());
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setCancelable(false);

        return rootView;
    }


    /**
     * Finds every input, registers this fragment as the click listener for submit, country and
     * language, and loads the picker data. The phone fields stay disabled until a country is
     * chosen, so that a code is always present before a number is typed.
     */
    void loadViews(View rootView) {

        edtUserName = rootView.findViewById(R.id.editText_UserName);
        edtEmailReg = rootView.findViewById(R.id.editText_emailRegister);
        edtPasswordReg = rootView.findViewById(R.id.editText_passwordReg);
        edtLanguage = rootView.findViewById(R.id.editText_language);
        edtCountry = rootView.findViewById(R.id.editText_Country);
        edtPhoneNo = rootView.findViewById(R.id.editText_PhoneNumber);
        edtPhoneCode = rootView.findViewById(R.id.editText_PhoneNumberCode);

        btnSubmit = rootView.findViewById(R.id.button_SubmitReg);
        btnSubmit.setOnClickListener(this);

        edtPhoneNo.setEnabled(false);
        edtPhoneCode.setEnabled(false);


        edtCountry.setOnClickListener(this);
        edtLanguage.setOnClickListener(this);

        // Without arguments, arrCountries and hashMap stay null, and the country picker and the
        // country-code lookup then have no data.
        if (getArguments() != null) {
            arrCountries=getArguments().getStringArrayList("Country");
            hashMap=(HashMap<String, String>)getArguments().getSerializable("mapCodes");
        }

        mSession = new UserSessionManager(getActivity());
        arrLanguages = mSession.getLanguagesNew();

        // Toggles password visibility when the right-hand drawable is tapped
        edtPasswordReg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand entry in the left, top, right, bottom array returned
                // by getCompoundDrawables.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats a release as a tap on the eye icon when its x lies within the icon's
                    // width of the field's right edge. Returning true consumes that tap, so it
                    // does not also move the cursor.
                    if(event.getRawX() >= (edtPasswordReg.getRight() - edtPasswordReg.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        if (regPwdFlag) {
                            edtPasswordReg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            regPwdFlag = false;
                            // Changing the input type resets the cursor, so it is put back at the
                            // end of the text.
                            edtPasswordReg.setSelection(edtPasswordReg.length());
                            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password, 0,R.mipmap.eye_disable, 0);

                        } else {
                            edtPasswordReg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            regPwdFlag = true;
                            edtPasswordReg.setSelection(edtPasswordReg.length());
                            edtPasswordReg.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password,0, R.mipmap.eye_enable, 0);

                        }
                        return true;
                    }
                }

                return false;
            }
        });

        // Inserts dashes into the phone number while it is typed
        edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Builds the form 123-456-7890 as digits are typed. At length 4, a dash goes
                // before the last character, so 1234 becomes 123-4. At length 8, 123-4567 becomes
                // 123-456-7. The resulting 12-character string is the length isRegValidData
                // requires.
                String text = edtPhoneNo.getText().toString();
                int textLength = edtPhoneNo.getText().length();

                // Returns early on a trailing dash or space, so deleting back over a separator
                // does not reinsert it.
                if (text.endsWith("-") || text.endsWith(" ")) return;
                // setText re-enters this watcher, but the new lengths of 5 and 9 match neither
                // branch, so the insertion does not repeat.
                if (textLength == 4) {
                    // The contains check stops a second dash from being added when the text is cut
                    // back to four characters after a dash already exists.
                    if (!text.contains("-")) {
                        edtPhoneNo.setText(new StringBuilder(text).insert(text.length() - 1, "-").toString());
                        edtPhoneNo.setSelection(edtPhoneNo.getText().length());
                    }

                } else if (textLength == 8) {
                    edtPhoneNo.setText(new StringBuilder(text).insert(text.length() - 1, "-").toString());
                    edtPhoneNo.setSelection(edtPhoneNo.getText().length());

                }
            }
        });
    }

    @Override
    public void onSubmit(int action) {

    }

    /**
     * Receives picks from Forgotpassword_Dialog. Action 2 is a country, action 3 is the language
     * selection and action 4 is the closing of the post-registration dialog.
     */
    @Override
    public void onValueSubmitted(int action, String strValue, int position) {

        if (action == 2) {
            edtCountry.setText(strValue);

            // Picking a country enables the phone fields, puts the mapped code plus a trailing
            // space into the code box, and clears any number typed for an earlier country.
            String code = hashMap.get(strValue);
            edtPhoneNo.setEnabled(true);
            edtPhoneNo.setHint("");
            edtPhoneCode.setEnabled(true);
            edtPhoneCode.setText(code + " ");
            edtPhoneNo.setText("");
        }
        if (action == 3) {
            // Drops the first and last characters of the returned value, so a bracketed value such
            // as [A, B] is shown as A, B.
            String value = strValue.substring(1, strValue.length() - 1);
            edtLanguage.setText(value);

        }
        if (action == 4) {

            // After a successful phone-layout registration, restarts the login/registration screen
            // with LoginRegFlag 0 and the same country list and code map this fragment received.
            Intent intent = new Intent(getActivity(), LoginRegistrationActivity.class);
            intent.putExtra("LoginRegFlag", 0);
            intent.putStringArrayListExtra("Country", arrCountries);
            intent.putExtra("mapCodes", hashMap);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        // Registration runs only when validation passes and the host activity reports a network
        // connection. The tablet resource flag decides whether the host is cast to
        // LoginActivityTab or to LoginRegistrationActivity.
        if (v == btnSubmit) {
            if (isRegValidData()) {
                //After Successful Validation , Send data to Server

                Utils.hideKeyboard(getActivity());

                if(getResources().getBoolean(R.bool.isTablet))
                {
                    if (((LoginActivityTab) getActivity()).isNetworkAvailable()) {
                        registerUser();
                    } else {
                        showDialogToast("Please check your Internet");
                    }

                }
                else
                {
                    if (((LoginRegistrationActivity) getActivity()).isNetworkAvailable()) {
                        registerUser();
                    } else {
                        showDialogToast("Please check your Internet");
                    }

                }

            }
        }

        if (v == edtCountry) {

            Forgotpassword_Dialog frag = new Forgotpassword_Dialog();
            frag.mListener = this;
            // Opens the country picker with action code 2, so the choice arrives in the country
            // branch of onValueSubmitted.
            frag.setDate(R.layout.date_dialog, getActivity(), 2, arrCountries, "Select Country");
            frag.show(getFragmentManager(), "");
        }

        if (v == edtLanguage) {
            // The current language text is passed to the picker, so existing selections can be
            // shown when it opens.
            String selectedItems = edtLanguage.getText().toString();

            Forgotpassword_Dialog frag = new Forgotpassword_Dialog();
            frag.mListener = this;
            frag.setLanguage(R.layout.language_dialog, getActivity(), 3, arrLanguages, selectedItems);
            frag.show(getFragmentManager(), "");
        }

    }

    /**
     * Checks the fields in form order and stops at the first failure, so only one toast appears
     * per attempt. The checked order is name, email, empty or short password (fewer than 6
     * characters), language, country and then phone. Every failing branch sets focusView, so it is
     * not null when requestFocus is reached.
     */
    boolean isRegValidData() {
        boolean isValid = true;
        View focusView = null;

        //Getting data from Edittext
        strUserName = edtUserName.getText().toString();
        strEmailReg = edtEmailReg.getText().toString();
        strPwdReg = edtPasswordReg.getText().toString();
        strLanguages = edtLanguage.getText().toString();
        strCountry = edtCountry.getText().toString();
        strPhoneNum = edtPhoneNo.getText().toString();
        String strPhoneCode = edtPhoneCode.getText().toString();

        // Check for a valid username.
        if (TextUtils.isEmpty(strUserName)) {
            focusView = edtUserName;
            isValid = false;
            Toast.makeText(getActivity(), "Enter Name", Toast.LENGTH_LONG).show();
        }


        else if (TextUtils.isEmpty(strEmailReg) || !Utils.emailValidate(strEmailReg)) {
            focusView = edtEmailReg;
            isValid = false;
            Toast.makeText(getActivity(), "Enter valid Email", Toast.LENGTH_LONG).show();
        }

        else if (TextUtils.isEmpty(strPwdReg)) {
            focusView = edtPasswordReg;
            isValid = false;
            Toast.makeText(getActivity(), "Enter Password", Toast.LENGTH_LONG).show();
        } else if (strPwdReg.length() < 6) {
            focusView = edtPasswordReg;
            isValid = false;
            Toast.makeText(getActivity(), "Password must have minimum 6 Characters", Toast.LENGTH_LONG).show();
        }

        else if (TextUtils.isEmpty(strLanguages)) {
            focusView = edtLanguage;
            isValid = false;
            Toast.makeText(getActivity(), "Select Language", Toast.LENGTH_LONG).show();
        }

        else if (TextUtils.isEmpty(strCountry)) {
            focusView = edtCountry;
            isValid = false;
            Toast.makeText(getActivity(), "Select Country", Toast.LENGTH_LONG).show();
        } else {
            // Exactly 12 characters is the dashed 10-digit form built by the phone watcher; for
            // example, 123-456-789 with 11 characters is rejected.
            if (strPhoneNum.length()!=12) {
                    focusView = edtPhoneNo;
                    isValid = false;
                    Toast.makeText(getActivity(), "Enter valid Phone Number", Toast.LENGTH_LONG).show();
                }

            if(strPhoneNum.length()==12) {
                // Prefixes the country code on success. For example, code box text 44 followed by
                // a space, plus 123-456-7890, sends 44 123-456-7890.
                strPhoneNum = strPhoneCode + strPhoneNum;
            }

        }

        if (!isValid) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        }


        return isValid;
    }

    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    void registration() {

        initRegisterData();
        mVolleyService = new VolleyService(mResultCallback, getActivity());
        // Checking internet connection.
        if (((LoginRegistrationActivity) getActivity()).isNetworkAvailable()) {
            progressDialog.show();
            String regUrl = "https://www.media-service.example/service/?ver=1.1&a1=register&a2=yoyo&name=" + strUserName + "&email=" + strEmailReg + "&pwd="+strPwdReg+ "&lang=" + strLanguages + "&country=" + strCountry + "&phone=" + strPhoneNum;
            regUrl = regUrl.replaceAll(" ", "%20");

            mVolleyService.getDataVolley("POST", regUrl, headers);

        } else {

            showDialogToast("Please check your Internet");
        }

    }

    void initRegisterData() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestId, JSONObject response) {
                if (isDeveloperMode) {
                    Log.d("", "Volley requester " + requestId);
                    Log.d("", "Volley JSON post" + response);
                }
                try {

                    String respStatus = response.getString("status");

                    if (respStatus.equalsIgnoreCase("true")) {
                        JSONObject jsonRespObj = response.getJSONObject("response");
                        JSONObject jsonObjUserInfo = jsonRespObj.getJSONObject("userInfo");
                        mSession.setUserEmail(jsonObjUserInfo.getString("email"));
                        mSession.setUserID(jsonObjUserInfo.getString("uid"));
                        mSession.setUserLoggedInStatus(true);

                        Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        String message = response.getString("message");
                        showDialogToast(message);
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void notifyError(String requestId, VolleyError error) {
                if (isDeveloperMode) {
                    showDialogToast(error.toString());

                }
                progressDialog.dismiss();
            }
        };

    }

    void showDialogToast(String msg) {

        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts the registration to the service with ver in the query string and the other fields as
     * form parameters from getParams. On a true status, phones show the register dialog with the
     * server message under action 4, while tablets only dismiss the progress dialog. Other
     * statuses show the server message as a toast.
     */
    private void registerUser() {

        try {

            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://www.media-service.example/service/?ver=1.1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // A malformed body or a missing status or message key lands in the
                            // catch; finally still dismisses the progress dialog, so the screen is
                            // not left blocked.
                            try {
                                JSONObject jobj = new JSONObject(response);
                                String respStatus = jobj.getString("status");
                                if (respStatus.equalsIgnoreCase("true"))
                                {

                                    String message = jobj.getString("message");
                                    if(!getResources().getBoolean(R.bool.isTablet)){
                                        Forgotpassword_Dialog frag = new Forgotpassword_Dialog();
                                        frag.mListener = RegisterFragment.this;
                                        frag.setDialog(R.layout.register_dialog, getActivity(), 4, "Follow", message, "");
                                        frag.show(getFragmentManager(), "");
                                    }


                                } else
                                {
                                    String message = jobj.getString("message");
                                    showDialogToast(message);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();

                            } finally {

                                progressDialog.dismiss();
                            }



                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures dismiss the progress dialog and show Volley's
                            // error text.
                            progressDialog.dismiss();
                            showDialogToast(error.toString());
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();

                    //Adding parameters
                    params.put("a1", "register");
                    params.put("a2", "yoyo");
                    params.put("email", strEmailReg);
                    params.put("name", strUserName);
                    params.put("country", strCountry);
                    params.put("phone", strPhoneNum);
                    params.put("pwd", strPwdReg);
                    params.put("lang", strLanguages);

                    //returning parameters
                    return params;
                }
            };

            //Adding the string request to the queue
            YoyoApplication.getInstance().getRequestQueue().add(stringRequest);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



}
