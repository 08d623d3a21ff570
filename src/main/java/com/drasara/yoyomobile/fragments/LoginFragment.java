/*
 * Validates the email and password fields and hands a valid pair to the host activity's login
 * method, so the host must be a BaseActivity. The forgot password link opens a dialog with action
 * 1. The email entered there comes back through onValueSubmitted, which posts a forgot password
 * request and shows the server's message or the error as a toast.
 */
package com.drasara.yoyomobile.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drasara.yoyomobile.CommonUtils.Utils;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.activities.BaseActivity;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Email and password login inside the login screens, with "forgot password" through
 * Forgotpassword_Dialog (action 1).
 */
public class LoginFragment extends Fragment implements View.OnClickListener, Forgotpassword_Dialog.onSubmitListener {

    EditText edtEmail, edtPassword;
    Button btnLogin;
    TextView txtForgotPwd;

    /**
     * These headers go out empty with the forgot password request, since nothing here adds to
     * them.
     */
    HashMap<String, String> headers = new HashMap<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        edtEmail = rootView.findViewById(R.id.editText_emailLogin);
        edtPassword = rootView.findViewById(R.id.editText_passwordLogin);
        btnLogin = rootView.findViewById(R.id.button_Login);
        txtForgotPwd = rootView.findViewById(R.id.textView_forgotPassword);

        btnLogin.setOnClickListener(this);
        txtForgotPwd.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Validation runs first, so an invalid form shows its toast and stops before the network
        // check.
        if (v == btnLogin && isLoginValidData()) {
            Utils.hideKeyboard(getActivity());
            // The cast fails unless the host activity extends BaseActivity.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.isNetworkAvailable()) {
                activity.loginYoyo(edtEmail.getText().toString(), edtPassword.getText().toString());
            } else {
                showDialogToast("Please check your Internet");
            }
        }

        if (v == txtForgotPwd) {
            Forgotpassword_Dialog frag = new Forgotpassword_Dialog();
            frag.mListener = this;
            // Action 1 marks the dialog's result as a forgot password email for onValueSubmitted.
            frag.setDialog(R.layout.forgotpassword_dialog, getActivity(), 1, "Forgot Password", "", "");
            frag.show(getFragmentManager(), "");
        }
    }

    /**
     * Checks the fields in form order, as the register form does: the first failure gets a toast
     * and the focus.
     */
    boolean isLoginValidData() {
        String strEmail = edtEmail.getText().toString();

        // An empty email fails before the pattern check, and text that does not match the email
        // pattern, such as "name@", fails too.
        if (TextUtils.isEmpty(strEmail) || !Utils.emailValidate(strEmail)) {
            Toast.makeText(getActivity(), "Enter valid Email", Toast.LENGTH_LONG).show();
            edtEmail.requestFocus();
            return false;
        }
        // Any non-empty password passes, since no length or content rule is applied.
        if (TextUtils.isEmpty(edtPassword.getText().toString())) {
            Toast.makeText(getActivity(), "Enter Password", Toast.LENGTH_LONG).show();
            edtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onSubmit(int action) {

    }

    /* Action 1: the email typed in the forgot password dialog */
    @Override
    public void onValueSubmitted(int action, String strEmail, int pos) {
        if (action == 1) {
            // Each submission builds its own service with a one-off callback, separate from the
            // activity's callback.
            VolleyService volleyService = new VolleyService(new IResult() {
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    // optString gives an empty message rather than throwing when the key is
                    // absent.
                    showDialogToast(response.optString("message"));
                }

                @Override
                public void notifyError(String requestType, VolleyError error) {
                    // The raw error is shown in every mode, unlike on the activity screens.
                    showDialogToast(error.toString());
                }
            }, getActivity());
            // The email is URL-encoded into the query, so a plus sign is sent as %2B rather than
            // read as a space.
            volleyService.getDataVolley("POST", "https://www.media-service.example/service/?ver=1.1&a1=forgotpassword&email="
                    + Uri.encode(strEmail), headers);
        }
    }

    void showDialogToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
