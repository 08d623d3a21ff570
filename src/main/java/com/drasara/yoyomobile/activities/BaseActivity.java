/*
 * Shared base activity that signs the user in through Facebook, Google or email and password,
 * sends the chosen login to a web service with Volley, and on a success answer saves the user in
 * UserSessionManager and opens the phone or tablet home screen. Each login call first puts an
 * IResult callback in mResultCallback and then builds a VolleyService with it, so the callback has
 * to be set before the service is made. The shared progressDialog is shown before each request and
 * dismissed by that callback. Facebook and Google results both come back through onActivityResult,
 * split by RC_SIGN_IN. Subclasses also get helpers: a network check, a video player intent, a
 * recursive category parser and a connectivity Snackbar.
 */
package com.drasara.yoyomobile.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.drasara.yoyomobile.CommonUtils.ConnectivityReceiver;
import com.drasara.yoyomobile.CommonUtils.MyCustomProgressDialog;
import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.YoyoApplication;
import com.drasara.yoyomobile.models.Categories;
import com.drasara.yoyomobile.models.FilterData;
import com.drasara.yoyomobile.models.Filters;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{


    /*Google+*/
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart; a result
     * with any other code is handed to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 7;

    /*Facebook*/
    private LoginManager mLoginManager;
    /**
     * The instance made in onCreate is replaced by setupFacebook, which registers the login
     * callback on the new one; onActivityResult forwards results to whichever instance is current.
     */
    private CallbackManager mFacebookCallbackManager;
    /**
     * Created in setupFacebook and stopped before each new sign-in and in onDestroy, so at most
     * one tracker from this activity runs at a time.
     */
    private AccessTokenTracker mAccessTokenTracker;

    /**
     * Stores the logged-in user's email, id and logged-in flag after a successful login answer.
     */
    UserSessionManager mSession;
    VolleyService mVolleyService;
    /**
     * Shared with subclasses; shown just before a request and closed by the result callbacks.
     */
    ProgressDialog progressDialog;

    /**
     * When true, FeedbackActivity shows the Volley error text in a toast.
     */
    boolean isDeveloperMode = true;
    /**
     * Holds the callback for the next VolleyService; each login method replaces it through
     * initFBData or initGoogleData before building the service, because the service receives the
     * callback when it is constructed.
     */
    IResult mResultCallback = null;

    /**
     * Passed with every request; nothing in this class adds entries to it.
     */
    HashMap<String, String> headers = new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_base);

        progressDialog = MyCustomProgressDialog.ctor(this);
        // A transparent window background lets the custom dialog layout show without the default
        // frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Not cancelable, so the user cannot close it while a request runs; in this class only the
        // result callbacks dismiss it.
        progressDialog.setCancelable(false);

        mSession = new UserSessionManager(BaseActivity.this);
        // Asks for the email scope on top of the default sign-in, so handleSignInResult can read
        // the account's email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client built here is the one signIn uses to make the sign-in intent.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppEventsLogger.activateApp(this);
        mFacebookCallbackManager = CallbackManager.Factory.create();

        try {
            // Writes the Base64 form of a SHA digest of each signing certificate of the app
            // package to the debug log; if the package or the algorithm is not found, the
            // exception is caught and onCreate goes on.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.drasara.yoyomobile",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /*************************************************************************************/
    /* Method to check Network connection*/
    public boolean isNetworkAvailable() {
        // Returns true only if there is an active network and it is connected; with no active
        // network getActiveNetworkInfo gives null and the result is false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        // Done on every resume, so the listener set on the application is the activity now in
        // front.
        super.onResume();
        // register connection status listener
        YoyoApplication.getInstance().setConnectivityListener(this);
    }


    /***************************************  FACEBOOK *************************************************/

    public void fbSIGNin() {
        // The tracker of an earlier tap is stopped before setupFacebook makes a new one.
        if (mAccessTokenTracker != null)
            mAccessTokenTracker.stopTracking();
        setupFacebook();
        // Tracking starts only after setupFacebook has replaced the tracker, so the one stopped
        // above is not restarted.
        mAccessTokenTracker.startTracking();
        // A saved access token is already logged in by setupFacebook, without the sign-in screen.
        if (AccessToken.getCurrentAccessToken() == null)
            mLoginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));

    }

    @Override
    protected void onDestroy() {
        // The tracker exists only once fbSIGNin has run, hence the null check.
        if (mAccessTokenTracker != null)
            mAccessTokenTracker.stopTracking();
        super.onDestroy();
    }

    /**
     * Makes a new callback manager and tracker and registers the login callback on the shared
     * LoginManager; on success with the email permission the profile is fetched, otherwise the
     * session is logged out and a toast is shown.
     */
    private void setupFacebook() {

        mLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();

        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Only a change to no token is acted on, and then only by logging.
                if (currentAccessToken == null) {
                    Log.d("FB", "User Logged Out.");
                }
            }
        };

        // LoginManager.getInstance returns the same singleton kept in mLoginManager, so the login
        // started in fbSIGNin reports to this callback.
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // Email must be among the permissions granted in this login; without it the
                // session is logged out, so the token is null again and the next fbSIGNin opens
                // the login screen.
                if (loginResult.getRecentlyGrantedPermissions().contains("email")) {
                    // Proceed with the new token
                    Log.d("FbData2", loginResult.toString());

                    loginResult.getAccessToken().getUserId();
                    requestObjectUser(loginResult.getAccessToken());
                } else {
                    // Revoke user email permission here
                    LoginManager.getInstance().logOut();
                    Toast.makeText(BaseActivity.this, "Error permissions", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {


            }

            @Override
            public void onError(FacebookException exception) {

            }
        });


        // With a token already saved, the profile is requested at once and no login screen is
        // needed.
        if (AccessToken.getCurrentAccessToken() != null) {
            requestObjectUser(AccessToken.getCurrentAccessToken());
        }
    }

    /**
     * Asks the Graph API for the user's name fields and email with the given token, then passes
     * them to loginFB together with a picture link built from the id.
     */
    private void requestObjectUser(final AccessToken newAccessToken) {

        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            public void onCompleted( JSONObject object, GraphResponse response) {

                // On a Graph error nothing happens; a missing id or name field throws
                // JSONException, which is caught and printed, so no login is sent.
                if (response.getError() == null) {
                    try {
                        Log.d("FbData", response.toString());
                        JSONObject jsonProfile = response.getJSONObject();
                        String id = object.getString("id");
                        String first_name = object.getString("first_name");
                        String last_name = object.getString("last_name");
                        String picture= "http://graph.facebook.com/" + id + "/picture?type=large";

                        // Email stays empty when the response has no email field, and loginFB then
                        // sends it as an empty value.
                        String fbEmail = "";
                        if(object.has("email"))
                            fbEmail = object.getString("email");

                        loginFB(fbEmail, id,
                                first_name, picture);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Only these fields are requested; the callback also reads id from the returned object.
        parameters.putString("fields", "first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /***************************************  GOOGLE *************************************************/
    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is treated as a Facebook login result and handed to the callback
        // manager, so the registered FacebookCallback runs.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        } else {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the phone home screen only when signed in; with false nothing happens.
     */
    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            startActivity(new Intent(this, HomeScreenActivity.class));
        }
    }

    /************************************* Login API *****************************************/
    void loginFB(String strEmail,String strFBID, String strName, String strImageUrl){

        // The callback must be installed before the VolleyService is built, because the service
        // takes the current mResultCallback at construction.
        initFBData();
        mVolleyService = new VolleyService(mResultCallback,this );
        // Without a network nothing is sent, no message is shown and the dialog stays hidden.
        if(isNetworkAvailable()){
            progressDialog.show();
            // Every value is URL-encoded, and the token is read from the current access token, so
            // one must exist when this runs.
            String strparams = "https://www.tvservice.example/service/?ver=1.1&a1=login&a2=fb"
                    + "&email=" + Uri.encode(strEmail)
                    + "&slid=" + Uri.encode(strFBID)
                    + "&name=" + Uri.encode(strName)
                    + "&slaccesstoken=" + Uri.encode(AccessToken.getCurrentAccessToken().getToken())
                    + "&imageurl=" + Uri.encode(strImageUrl);
            String strUrl = strparams.replaceAll(" ", "%20");
            Log.d("FB LoGinParams", strUrl);
            // Sent as a POST with the values in the query string; the answer goes to the callback
            // from initFBData.
            mVolleyService.getDataVolley("POST", strUrl, headers);
        }
    }

    /**
     * Works like loginFB, but it uses the Google callback and sends no access token.
     */
    void loginGoogle(String strEmail,String strFBID, String strName, String strImageUrl){

        initGoogleData();
        mVolleyService = new VolleyService(mResultCallback,this );
        if(isNetworkAvailable()){
            progressDialog.show();
            String strparams = "https://www.tvservice.example/service/?ver=1.1&a1=login&a2=gplus"
                    + "&email=" + Uri.encode(strEmail)
                    + "&slid=" + Uri.encode(strFBID)
                    + "&name=" + Uri.encode(strName)
                    + "&imageurl=" + Uri.encode(strImageUrl);
            String strUrl = strparams.replaceAll(" ", "%20");
            mVolleyService.getDataVolley("POST", strUrl, headers);
        }
    }

    /* Email and password login; the answer is handled as the Facebook login's */
    public void loginYoyo(String strEmail, String strPwd) {

        initFBData();
        mVolleyService = new VolleyService(mResultCallback, this);
        // There is no network check here, so the dialog is shown and the request is sent whatever
        // the connection state.
        progressDialog.show();
        // Both values are URL-encoded into the query string.
        String strUrl = "https://www.media-service.example/service/?ver=1.1&a1=login&a2=yoyo"
                + "&email=" + Uri.encode(strEmail)
                + "&pwd=" + Uri.encode(strPwd);
        mVolleyService.getDataVolley("POST", strUrl, headers);
    }

    /*Method to initialize Volley Interface*/
    void initFBData() {


        // On a status of true it stores email, uid and the logged-in flag, then opens the tablet
        // or phone home screen; otherwise it shows the server's message.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestId, JSONObject response) {

                    try {
                        // The comparison ignores case, so "TRUE" or "True" also count as success;
                        // a missing status, response, userInfo, email or uid key throws, and only
                        // the dialog is closed.
                        if (response.getString("status").equalsIgnoreCase("true")) {


                            JSONObject jsonUserInfo;
                            JSONObject response1 = response.getJSONObject("response");
                            jsonUserInfo = response1.getJSONObject("userInfo");
                            mSession.setUserEmail(jsonUserInfo.getString("email"));
                            mSession.setUserID(jsonUserInfo.getString("uid"));
                            mSession.setUserLoggedInStatus(true);

                            // Chosen by the isTablet boolean resource.
                            if (getResources().getBoolean(R.bool.isTablet)) {
                                Intent intent2 = new Intent(BaseActivity.this, HomeScreenTabletActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this activity and everything
                                // below it, so Back from the home screen does not return to the
                                // login.
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent2);
                            } else {

                                Intent intent2 = new Intent(BaseActivity.this, HomeScreenActivity.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent2);
                            }

                        } else {

                            String message = response.getString("message");
                            showDialogToast(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        // The finally block closes the dialog whether parsing succeeds or throws.
                        progressDialog.dismiss();
                    }


            }

            // A failed request only closes the dialog; no message is shown.
            @Override
            public void notifyError(String requestId, VolleyError error) {
                progressDialog.dismiss();
            }
        };
    }

    /**
     * Same handling as initFBData, except that a failure message is shown as a short toast instead
     * of through showDialogToast's long one.
     */
    void initGoogleData() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestId, JSONObject response) {

                    try {
                        if (response.getString("status").equalsIgnoreCase("true")) {


                            JSONObject jsonUserInfo;
                            JSONObject response1 = response.getJSONObject("response");
                            jsonUserInfo = response1.getJSONObject("userInfo");
                            mSession.setUserEmail(jsonUserInfo.getString("email"));
                            mSession.setUserID(jsonUserInfo.getString("uid"));
                            mSession.setUserLoggedInStatus(true);

                            if (getResources().getBoolean(R.bool.isTablet)) {
                                Intent intent2 = new Intent(BaseActivity.this, HomeScreenTabletActivity.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent2);
                            } else {

                                Intent intent2 = new Intent(BaseActivity.this, HomeScreenActivity.class);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent2);
                            }

                        } else {

                            String message = response.getString("message");
                            Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        progressDialog.dismiss();
                    }


            }

            @Override
            public void notifyError(String requestId, VolleyError error) {
                progressDialog.dismiss();
            }
        };
    }



    /**
     * Opens a video in the device's player; strVideoId is the watch id that the grids and home
     * lists cut from an item's link1.
     */
    public void playVideo(String strVideoId, String strName) {
        // The id is appended as given, without encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvservice.example/watch?v=" + strVideoId));
        intent.putExtra(Intent.EXTRA_TITLE, strName);
        startActivity(intent);
    }

    /* The categories of the home and music answers, with their filters and buzz sub-categories */
    ArrayList<Categories> parseCategories(JSONArray jsonCategories) throws JSONException {

        // Returns a new list in the same order as the JSON array.
        ArrayList<Categories> arrCategories = new ArrayList<>();
        // A null array gives an empty list, which also ends the recursion for categories that have
        // no buzzData.
        for (int c = 0; jsonCategories != null && c < jsonCategories.length(); c++) {
            JSONObject jsonCategory = jsonCategories.getJSONObject(c);
            // cid and name are required and throw JSONException when missing; the other fields
            // fall back to empty strings through optString, except showTitle, which defaults to
            // "true".
            Categories category = new Categories(jsonCategory.getString("cid"), jsonCategory.getString("name"),
                    jsonCategory.optString("image1"), jsonCategory.optString("isChannel"), jsonCategory.optString("showContentAs"));
            category.setLink1(jsonCategory.optString("link1"));
            category.setShowTitle(jsonCategory.optString("showTitle", "true"));

            JSONArray jsonFilters = jsonCategory.optJSONArray("filters");
            for (int i = 0; jsonFilters != null && i < jsonFilters.length(); i++) {
                JSONObject jsonFilter = jsonFilters.getJSONObject(i);
                Filters filters = new Filters();
                filters.filterImage = jsonFilter.optString("filterImage");
                filters.filterType = jsonFilter.optString("filterType");
                // Within a filter, filterData is required, and so are name and value in each
                // entry; the filters array itself may be absent.
                JSONArray jsonFilterData = jsonFilter.getJSONArray("filterData");
                for (int j = 0; j < jsonFilterData.length(); j++) {
                    FilterData filterData = new FilterData();
                    filterData.name = jsonFilterData.getJSONObject(j).getString("name");
                    filterData.value = jsonFilterData.getJSONObject(j).getString("value");
                    filters.filterData.add(filterData);
                }
                category.filters.add(filters);
            }

            // buzzData is parsed by this same method, so sub-categories can hold their own filters
            // and buzzData to any depth. For example, a category with two buzzData items, one of
            // which holds one more, gets a buzzData list of size two, with the nested item inside
            // the first.
            category.buzzData.addAll(parseCategories(jsonCategory.optJSONArray("buzzData")));
            arrCategories.add(category);
        }
        return arrCategories;
    }

    /**
     * Shows msg as a long toast; used for server failure messages and error text.
     */
    public void showDialogToast(String msg) {

        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Connected to Internet";
            color = Color.GREEN;
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
        }

        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /************************************************** Google sign in ****************************************/

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, and the exception text is shown
            // as a long toast; a null account sends nothing.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account!=null) {

                // Each field is read in its own try, so a failure leaves only that value null and
                // the others are still passed to loginGoogle.
                String strEmail = null;
                try {
                    strEmail = account.getEmail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strId = null;
                try {
                    strId = account.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String strFirstName = null;
                try {
                    strFirstName = account.getDisplayName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Uri strProfileUrl = null;
                try {
                    strProfileUrl = account.getPhotoUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The photo link stays empty when the account has no photo.
                String strUrl = "";
                if (strProfileUrl!=null) {
                    try {
                        strUrl = strProfileUrl.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                loginGoogle(strEmail, strId, strFirstName, strUrl);
            }
        }


        catch (ApiException e) {
            e.printStackTrace();
            showDialogToast(e.toString());
        }
    }
}
