/*
 * Shows the entry screen, with buttons for buzz, log-in, registration and two social sign-ins
 * above a banner carousel. onCreate binds the views and, only when the network is available, sends
 * one metadata GET through the application's Volley queue. The response listener fills the banner,
 * buzz, country and language lists, stores several values in UserSessionManager, starts a timer
 * that rotates the banner pager and draws one dot per banner. The log-in and register buttons open
 * the tablet or phone screen, depending on the R.bool.isTablet resource, with "LoginRegFlag" 0 or
 * 1 and the current country list and prefix map. onDestroy stops the timer.
 */
package com.drasara.yoyomobile.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drasara.yoyomobile.CommonUtils.MyCustomProgressDialog;
import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.YoyoApplication;
import com.drasara.yoyomobile.adapters.ImagesPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginOptionsActivity extends BaseActivity implements View.OnClickListener {

    ViewPager bannersViewPager;
    LinearLayout linearLayoutBanners;
    /**
     * One dot per launch banner, rebuilt whenever the indicator is drawn; index i marks pager page
     * i.
     */
    private ImageView dotsBanners[];
    private int dotsCountBanners;

    /**
     * Null until a successful response creates it.
     */
    Timer timer;

    Button btnYoyoBuzz,btnLogin,btnRegister;
    ProgressDialog progressDialog;
    UserSessionManager muserSessionManager;
    YoyoApplication mApplication;

    /**
     * Values of "image1" from the launchBanners entries; the pager adapter and the rotation task
     * share this list.
     */
    ArrayList<String> arrLaunchBanners;
    ArrayList<String> arrYoyoBuzzBanners;
    ArrayList<String> arrLanguages;
    /**
     * Country names in response order, with mapCountryCodes mapping each name to its phone prefix.
     */
    ArrayList<String> arrCountryName;
    HashMap<String, String> mapCountryCodes;

    /**
     * Tapping either of these calls one of the two sign-in methods in onClick.
     */
    ImageView imgFBlogin,imgGoogleLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginoptions);
        loadViews();
        mApplication= (YoyoApplication) getApplicationContext();
        progressDialog = MyCustomProgressDialog.ctor(LoginOptionsActivity.this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        progressDialog.setCancelable(false);

        // Without a network no request is made, and every button forwards the empty collections
        // made in loadViews.
        if(mApplication.isNetworkAvailable()){
            getloginOptions();
        }else{
            showDialogToast("Please check your Internet");
        }
    }


    /**
     * Binds the views, registers this activity as the click listener for all five of them and
     * creates the empty collections. onCreate calls it before the progress dialog is built.
     */
    void loadViews(){
        bannersViewPager= findViewById(R.id.viewPager_Bannerloginoptions);
        linearLayoutBanners= findViewById(R.id.viewPagerCountDots_Banners);
        btnYoyoBuzz= findViewById(R.id.button_yoyobuzz);
        btnLogin= findViewById(R.id.button_loginOptions);
        btnRegister= findViewById(R.id.button_registerOptions);

        imgFBlogin= findViewById(R.id.imageView_fbLoginOptions);
        imgGoogleLogin= findViewById(R.id.imageView_googleLoginOptions);

        btnYoyoBuzz.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        imgFBlogin.setOnClickListener(this);
        imgGoogleLogin.setOnClickListener(this);

        arrLaunchBanners= new ArrayList<>();
        arrYoyoBuzzBanners= new ArrayList<>();
        arrLanguages=new ArrayList<>();
        arrCountryName=new ArrayList<>();
        mapCountryCodes=new HashMap<>();

        muserSessionManager=new UserSessionManager(this);
    }

    @Override
    protected void onDestroy() {
        // The banner timer's thread holds this screen, so it ends with it.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each view is compared with a separate if; a view matches at most one branch.
        if(v==btnYoyoBuzz){
            Intent i=new Intent(LoginOptionsActivity.this, YoyoTrendingActivity.class);
            i.putStringArrayListExtra("BuzzBanners", arrYoyoBuzzBanners);
            i.putStringArrayListExtra("Country", arrCountryName);
            i.putExtra("mapCodes", mapCountryCodes);
            startActivity(i);
        }
        // Opens the login/registration screen for the device type with "LoginRegFlag" 0 for login.
        // It forwards the countries and prefixes loaded so far, which are empty until the response
        // is parsed.
        if(v==btnLogin){
            Intent i=new Intent(LoginOptionsActivity.this, getResources().getBoolean(R.bool.isTablet) ? LoginActivityTab.class : LoginRegistrationActivity.class);
            i.putExtra("LoginRegFlag",0);
            i.putStringArrayListExtra("Country", arrCountryName);
            i.putExtra("mapCodes", mapCountryCodes);
            startActivity(i);
        }
        // Same target choice as the log-in button, but with "LoginRegFlag" 1 so the screen opens
        // on registration.
        if(v==btnRegister){
            Intent i=new Intent(LoginOptionsActivity.this, getResources().getBoolean(R.bool.isTablet) ? LoginActivityTab.class : LoginRegistrationActivity.class);
            i.putExtra("LoginRegFlag", 1);
            i.putStringArrayListExtra("Country", arrCountryName);
            i.putExtra("mapCodes", mapCountryCodes);
            startActivity(i);
        }
        if (v==imgFBlogin){
            fbSIGNin();
        }
        if (v==imgGoogleLogin){
            signIn();
        }
    }

    /**
     * Sends the metadata request and handles the reply on the main thread through Volley's
     * listeners. Only the request setup is inside the outer try; parsing errors are caught inside
     * onResponse.
     */
    private void getloginOptions() {

        try {
            // Not cancelable, so the screen stays blocked until one of the listeners dismisses it.
            progressDialog.show();

            String url = "https://api.media-service.example/service/?ver=1.1&a1=metadata&devicetoken=abcd123&devicetype=android,5.1,tablet,5inx8in&deviceid=";

            StringRequest getRequest = new StringRequest(Request.Method.GET, url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // The raw body is stored before parsing, so it is saved even if
                                // status is not "true" or parsing fails.
                                muserSessionManager.setMetaData(response);


                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                // status is compared as a string without case.
                                if (status.equalsIgnoreCase("true")) {

                                    JSONObject jsonObject_response = jsonObject.getJSONObject("response");
                                    JSONArray jsonArray_launchBanners = jsonObject_response.getJSONArray("launchBanners");
                                    JSONArray jsonArray_yoyoBuzzBanners = jsonObject_response.getJSONArray("yoyobuzzBanners");

                                    for (int i = 0; i < jsonArray_launchBanners.length(); i++) {

                                        JSONObject jsonObject_launchBanners = jsonArray_launchBanners.getJSONObject(i);
                                        arrLaunchBanners.add(jsonObject_launchBanners.getString("image1"));

                                    }
                                    for (int i = 0; i < jsonArray_yoyoBuzzBanners.length(); i++) {

                                        JSONObject jsonObject_yoyoBuzzBanners = jsonArray_yoyoBuzzBanners.getJSONObject(i);
                                        arrYoyoBuzzBanners.add(jsonObject_yoyoBuzzBanners.getString("image1"));

                                    }

                                    // The adapter receives the list itself, so later changes to it
                                    // are seen by the adapter.
                                    ImagesPagerAdapter adapter = new ImagesPagerAdapter(LoginOptionsActivity.this, arrLaunchBanners);
                                    bannersViewPager.setAdapter(adapter);

                                    // Advances the banner pager every 10 seconds on the UI thread
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            bannersViewPager.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (arrLaunchBanners.size() > 0) {
                                                        // Steps to the next page and wraps after the last;
                                                        // with 4 banners the order is 0, 1, 2, 3, 0. The
                                                        // size check avoids a division by zero.
                                                        bannersViewPager.setCurrentItem((bannersViewPager.getCurrentItem() + 1) % arrLaunchBanners.size());
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    timer = new Timer(); // This will create a new Thread
                                    // First move after 10 seconds, then one every 10 seconds.
                                    timer.schedule(task, 10000, 10000);


                                    dotsCountBanners = arrLaunchBanners.size();
                                    drawPageSelectionIndicatorforBanners();

                                    // Keeps the dots in step with the pager: all are reset to
                                    // unselected, then the dot at the selected page is set to
                                    // selected.
                                    bannersViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int pos) {

                                            for (int i = 0; i < dotsCountBanners; i++) {
                                                dotsBanners[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_unselected, null));
                                            }

                                            dotsBanners[pos].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_selected, null));
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {

                                        }
                                    });


                                    // Read only after the banners are set up. A missing key throws
                                    // into the catch below, leaving the pager and timer running
                                    // but skipping the session writes and both loops.
                                    JSONArray jsonArray_languages = jsonObject_response.getJSONArray("languages");
                                    JSONArray jsonArray_countries = jsonObject_response.getJSONArray("countries");
                                    String strDaily = jsonObject_response.getString("yoyoDaily");
                                    JSONObject object = jsonObject_response.getJSONObject("contactUs");
                                    String address = object.getString("address");
                                    String email = object.getString("email");


                                    muserSessionManager.setYoyoDaily(strDaily);
                                    muserSessionManager.setAddress(address);
                                    muserSessionManager.setYoyoEmail(email);

                                    // Appends to the list, while the map keeps the later prefix
                                    // for a repeated name. With "A" listed twice, the list holds
                                    // two entries and the map holds one.
                                    for (int i = 0; i < jsonArray_countries.length(); i++) {
                                        JSONObject jsonObject_country = jsonArray_countries.getJSONObject(i);
                                        String strName = jsonObject_country.getString("name");
                                        String strPhonePRefix = jsonObject_country.getString("phoneprefix");
                                        arrCountryName.add(strName);
                                        mapCountryCodes.put(strName, strPhonePRefix);
                                    }

                                    for (int i = 0; i < jsonArray_languages.length(); i++) {
                                        JSONObject jsonObject_languages = jsonArray_languages.getJSONObject(i);
                                        arrLanguages.add(jsonObject_languages.getString("value"));
                                    }
                                    muserSessionManager.saveLanguagesNew(arrLanguages);
                                } else {
                                    // When status is not "true", the server's "message" is shown
                                    // as a long toast.
                                    String strMessage = jsonObject.getString("message");
                                    Toast.makeText(LoginOptionsActivity.this, strMessage, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Exceptions are only printed; entries added before the failure
                                // remain in the lists.
                                e.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley errors close the dialog and show the error's text.
                            progressDialog.dismiss();
                            showDialogToast(error.toString());
                        }
                    }
            );

            // The app's one request queue sends it.
            YoyoApplication.getInstance().getRequestQueue().add(getRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * Clears the dot row and builds one unselected dot per launch banner, marking the first as
     * selected to match the pager's starting page.
     */
    public void drawPageSelectionIndicatorforBanners() {

        if (linearLayoutBanners != null) {
            linearLayoutBanners.removeAllViews();
        }

        dotsCountBanners = arrLaunchBanners.size();
        dotsBanners = new ImageView[dotsCountBanners];

        for (int i = 0; i < dotsCountBanners; i++) {
            dotsBanners[i] = new ImageView(this);
            dotsBanners[i].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_unselected, null));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Pixel margins of 10 on each side, so neighbouring dots sit 20 pixels apart.
            params.setMargins(10, 0, 10, 0);

            linearLayoutBanners.addView(dotsBanners[i], params);
        }

        // With no banners there is no first dot to mark.
        if (dotsCountBanners > 0) {
            dotsBanners[0].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_selected, null));
        }

    }
}
