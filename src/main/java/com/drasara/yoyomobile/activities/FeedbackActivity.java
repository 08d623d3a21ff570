/*
 * Collects a star rating, a subject and comments, checks them, and posts them with the saved user
 * id and language to the feedback service. The submit button requires a rating first, then a
 * subject, then comments. submitFeedback installs its result callback before building the
 * VolleyService, and on success the form is cleared and the server message is shown. The layout
 * set here replaces the one set by BaseActivity's onCreate, which still runs first and creates the
 * progress dialog used here.
 */
package com.drasara.yoyomobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends  BaseActivity {

    /**
     * These fields hide BaseActivity's fields of the same names, so this activity's session,
     * callback, service and headers are kept apart from the base login's.
     */
    UserSessionManager mSession;
    Button btnSubmit;
    EditText edtComments, edtSubject;
    TextView txtCommentsCount;
    RatingBar feedbackRatingbar;

    String strUserId,strSubject,strComments, strLangs;
    /**
     * Whole stars from the bar; 0 means no rating was chosen, and submitting is then blocked.
     */
    int ratingValue;

      IResult mResultCallback = null;
    VolleyService mVolleyService;
    HashMap<String, String> headers = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        loadViews();

        mSession = new UserSessionManager(FeedbackActivity.this);
        // Read once at creation and reused for every submission.
        strUserId = mSession.getUserID();
        strLangs = mSession.getUserLanguage();

    }

    void loadViews(){

        findViewById(R.id.appbarlogo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!getResources().getBoolean(R.bool.isTablet)) {
                    Intent intent = new Intent(FeedbackActivity.this, HomeScreenActivity.class);
                    FeedbackActivity.this.startActivity(intent);
                }else {
                    Intent intent = new Intent(FeedbackActivity.this, HomeScreenTabletActivity.class);
                    FeedbackActivity.this.startActivity(intent);
                }
            }

        });

        ((TextView)findViewById(R.id.textview_appBarlogo_Titttle)).setText("Feedback");

        btnSubmit = findViewById(R.id.button_SubmitFeedback);
        edtComments = findViewById(R.id.editText_CommentsFeedback);
        edtSubject = findViewById(R.id.editText_SubjectFeedback);

        feedbackRatingbar = findViewById(R.id.feedback_ratingbar);

        txtCommentsCount = findViewById(R.id.textView_CommentsCount);
        edtComments.addTextChangedListener(mTextEditorWatcher);

        feedbackRatingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Setting the rating from code calls the listener with fromUser false, so this
                    // does not loop.
                    feedbackRatingbar.setRating(rating);
                    // The cast drops any fraction; for example, 3.5 becomes 3.
                    ratingValue = (int) rating;
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is checked before the text fields, so with nothing filled in, only
                // the rating message shows.
                if(ratingValue==0){
                    Toast.makeText(FeedbackActivity.this, "Select Rating", Toast.LENGTH_LONG).show();
                }else
                if(isValidData()) {
                    submitFeedback();
                }

            }
        });

    }

    /* editeText Comments Listener Method */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Shows the current length against 150, for example "42/150"; this watcher does not
            // limit the input.
            txtCommentsCount.setText(String.valueOf(s.length())+"/150");

        }

        public void afterTextChanged(Editable s) {
        }
    };

    // Method to validate the EditText data
    boolean isValidData(){
        // Subject is checked before comments, so only the first empty field gets a toast and the
        // focus.
        boolean isValidData = false;
        View focusView = null;
        strComments = edtComments.getText().toString();
        strSubject = edtSubject.getText().toString();

        if (TextUtils.isEmpty(strSubject)) {


            Toast.makeText(FeedbackActivity.this, "Enter subject", Toast.LENGTH_LONG).show();
            focusView = edtSubject;

        } else if (TextUtils.isEmpty(strComments)) {

            Toast.makeText(FeedbackActivity.this, "Enter comments", Toast.LENGTH_LONG).show();
            focusView = edtComments;

        } else{

            isValidData = true;
        }

        if (!isValidData) {

            // Each failing branch sets focusView, so it is not null here.
            focusView.requestFocus();
          }


        return isValidData;
    }

    // Method to submit the Feedback
    void submitFeedback(){

        initfeedbackData();
        mVolleyService = new VolleyService(mResultCallback, this);
        // Unlike the base login methods, a missing network here shows a message.
        if(isNetworkAvailable()) {
            progressDialog.show();
            // The rating is a plain int and needs no encoding; the text values are URL-encoded.
            String strparams = "https://www.tvservice.example/service/?ver=1.1&a1=savefeedback"
                    + "&uid=" + Uri.encode(strUserId)
                    + "&lang=" + Uri.encode(strLangs)
                    + "&rating=" + ratingValue
                    + "&subject=" + Uri.encode(strSubject)
                    + "&comments=" + Uri.encode(strComments);
            String strUrl = strparams.replaceAll(" ", "%20");
            mVolleyService.getDataVolley("POST", strUrl, headers);

        }else {
            showDialogToast("Please check your Internet");
        }

    }

    /*Method to initialize Volley Interface*/
    void initfeedbackData() {


        // On success the bar, the stored rating and both text fields are reset, so a second submit
        // needs fresh input.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestId, JSONObject response) {

                    try {
                        if (response.getString("status").equalsIgnoreCase("true")) {

                            feedbackRatingbar.setRating(0.0f);
                            ratingValue = 0;
                            edtSubject.setText("");
                            edtComments.setText("");

                            String message = response.getString("message");
                            Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();


                        } else {

                            String message = response.getString("message");
                            showDialogToast(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // Closes the dialog even when a missing key throws.
                        progressDialog.dismiss();
                    }


            }

            @Override
            public void notifyError(String requestId, VolleyError error) {
                // The error text is shown only when the developer flag from BaseActivity is set.
                if (isDeveloperMode)
                    showDialogToast(error.toString());
                progressDialog.dismiss();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen without finishing this activity.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            startActivity(new Intent(FeedbackActivity.this, HomeScreenActivity.class));
        } else {

            startActivity(new Intent(FeedbackActivity.this, HomeScreenTabletActivity.class));
        }
    }
}
