/*
 * Shows a web page, whose address comes from UserSessionManager.getYoyoDaily(), in a WebView under
 * a toolbar titled "Yoyo Daily" with the search and language icons hidden. The toolbar's
 * navigation button and the system back key both start a home screen. The isTablet boolean
 * resource picks HomeScreenTabletActivity when true and HomeScreenActivity when false.
 */
package com.drasara.yoyomobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.R;

public class YoyoDailyActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read here only for the page address.
     */
    UserSessionManager mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yoyodaily);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = findViewById(R.id.app_bar_home_title_tv);
        mTitle.setText("Yoyo Daily");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isTablet is a resource value, so the choice follows the device's resource
                // qualifiers rather than anything measured at run time.
                if (!getResources().getBoolean(R.bool.isTablet) ) {
                    Intent intent = new Intent(YoyoDailyActivity.this,HomeScreenActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(YoyoDailyActivity.this,HomeScreenTabletActivity.class);
                    startActivity(intent);
                }
            }
        });



        // INVISIBLE rather than GONE, so both icons still take up their space in the toolbar
        // layout.
        findViewById(R.id.app_bar_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.app_bar_home_language_change).setVisibility(View.INVISIBLE);

        mSession = new UserSessionManager(YoyoDailyActivity.this);

        WebView view = findViewById(R.id.webview_yoyodaily);
        view.getSettings().setJavaScriptEnabled(true);
        // The load is requested before the settings and clients below are applied to the WebView.
        view.loadUrl(mSession.getYoyoDaily());
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setSaveFormData(true);
        view.getSettings().setAllowContentAccess(true);
        view.getSettings().setAllowFileAccess(true);
        view.getSettings().setAllowFileAccessFromFileURLs(false);
        view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        view.getSettings().setSupportZoom(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        view.setWebViewClient(new WebViewClient());
        view.setClickable(true);
        view.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so back opens a home screen instead of finishing
        // this one.
        if (!getResources().getBoolean(R.bool.isTablet) ) {
            Intent intent = new Intent(this,HomeScreenActivity.class);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(this,HomeScreenTabletActivity.class);
            startActivity(intent);
        }

    }
}
