package com.drasara.yoyomobile.activities;

import android.support.v4.app.Fragment;

import com.drasara.yoyomobile.fragments.HomeScreenContentTabletFragment;

/**
 * Tablet home screen: the phone's home screen with the tablet sections fragment.
 */
public class HomeScreenTabletActivity extends HomeScreenActivity {

    @Override
    Fragment newContentFragment() {
        return new HomeScreenContentTabletFragment();
    }
}
