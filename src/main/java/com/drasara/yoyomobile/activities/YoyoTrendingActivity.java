/*
 * Shows a pager of banner images with login and register buttons, all fed by extras from the
 * launching Intent. "BuzzBanners" fills the pager, while "Country" and "mapCodes" are only
 * forwarded to the login screen. Both buttons open LoginActivityTab on tablets or
 * LoginRegistrationActivity on phones and differ only in the LoginRegFlag they send. A Timer
 * started in onCreate advances the pager on the UI thread and is cancelled in onDestroy.
 */
package com.drasara.yoyomobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.adapters.ImagesPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class YoyoTrendingActivity extends Activity {

    Button btnLogin, btnRegister;
    /**
     * Read once from the isTablet resource in onCreate and used by both button handlers.
     */
    boolean tabletSize;
    ViewPager bannersViewPager;
    /**
     * Taken from the launching Intent and forwarded unchanged; it is null if the extra was not
     * supplied.
     */
    ArrayList<String> arrCountries;
    /**
     * Banner addresses shared by the pager adapter and the timer task, so they must be non-null by
     * the time the adapter is built.
     */
    ArrayList<String> banners;
    HashMap<String, String> hashMap;
    /**
     * Created at the end of onCreate and cancelled in onDestroy.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yoyotrending);
        btnLogin = findViewById(R.id.button_loginTrending);
        btnRegister = findViewById(R.id.button_registerTrending);
        bannersViewPager = findViewById(R.id.viewPager_BannersTrending);

        findViewById(R.id.imageView_backTrending).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the default back handling, which finishes this activity.
                        onBackPressed();
                    }
                });

        tabletSize = getResources().getBoolean(R.bool.isTablet);

        banners = getIntent().getStringArrayListExtra("BuzzBanners");
        arrCountries = getIntent().getStringArrayListExtra("Country");
        // The extra must be a HashMap or this cast throws; the String key and value types are not
        // checked at run time.
        hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("mapCodes");

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tabletSize) {
                    Intent intent = new Intent(YoyoTrendingActivity.this,
                            LoginActivityTab.class);
                    // The login button sends 0 and the register button sends 1; nothing else
                    // differs between the two intents.
                    intent.putExtra("LoginRegFlag", 0);
                    intent.putStringArrayListExtra("Country", arrCountries);
                    intent.putExtra("mapCodes", hashMap);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(YoyoTrendingActivity.this,
                            LoginRegistrationActivity.class);
                    intent.putExtra("LoginRegFlag", 0);
                    intent.putStringArrayListExtra("Country", arrCountries);
                    intent.putExtra("mapCodes", hashMap);
                    startActivity(intent);
                }
            }

        });

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tabletSize) {
                    Intent intent = new Intent(YoyoTrendingActivity.this,
                            LoginActivityTab.class);
                    intent.putExtra("LoginRegFlag", 1);
                    intent.putStringArrayListExtra("Country", arrCountries);
                    intent.putExtra("mapCodes", hashMap);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(YoyoTrendingActivity.this,
                            LoginRegistrationActivity.class);
                    intent.putExtra("LoginRegFlag", 1);
                    intent.putStringArrayListExtra("Country", arrCountries);
                    intent.putExtra("mapCodes", hashMap);
                    startActivity(intent);
                }

            }
        });

        // The adapter holds the same banners list that the timer task later reads for its size.
        ImagesPagerAdapter adapter = new ImagesPagerAdapter(this,banners);
        bannersViewPager.setAdapter(adapter);

        // Advances the banner pager every 10 seconds, wrapping around at the end
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the page change is posted to the
                // pager to run on the UI thread.
                bannersViewPager.post(new Runnable() {
                    public void run() {
                        // Skips an empty list, where the modulo below would divide by zero.
                        if (banners.size() > 0) {
                            // With 3 banners the pages go 0, 1, 2, and then (2 + 1) % 3 = 0 wraps
                            // back to the first.
                            bannersViewPager.setCurrentItem((bannersViewPager.getCurrentItem() + 1) % banners.size());
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // The first move comes after 10000 ms, and later moves follow every 10000 ms.
        timer.schedule(timerTask, 10000, 10000);

    }

    @Override
    protected void onDestroy() {
        // The banner timer's thread holds this screen, so it ends with it.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

}
