/*
 * Requests the music categories for the user's languages instead of using the categories passed in
 * the intent. On success it builds tabs from them with the first one selected, each showing a
 * MusicFragment. The progress dialog is dismissed in every outcome of the request.
 */
package com.drasara.yoyomobile.activities;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.drasara.yoyomobile.fragments.MusicFragment;
import com.drasara.yoyomobile.models.Categories;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Music: its tabs come from the server's music request, each a MusicFragment grid.
 */
public class MusicTabsActivity extends CategoryTabsActivity {

    @Override
    void loadTabs(ArrayList<Categories> arrCategories, int selectedTab) {
        // This overwrites the title taken from the intent, since music has its own fixed title.
        txtTitle.setText("Music");

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestId, JSONObject response) {
                try {
                    if (response.getString("status").equalsIgnoreCase("true")) {
                        // The tabs exist only once this response arrives, and the intent's
                        // categories play no part.
                        showTabs(parseCategories(response.getJSONObject("response").getJSONArray("categories")), 0);
                    } else {
                        showDialogToast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A parse error lands here too, leaving the screen with no tabs but without a
                    // spinner.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void notifyError(String requestId, VolleyError error) {
                if (isDeveloperMode)
                    showDialogToast(error.toString());
                progressDialog.dismiss();
            }
        };
        mVolleyService = new VolleyService(mResultCallback, this);
        if (isNetworkAvailable()) {
            progressDialog.show();
            mVolleyService.getDataVolley("GET", "https://www.tvservice.example/service/?ver=1.1&a1=music&lang="
                    + Uri.encode(mSession.getUserLanguage()), headers);
        } else {
            // When offline, no tabs are ever added.
            showDialogToast("Please check your Internet");
        }
    }

    @Override
    Fragment newTabFragment() {
        return new MusicFragment();
    }
}
