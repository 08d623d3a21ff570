package com.drasara.yoyomobile.activities;

import android.support.v4.app.Fragment;

import com.drasara.yoyomobile.fragments.YoyoBuzzFragment;
import com.drasara.yoyomobile.models.Categories;

import java.util.ArrayList;

/**
 * The buzz sub-tabs of the tapped category: one YoyoBuzzFragment grid per category of its
 * buzzData, titled "TabTitle".
 */
public class AllSubtabsActivity extends CategoryTabsActivity {

    @Override
    void loadTabs(ArrayList<Categories> arrCategories, int selectedTab) {
        showTabs(arrCategories.get(selectedTab).buzzData, 0);
    }

    @Override
    Fragment newTabFragment() {
        return new YoyoBuzzFragment();
    }
}
