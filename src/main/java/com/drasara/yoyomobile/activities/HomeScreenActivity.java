/*
 * Loads the home data with one GET request carrying the user id and chosen languages. It then
 * fills a vertical categories list and replaces the content area with a fragment holding the
 * parsed sections. Each load rebuilds the result callback and makes a new VolleyService. The
 * progress dialog is shown before the request and dismissed on both success and error. Choosing
 * languages in the dialog saves them to the session and repeats the whole load; subclasses swap
 * only the sections fragment through newContentFragment.
 */
package com.drasara.yoyomobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.adapters.HomeScreenTabsAdapter;
import com.drasara.yoyomobile.fragments.Forgotpassword_Dialog;
import com.drasara.yoyomobile.fragments.HomeScreenContentFragment;
import com.drasara.yoyomobile.models.SectionContentModel;
import com.drasara.yoyomobile.models.SectionContentObjectModel;
import com.drasara.yoyomobile.models.SectionsModel;
import com.drasara.yoyomobile.service.IResult;
import com.drasara.yoyomobile.service.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone home screen: one home request fills the categories list and the sections fragment. The
 * bar's language button picks the user's languages and reloads; its menu opens My Yoyo, Music,
 * Feedback and Contact Us.
 */
public class HomeScreenActivity extends BaseActivity implements Forgotpassword_Dialog.onSubmitListener, Toolbar.OnMenuItemClickListener {

    RecyclerView recyclerCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homescreen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clicks on the inflated menu go to onMenuItemClick below.
        toolbar.inflateMenu(R.menu.home);
        toolbar.setOnMenuItemClickListener(this);
        ((TextView) findViewById(R.id.app_bar_home_title_tv)).setText("Yoyo");
        // No search exists, so its button stays hidden.
        findViewById(R.id.app_bar_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.app_bar_home_language_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Forgotpassword_Dialog frag = new Forgotpassword_Dialog();
                frag.mListener = HomeScreenActivity.this;
                // Action 3 tells onValueSubmitted that the result is a language choice. The dialog
                // gets every stored language and the current selection.
                frag.setLanguage(R.layout.language_dialog, HomeScreenActivity.this, 3, mSession.getLanguagesNew(), mSession.getUserLanguage());
                frag.show(getFragmentManager(), "");
            }
        });

        recyclerCategories = findViewById(R.id.recyclerView_categories);
        recyclerCategories.setLayoutManager(new LinearLayoutManager(this));

        getHomeData();
    }

    void getHomeData() {

        // The callback must exist before VolleyService is built with it.
        initHomeData();
        mVolleyService = new VolleyService(mResultCallback, this);
        // When offline, no request is made and the current list and fragment stay as they are.
        if (isNetworkAvailable()) {
            progressDialog.show();
            String strUrl = "https://www.tvservice.example/service/?ver=1.1&a1=home"
                    + "&uid=" + Uri.encode(mSession.getUserID())
                    + "&lang=" + Uri.encode(mSession.getUserLanguage());
            mVolleyService.getDataVolley("GET", strUrl, headers);
        } else {
            showDialogToast("Please check your Internet");
        }
    }

    void initHomeData() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestId, JSONObject response) {
                try {
                    // status is compared as text, so true passes in any letter case; any other
                    // value shows the server's message.
                    if (response.getString("status").equalsIgnoreCase("true")) {
                        JSONObject jsonResponse = response.getJSONObject("response");

                        recyclerCategories.setAdapter(new HomeScreenTabsAdapter(HomeScreenActivity.this,
                                parseCategories(jsonResponse.getJSONArray("categories"))));

                        SectionsModel sectionsModel = new SectionsModel();
                        // If a section lacks a required key, the throw is caught below. The
                        // categories list is already replaced by then, but no new sections
                        // fragment is shown.
                        JSONArray jsonSections = jsonResponse.getJSONArray("sections");
                        for (int i = 0; i < jsonSections.length(); i++) {
                            sectionsModel.data.add(parseSection(jsonSections.getJSONObject(i)));
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("JsonObject", sectionsModel);
                        Fragment fragment = newContentFragment();
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                    } else {
                        showDialogToast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs on success, on a failed status and on parse errors alike, so the
                    // spinner comes down after every response.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void notifyError(String requestId, VolleyError error) {
                // Error details appear only in developer mode; otherwise the only sign of failure
                // is the dismissed spinner.
                if (isDeveloperMode)
                    showDialogToast(error.toString());
                progressDialog.dismiss();
            }
        };
    }

    SectionContentModel parseSection(JSONObject jsonSection) throws JSONException {
        SectionContentModel section = new SectionContentModel();
        // cid, name, respCount and totalCount are required and throw when missing, while the
        // optString fields become empty strings instead.
        section.cid = jsonSection.getString("cid");
        section.name = jsonSection.getString("name");
        section.image1 = jsonSection.optString("image1");
        section.isChannel = jsonSection.optString("isChannel");
        section.language = jsonSection.optString("language");
        section.showContentAs = jsonSection.optString("showContentAs");
        section.respCount = jsonSection.getInt("respCount");
        section.totalCount = jsonSection.getInt("totalCount");

        JSONArray jsonData = jsonSection.getJSONArray("data");
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject jsonItem = jsonData.getJSONObject(i);
            SectionContentObjectModel item = new SectionContentObjectModel();
            item.name = jsonItem.getString("name");
            item.image1 = jsonItem.optString("image1");
            // The watch id, cut from link1 as the grids cut it.
            String[] links = jsonItem.optString("link1").split("=");
            // Example: "watch?v=abc 12" gives "abc12". A link with no "=" gives an empty id, and
            // with more than one "=" only the text between the first and second is kept.
            item.link1 = links.length > 1 ? links[1].replace(" ", "") : "";
            section.data.add(item);
        }
        return section;
    }

    /* The phone's sections fragment; the tablet screen gives its own */
    Fragment newContentFragment() {
        return new HomeScreenContentFragment();
    }

    @Override
    public void onSubmit(int arg) {

    }

    @Override
    public void onValueSubmitted(int action, String strLanguages, int pos) {
        if (action == 3) {
            // "[English, Hindi]" from the language dialog is stored as "English, Hindi".
            mSession.setUserLanguage(strLanguages.substring(1, strLanguages.length() - 1));
            // The reload fetches the categories again as well as the sections, both for the new
            // languages.
            getHomeData();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.menu_myyoyo:
                screen = MyyoyoActivity.class;
                break;
            case R.id.menu_music:
                screen = MusicTabsActivity.class;
                break;
            case R.id.menu_feedback:
                screen = FeedbackActivity.class;
                break;
            default:
                // Any other item, Contact Us included, opens the contact screen.
                screen = ContactUsActivity.class;
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
