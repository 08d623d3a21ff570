package com.drasara.yoyomobile.activities;

import android.view.View;

import com.drasara.yoyomobile.models.Categories;
import com.drasara.yoyomobile.models.FilterData;

import java.util.ArrayList;

/**
 * The videos of a channel or home section ("selectedCid"), filtered by "FilterText" where given,
 * as one paged grid without tabs; a tile plays its video.
 */
public class SuggestedVideosActivity extends CategoryTabsActivity {

    @Override
    void loadTabs(ArrayList<Categories> arrCategories, int selectedTab) {
        txtTitle.setText("Suggested Videos");
        tabLayout.setVisibility(View.GONE);

        Categories category = new Categories(getIntent().getStringExtra("selectedCid"), "Videos", "", "", "");
        category.setShowTitle("true");
        arrTabs = new ArrayList<>();
        arrTabs.add(category);

        String strFilter = getIntent().getStringExtra("FilterText");
        FilterData filter = new FilterData();
        filter.name = filter.value = strFilter == null ? "" : strFilter;
        selectedFilters = new FilterData[]{filter};
        showTab(0);
    }
}
