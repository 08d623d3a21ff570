/*
 * Shows a login and registration screen with two tabs and a banner carousel above them. onCreate
 * reads the starting tab from the "LoginRegFlag" extra and builds the views and tabs. If the
 * network is up, it then sends one metadata GET through the application's Volley queue. The
 * response listener fills the banner, buzz, country and language lists and stores several values
 * in UserSessionManager. It also starts a timer that rotates the banner pager and draws one dot
 * per banner. The country list and prefix map go to RegisterFragment through its arguments and to
 * the trending screen through intent extras, and onDestroy stops the timer.
 */
package com.drasara.yoyomobile.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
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
import com.drasara.yoyomobile.fragments.LoginFragment;
import com.drasara.yoyomobile.fragments.RegisterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivityTab extends BaseActivity implements View.OnClickListener {

    ViewPager bannersViewPager;
    LinearLayout linearLayoutBanners;
    /**
     * One dot per launch banner, rebuilt by drawPageSelectionIndicatorforBanners; index i marks
     * pager page i.
     */
    private ImageView dotsBanners[];
    private int dotsCountBanners;
    /**
     * Stays null until a successful response starts it.
     */
    Timer timer;

    Button btnYoyoBuzz;
    ProgressDialog progressDialog;
    UserSessionManager muserSessionManager;
    YoyoApplication mApplication;

    /**
     * Values of "image1" from the launchBanners entries, in response order; the pager adapter and
     * the rotation task both read this same list.
     */
    ArrayList<String> arrLaunchBanners;
    ArrayList<String> arrYoyoBuzzBanners;
    ArrayList<String> arrLanguages;
    /**
     * Country names in response order, paired with mapCountryCodes, which maps each name to its
     * phone prefix.
     */
    ArrayList<String> arrCountryName;
    HashMap<String, String> mapCountryCodes;

    /**
     * 0 starts on Log In and 1 on Register; loadViews adds a starting fragment only for these two
     * values.
     */
    int selectedTabIndex;
    private TabLayout tabLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logintab);


        // Must be read before loadViews, which picks the first fragment from it; a missing extra
        // gives 0.
        selectedTabIndex = getIntent().getIntExtra("LoginRegFlag", 0);

        loadViews();
        mApplication = (YoyoApplication) getApplicationContext();
        progressDialog = MyCustomProgressDialog.ctor(LoginActivityTab.this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        progressDialog.setCancelable(false);

        // Without a network no request is sent, so the lists stay as loadViews left them and the
        // buzz button forwards those.
        if (mApplication.isNetworkAvailable()) {
            getloginOptions();
        } else {
            showDialogToast("Please check your Internet");
        }
    }

    /**
     * Binds the views, creates the empty collections and the session manager, then adds the two
     * tabs and the first fragment. onCreate calls it before the progress dialog exists and before
     * any request.
     */
    void loadViews() {
        bannersViewPager = findViewById(R.id.viewPager_Bannerloginoptions);
        linearLayoutBanners = findViewById(R.id.viewPagerCountDots_Banners);
        btnYoyoBuzz = findViewById(R.id.button_yoyobuzz);
        btnYoyoBuzz.setOnClickListener(this);

        arrLaunchBanners = new ArrayList<>();
        arrYoyoBuzzBanners = new ArrayList<>();
        arrLanguages = new ArrayList<>();
        arrCountryName = new ArrayList<>();
        mapCountryCodes = new HashMap<>();

        muserSessionManager = new UserSessionManager(this);

        tabLayout = findViewById(R.id.tab_layout);
        // Adding order fixes positions 0 and 1, which the tab listener and selectedTabIndex both
        // rely on.
        tabLayout.addTab(tabLayout.newTab().setText("Log In"));
        tabLayout.addTab(tabLayout.newTab().setText("Register"));

        if (selectedTabIndex == 0) {
            LoginFragment fragmentLoginTab = new LoginFragment();
            replaceFragment(fragmentLoginTab);

        } else if (selectedTabIndex == 1) {
            // On the register path the collections created above are replaced by the ones the
            // calling screen sent.
            arrCountryName = getIntent().getStringArrayListExtra("Country");
            mapCountryCodes = (HashMap<String, String>) getIntent().getSerializableExtra("mapCodes");

            Fragment fragment = new RegisterFragment();
            // The register fragment gets the list and map under the same keys the intent used.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("Country", arrCountryName);
            bundle.putSerializable("mapCodes", mapCountryCodes);
            fragment.setArguments(bundle);
            replaceFragment(fragment);
        }

        // Attached after the tabs are added, so the automatic selection of the first tab fires no
        // callback; the starting fragment comes from the branch above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Each selection builds a new fragment instance, so anything typed in the
                        // previous tab is not carried over.
                        LoginFragment fragmentLoginTab = new LoginFragment();

                        Bundle args = new Bundle();
                        args.putBoolean("isTablet", true);
                        replaceFragment(fragmentLoginTab);

                        break;
                    case 1:
                        Fragment fragment = new RegisterFragment();
                        Bundle bundle = new Bundle();
                        // Passes whatever the fields hold at that moment, so after a successful
                        // response these are the refilled list and map.
                        bundle.putStringArrayList("Country", arrCountryName);
                        bundle.putSerializable("mapCodes", mapCountryCodes);
                        fragment.setArguments(bundle);
                        replaceFragment(fragment);
                        break;

                    default:
                        LoginFragment fragmentLogin = new LoginFragment();
                        replaceFragment(fragmentLogin);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        // Forwards the buzz banners, countries and prefix map; before the response is parsed the
        // banner list is empty.
        if (v == btnYoyoBuzz) {
            Intent i = new Intent(LoginActivityTab.this, YoyoTrendingActivity.class);
            i.putStringArrayListExtra("BuzzBanners", arrYoyoBuzzBanners);
            i.putStringArrayListExtra("Country", arrCountryName);
            i.putExtra("mapCodes", mapCountryCodes);
            startActivity(i);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs 100 ms after each resume. With selectedTabIndex 1, tab 0 is still selected, so
        // select() fires onTabSelected and a fresh RegisterFragment replaces the first one. With
        // 0, the tab is reselected and the empty onTabReselected does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(selectedTabIndex).select();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // The banner timer's thread holds this screen, so it ends with it.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Sends the metadata request and parses the reply on the main thread through Volley's
     * listeners. Only the request setup is inside the outer try; parsing errors are caught inside
     * onResponse.
     */
    private void getloginOptions() {

        try {
            // Cancelable is false, so the dialog blocks the screen until one of the two listeners
            // dismisses it.
            progressDialog.show();

            String url = "https://api.media-service.example/service/?ver=1.1&a1=metadata&devicetoken=abcd123&devicetype=android,5.1,tablet,5inx8in&deviceid=";

            StringRequest getRequest = new StringRequest(Request.Method.GET, url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // The raw body is stored first, so it is kept even when status is
                                // not "true" or later parsing fails.
                                muserSessionManager.setMetaData(response);


                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                // status is read as a string and compared without case, so "true"
                                // and "TRUE" both pass.
                                if (status.equalsIgnoreCase("true")) {

                                    JSONObject jsonObject_response = jsonObject.getJSONObject("response");
                                    JSONArray jsonArray_launchBanners = jsonObject_response.getJSONArray("launchBanners");
                                    JSONArray jsonArray_yoyoBuzzBanners = jsonObject_response.getJSONArray("yoyobuzzBanners");

                                    for (int i = 0; i < jsonArray_launchBanners.length(); i++) {

                                        JSONObject jsonObject_launchBanners = jsonArray_launchBanners.getJSONObject(i);
                                        // Appends to the list, so the pager shows the banners in
                                        // the order the response lists them.
                                        arrLaunchBanners.add(jsonObject_launchBanners.getString("image1"));

                                    }
                                    for (int i = 0; i < jsonArray_yoyoBuzzBanners.length(); i++) {

                                        JSONObject jsonObject_yoyoBuzzBanners = jsonArray_yoyoBuzzBanners.getJSONObject(i);
                                        arrYoyoBuzzBanners.add(jsonObject_yoyoBuzzBanners.getString("image1"));

                                    }

                                    // The adapter is given the list itself, not a copy made here.
                                    ImagesPagerAdapter adapter = new ImagesPagerAdapter(LoginActivityTab.this, arrLaunchBanners);
                                    bannersViewPager.setAdapter(adapter);

                                    // Advances the banner pager every 10 seconds on the UI thread
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            bannersViewPager.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (arrLaunchBanners.size() > 0) {
                                                        // Wraps to the first page after the last; with 3
                                                        // banners the pages go 0, 1, 2, 0. The size check
                                                        // avoids a division by zero when no banners arrived.
                                                        bannersViewPager.setCurrentItem((bannersViewPager.getCurrentItem() + 1) % arrLaunchBanners.size());
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    timer = new Timer(); // This will create a new Thread
                                    // The first move comes 10 seconds after scheduling, then one
                                    // every 10 seconds.
                                    timer.schedule(task, 10000, 10000);


                                    dotsCountBanners = arrLaunchBanners.size();
                                    drawPageSelectionIndicatorforBanners();

                                    // Redraws the dots on each page change: all are set to
                                    // unselected, then the one at the new page index is set to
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


                                    // These are read after the pager and timer are already
                                    // running. If any key is missing, the exception skips the
                                    // session writes and the country and language loops, but the
                                    // banners stay.
                                    JSONArray jsonArray_languages = jsonObject_response.getJSONArray("languages");
                                    JSONArray jsonArray_countries = jsonObject_response.getJSONArray("countries");
                                    String strDaily = jsonObject_response.getString("yoyoDaily");
                                    JSONObject object = jsonObject_response.getJSONObject("contactUs");
                                    String address = object.getString("address");
                                    String email = object.getString("email");


                                    muserSessionManager.setYoyoDaily(strDaily);
                                    muserSessionManager.setAddress(address);
                                    muserSessionManager.setYoyoEmail(email);

                                    // The country name is the map key. A duplicate name appears
                                    // twice in the list, while the map keeps only the later
                                    // prefix. The list handed in on the register path is refilled,
                                    // not extended.
                                    arrCountryName.clear();
                                    for (int i = 0; i < jsonArray_countries.length(); i++) {
                                        JSONObject jsonObject_country = jsonArray_countries.getJSONObject(i);
                                        String strName = jsonObject_country.getString("name");
                                        String strPhonePRefix = jsonObject_country.getString("phoneprefix");
                                        arrCountryName.add(strName);
                                        mapCountryCodes.put(strName, strPhonePRefix);
                                    }

                                    // Each language entry contributes its "value" string, and the
                                    // whole list is then saved in one call.
                                    for (int i = 0; i < jsonArray_languages.length(); i++) {
                                        JSONObject jsonObject_languages = jsonArray_languages.getJSONObject(i);
                                        arrLanguages.add(jsonObject_languages.getString("value"));
                                    }
                                    muserSessionManager.saveLanguagesNew(arrLanguages);
                                } else {
                                    // A status other than "true" shows the server's "message" as a
                                    // long toast; the lists stay unchanged.
                                    String strMessage = jsonObject.getString("message");
                                    Toast.makeText(LoginActivityTab.this, strMessage, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Parse failures are only printed. The lists keep whatever was
                                // added before the failing line.
                                e.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures close the dialog and show the error's text.
                            progressDialog.dismiss();
                            showDialogToast(error.toString());
                        }
                    }
            );

            YoyoApplication.getInstance().getRequestQueue().add(getRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Swaps whatever is in fragment_container for the given fragment. commit() schedules the
     * change instead of applying it at once.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

    }


    /**
     * Clears the dot row and rebuilds one unselected dot for each launch banner, then marks the
     * first as selected. The pager starts at page 0 when its adapter is set.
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

            // Margins are in pixels, 10 on each side, so neighbouring dots sit 20 pixels apart.
            params.setMargins(10, 0, 10, 0);

            linearLayoutBanners.addView(dotsBanners[i], params);
        }

        // With zero banners the array is empty and there is no first dot to mark.
        if (dotsCountBanners > 0) {
            dotsBanners[0].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_selected, null));
        }

    }
}
