package com.drasara.yoyomobile;

import android.widget.LinearLayout;

import com.drasara.yoyomobile.activities.LoginOptionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends YoyoTestBase {
    @Test
    public void launcherLoadsBanners() {
        LoginOptionsActivity activity = Robolectric.buildActivity(LoginOptionsActivity.class).setup().get();
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots_Banners);
        waitFor(() -> dots.getChildCount() > 0);
        assertEquals(3, dots.getChildCount());
    }
}
