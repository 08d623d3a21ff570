/*
 * Builds a tab bar from categories passed in the intent and shows one content fragment for the
 * selected tab. Each time a tab is shown, a request URL is built from the category id, the user's
 * language and that tab's chosen filter. The URL goes, with the display settings, to a freshly
 * created fragment that replaces the previous one. Subclasses change which categories become tabs
 * by overriding loadTabs, and which fragment is created by overriding newTabFragment. Picking a
 * filter option in the list dialog stores it for the current tab and rebuilds that tab.
 */
package com.drasara.yoyomobile.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.fragments.CategoryFragment;
import com.drasara.yoyomobile.fragments.Forgotpassword_Dialog;
import com.drasara.yoyomobile.models.Categories;
import com.drasara.yoyomobile.models.FilterData;
import com.drasara.yoyomobile.models.Filters;

import java.util.ArrayList;

/**
 * One tab per category of "CategoryTabs", the tapped one ("selectedTab") selected; each tab is a
 * paged grid of the category's content. A category with filters can be reloaded with one of its
 * options. The buzz, music and suggested video screens are tab screens of the same kind.
 */
public class CategoryTabsActivity extends BaseActivity implements Forgotpassword_Dialog.onSubmitListener {

    TabLayout tabLayout;
    TextView txtTitle;
    View txtFilter;
    /**
     * These are the categories shown, indexed by tab position; selectedFilters and showTab use the
     * same index.
     */
    ArrayList<Categories> arrTabs;
    /* The filter option chosen for each tab, null for none */
    FilterData[] selectedFilters;
    /**
     * Holds the flattened options of the selected tab's filters, rebuilt each time the dialog
     * opens; a dialog position indexes into it.
     */
    ArrayList<FilterData> arrFilterOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorytabs);

        findViewById(R.id.appbarlogo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtTitle = findViewById(R.id.textview_appBarlogo_Titttle);
        txtTitle.setText(getIntent().getStringExtra("TabTitle"));
        tabLayout = findViewById(R.id.tab_layout);
        txtFilter = findViewById(R.id.textView_filter);
        txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterOptions();
            }
        });

        // loadTabs runs only after the views are found, because subclasses use txtTitle and
        // tabLayout inside it.
        ArrayList<Categories> arrCategories = getIntent().getParcelableArrayListExtra("CategoryTabs");
        loadTabs(arrCategories, getIntent().getIntExtra("selectedTab", 0));
    }

    /* Every category is a tab */
    void loadTabs(ArrayList<Categories> arrCategories, int selectedTab) {
        showTabs(arrCategories, selectedTab);
    }

    void showTabs(ArrayList<Categories> arrCategories, int selectedTab) {
        arrTabs = arrCategories;
        // The array is sized to the tabs and starts all null, so every tab starts unfiltered.
        selectedFilters = new FilterData[arrTabs.size()];
        for (int i = 0; i < arrTabs.size(); i++) {
            // The selection listener is attached only after all tabs are added, so selecting the
            // initial tab here loads nothing.
            tabLayout.addTab(tabLayout.newTab().setText(arrTabs.get(i).getName()), i == selectedTab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The initial tab is loaded explicitly, because no selection event reached the listener
        // for it.
        showTab(selectedTab);
    }

    void showTab(int position) {
        Categories category = arrTabs.get(position);
        FilterData filter = selectedFilters[position];
        // The filter button is hidden for a category without filters, so it cannot open an empty
        // dialog.
        txtFilter.setVisibility(category.filters.isEmpty() ? View.GONE : View.VISIBLE);

        // The fragments page on by appending "&rstart=..&rend=.." to URLwoParams.
        String strUrl = "https://www.tvservice.example/service/?ver=1.1&a1=content"
                + "&cid=" + Uri.encode(category.getcid())
                + "&lang=" + Uri.encode(mSession.getUserLanguage())
                + "&filter=" + Uri.encode(filter == null ? "" : filter.value);
        Bundle bundle = new Bundle();
        bundle.putString("showContentAs", category.getshowContentAs());
        // The first page covers items 1 to 20.
        bundle.putString("URL", strUrl + "&rstart=1&rend=20");
        bundle.putString("URLwoParams", strUrl);
        bundle.putString("Filter", filter == null ? "" : filter.name);
        bundle.putInt("TabPosition", position);
        bundle.putString("showTitle", category.getShowTitle());

        Fragment fragment = newTabFragment();
        fragment.setArguments(bundle);
        // replace drops the previous tab's fragment without a back stack entry, so Back leaves the
        // screen instead of returning to the old tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    Fragment newTabFragment() {
        return new CategoryFragment();
    }

    /* The options of the selected tab's filters, in the list dialog (action 5) */
    void showFilterOptions() {
        ArrayList<String> arrNames = new ArrayList<>();
        arrFilterOptions.clear();
        // The options of all the tab's filters are joined in order into one list, so dialog
        // position pos maps to arrFilterOptions.get(pos).
        for (Filters filters : arrTabs.get(tabLayout.getSelectedTabPosition()).filters) {
            for (FilterData filterData : filters.filterData) {
                arrNames.add(filterData.name);
                arrFilterOptions.add(filterData);
            }
        }
        Forgotpassword_Dialog frag = new Forgotpassword_Dialog();
        frag.mListener = this;
        frag.setDate(R.layout.date_dialog, this, 5, arrNames, "Filter By");
        frag.show(getFragmentManager(), "");
    }

    @Override
    public void onSubmit(int arg) {

    }

    @Override
    public void onValueSubmitted(int action, String strName, int pos) {
        if (action == 5) {
            int tab = tabLayout.getSelectedTabPosition();
            // This uses the options built when the dialog opened, and the tab reloads from its
            // first page with the new filter.
            selectedFilters[tab] = arrFilterOptions.get(pos);
            showTab(tab);
        }
    }
}
