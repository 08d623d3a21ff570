/*
 * Robolectric tests of the phone and tablet home screens. openHome stores a logged-in user and
 * three languages in UserSessionManager, builds the screen and waits until the listing holds two
 * sections; sections and sectionList reach into that listing, and other test classes reuse them.
 * The tests check category and tile counts, the no-data view for an empty SectionsModel, the More
 * link and tile clicks, the language dialog and the toolbar menu targets.
 */
package com.drasara.yoyomobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.activities.ContactUsActivity;
import com.drasara.yoyomobile.activities.FeedbackActivity;
import com.drasara.yoyomobile.activities.HomeScreenActivity;
import com.drasara.yoyomobile.activities.HomeScreenTabletActivity;
import com.drasara.yoyomobile.activities.MusicTabsActivity;
import com.drasara.yoyomobile.activities.MyyoyoActivity;
import com.drasara.yoyomobile.activities.SuggestedVideosActivity;
import com.drasara.yoyomobile.fragments.HomeScreenContentFragment;
import com.drasara.yoyomobile.fragments.HomeScreenContentTabletFragment;
import com.drasara.yoyomobile.models.SectionsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screens, their sections, More, playing a tile, the language choice and the menu. */
public class HomeTest extends YoyoTestBase {

    /** The home screen of the logged-in demo user, loaded. */
    static <T extends HomeScreenActivity> T openHome(Class<T> screen) {
        // The session is filled before the activity is built so its values are in place when the
        // screen starts.
        UserSessionManager session = new UserSessionManager(RuntimeEnvironment.getApplication());
        session.setUserID("1");
        session.setUserEmail("demo@yoyo.example");
        session.saveLanguagesNew(new ArrayList<>(Arrays.asList("English", "Hindi", "Tamil")));
        T home = Robolectric.buildActivity(screen).setup().get();
        // Two children in the listing means both sections of the home answer have been added.
        waitFor(() -> sections(home) != null && sections(home).getChildCount() == 2);
        return home;
    }

    static ViewGroup sections(HomeScreenActivity home) {
        return home.findViewById(R.id.listing);
    }

    static RecyclerView sectionList(HomeScreenActivity home, int section) {
        // Each section row holds its own list under the same id, so the row is chosen first.
        return sections(home).getChildAt(section).findViewById(R.id.mPopularList_videos);
    }

    /** The sections fragment of a home answer that holds no sections shows the no-data text. */
    static void noSectionsShowTheNoDataText(HomeScreenActivity home, Fragment fragment) {
        Bundle bundle = new Bundle();
        // A new SectionsModel has an empty data list, which is exactly the no-sections case.
        bundle.putParcelable("JsonObject", new SectionsModel());
        fragment.setArguments(bundle);
        // commitNow runs the replacement at once, so the no-data view can be checked on the next
        // line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        assertTrue(home.findViewById(R.id.HomeSections_NodataFound).isShown());
    }

    @Test
    public void phoneHomeShowsCategoriesAndSections() {
        HomeScreenActivity home = openHome(HomeScreenActivity.class);

        RecyclerView categories = home.findViewById(R.id.recyclerView_categories);
        // The answer yields 4 categories, 6 tiles in the first section and 4 in the second.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals("Movies", ((TextView) categories.getChildAt(0).findViewById(R.id.textView_CategoryproductNamerow)).getText());
        assertEquals("Popular Movies", ((TextView) sections(home).getChildAt(0).findViewById(R.id.mPopular_videos_title)).getText());
        assertEquals(6, sectionList(home, 0).getAdapter().getItemCount());
        assertEquals(4, sectionList(home, 1).getAdapter().getItemCount());
        noSectionsShowTheNoDataText(home, new HomeScreenContentFragment());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletHomeShowsTheTabletSections() {
        HomeScreenTabletActivity home = openHome(HomeScreenTabletActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeScreenContentTabletFragment);
        assertEquals("Trending Now", ((TextView) sections(home).getChildAt(1).findViewById(R.id.mPopular_videos_title)).getText());
        noSectionsShowTheNoDataText(home, new HomeScreenContentTabletFragment());
    }

    @Test
    public void moreOpensSuggestedVideosAndATilePlaysItsVideo() {
        HomeScreenActivity home = openHome(HomeScreenActivity.class);
        // More on the first section passes that section's id, c1, as selectedCid.
        sections(home).getChildAt(0).findViewById(R.id.mPopularVideoListMore).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(SuggestedVideosActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("c1", more.getStringExtra("selectedCid"));

        // A tile starts an ACTION_VIEW intent for its video link, with the tile name as
        // EXTRA_TITLE.
        sectionList(home, 0).getChildAt(0).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.tvservice.example/watch?v=mv01", play.getDataString());
        assertEquals("Movie 1", play.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void choosingALanguageReloadsHomeInIt() {
        HomeScreenActivity home = openHome(HomeScreenActivity.class);
        home.findViewById(R.id.app_bar_home_language_change).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview_language) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView languages = dialog.findViewById(R.id.listview_language);
        assertEquals(3, languages.getAdapter().getCount());
        // Picking the second of the three languages, Hindi, and submitting stores it as the user
        // language and reloads the sections.
        languages.getAdapter().getView(1, null, languages).performClick();
        dialog.findViewById(R.id.imageview_SubmitLanguage).performClick();

        assertEquals("Hindi", new UserSessionManager(home).getUserLanguage());
        // Trending Now holds 2 Hindi items of its 5.
        waitFor(() -> sections(home).getChildCount() == 2 && sectionList(home, 1).getAdapter().getItemCount() == 2);
    }

    @Test
    public void theMenuOpensMyYoyoMusicFeedbackAndContactUs() {
        HomeScreenActivity home = openHome(HomeScreenActivity.class);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // items and screens are parallel arrays: the menu item at index i must start the activity
        // at the same index.
        int[] items = {R.id.menu_myyoyo, R.id.menu_music, R.id.menu_feedback, R.id.menu_contactus};
        Class<?>[] screens = {MyyoyoActivity.class, MusicTabsActivity.class, FeedbackActivity.class, ContactUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the menu item as if it were tapped, with flags 0.
            toolbar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
