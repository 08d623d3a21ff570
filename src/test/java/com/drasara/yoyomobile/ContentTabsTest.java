/*
 * Robolectric tests that open screens from the home screen's category row, wait for each tab's
 * grid to fill, and then click tiles, tabs and filter options and check the activity each click
 * starts. openCategory builds on HomeTest.openHome, and grid polls through waitFor until the
 * adapter holds an exact count. pageOn scrolls a 20-item grid past its end and checks that the
 * next 4 items join the same adapter.
 */
package com.drasara.yoyomobile;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import com.drasara.yoyomobile.activities.AllSubtabsActivity;
import com.drasara.yoyomobile.activities.CategoryTabsActivity;
import com.drasara.yoyomobile.activities.HomeScreenActivity;
import com.drasara.yoyomobile.activities.MusicTabsActivity;
import com.drasara.yoyomobile.activities.SuggestedVideosActivity;
import com.drasara.yoyomobile.adapters.VideoPostAdapter;
import com.drasara.yoyomobile.models.Movies;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category, buzz and music tabs, suggested videos, paging, filters and playing. */
public class ContentTabsTest extends YoyoTestBase {

    /** The screen that tapping the home screen's category row opens. */
    static <T extends Activity> T openCategory(int row, Class<T> expected) {
        // Opening home first stores the session and loads the sections, so the category row has
        // laid-out children to click.
        HomeScreenActivity home = HomeTest.openHome(HomeScreenActivity.class);
        RecyclerView categories = home.findViewById(R.id.recyclerView_categories);
        // getChildAt indexes laid-out children, so row must be a visible row.
        categories.getChildAt(row).performClick();
        // The click only records the intent. The target screen is built from that intent here so
        // its extras reach the new activity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The grid of the shown tab once it holds count items. */
    static RecyclerView grid(Activity screen, int count) {
        // The view is looked up again on each check because the tab's fragment may create the list
        // after setup. The equality is exact, so a grid that has already paged past count does not
        // match.
        waitFor(() -> screen.findViewById(R.id.mList_videos) != null
                && ((RecyclerView) screen.findViewById(R.id.mList_videos)).getAdapter() != null
                && ((RecyclerView) screen.findViewById(R.id.mList_videos)).getAdapter().getItemCount() == count);
        return screen.findViewById(R.id.mList_videos);
    }

    static String tileName(RecyclerView grid, int position) {
        // position is a child index, which equals the adapter position only while the grid sits at
        // its top.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.poster_description_text)).getText().toString();
    }

    @Test
    public void categoryTabsPageOnWhenScrolledToTheEnd() {
        CategoryTabsActivity screen = openCategory(0, CategoryTabsActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("Movies", ((TextView) screen.findViewById(R.id.textview_appBarlogo_Titttle)).getText());

        RecyclerView grid = grid(screen, 20);
        assertEquals("Movie 1", tileName(grid, 0));
        // The next page comes through the app's one request queue.
        long dispatchers = networkDispatchers();
        grid = pageOn(screen, grid);
        // Each started Volley queue runs its own NetworkDispatcher threads, so a second queue for
        // the next page would raise this count.
        assertEquals(dispatchers, networkDispatchers());

        // Position 23 is the last of 24 items, the fourth item of the second page.
        grid.scrollToPosition(23);
        waitFor(() -> true);
        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(23);
        last.itemView.performClick();
        assertEquals("https://www.tvservice.example/watch?v=mv24", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    static long networkDispatchers() {
        // Counts live NetworkDispatcher threads across the whole JVM, including those of any other
        // queue still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Scrolls a grid of 20 to its end: the next 4 items join the same grid, which stays where it was. */
    static RecyclerView pageOn(Activity screen, RecyclerView grid) {
        RecyclerView.Adapter<?> firstPage = grid.getAdapter();
        // The scroll distance is far longer than 20 tiles, so the grid reaches its end whatever
        // the tile height.
        grid.scrollBy(0, 100000);
        RecyclerView next = grid(screen, 24);
        // assertSame checks identity, so swapping in a new adapter holding all 24 items would fail
        // here.
        assertSame(firstPage, next.getAdapter());
        // A first visible position above 0 shows the grid was not reset to the top after the
        // append.
        assertTrue(((LinearLayoutManager) next.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        return next;
    }

    @Test
    public void aRecycledTileShowsTheNameOfItsNewItem() {
        // Binding position 0 and then position 1 into the same holder mimics recycling: the
        // caption hidden for the empty name must become visible again for the named item.
        Movies unnamed = new Movies();
        unnamed.setName("");
        Movies named = new Movies();
        named.setName("Movie 2");
        VideoPostAdapter adapter = new VideoPostAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(unnamed, named)), movie -> {
        });
        VideoPostAdapter.YoutubePostHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        TextView caption = holder.itemView.findViewById(R.id.poster_description_text);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, caption.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Movie 2", caption.getText().toString());
    }

    @Test
    public void aChannelTileOpensItsSuggestedVideos() {
        // Row 1 opens the same tab activity but with its second tab selected.
        CategoryTabsActivity screen = openCategory(1, CategoryTabsActivity.class);
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        RecyclerView channels = grid(screen, 3);
        // Channels show no titles.
        assertEquals("", tileName(channels, 0));
        // The clicked channel's id goes out as selectedCid, and SuggestedVideosActivity is then
        // built with that intent.
        channels.getChildAt(0).performClick();
        Intent suggested = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuggestedVideosActivity.class.getName(), suggested.getComponent().getClassName());
        assertEquals("ch1", suggested.getStringExtra("selectedCid"));

        SuggestedVideosActivity videos = Robolectric.buildActivity(SuggestedVideosActivity.class, suggested).setup().get();
        RecyclerView grid = grid(videos, 3);
        assertEquals("Morning News", tileName(grid, 0));
        // The second tile plays its own link, not the first tile's link.
        grid.getChildAt(1).performClick();
        assertEquals("https://www.tvservice.example/watch?v=n2", shadowOf(videos).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFilterOptionReloadsTheTabWithIt() {
        CategoryTabsActivity screen = openCategory(0, CategoryTabsActivity.class);
        grid(screen, 20);
        TextView filter = screen.findViewById(R.id.textView_filter);
        assertTrue(filter.isShown());
        filter.performClick();
        // The dialog exists only after the click, so the test polls until the latest dialog holds
        // the option list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview_choosedate) != null);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listview_choosedate);
        assertEquals(2, options.getAdapter().getCount());
        // The list is not laid out, so the row the adapter builds for position 1 is clicked
        // directly; the checks below show that this picks Hindi.
        options.getAdapter().getView(1, null, options).performClick();

        // 8 of the 24 movies are in Hindi.
        RecyclerView grid = grid(screen, 8);
        // Movie 4 following Movie 1 shows the filtered grid keeps the original order while
        // dropping the other items.
        assertEquals("Movie 1", tileName(grid, 0));
        assertEquals("Movie 4", tileName(grid, 1));
        // The filter also reaches the replacement fragment through its "Filter" argument.
        assertEquals("Hindi", screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getString("Filter"));
    }

    @Test
    public void buzzSubTabsShowTheBuzzCategories() {
        // Row 2 opens the buzz screen, whose first tab shows 5 items and whose second tab shows
        // 20.
        AllSubtabsActivity screen = openCategory(2, AllSubtabsActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Trending", tabs.getTabAt(0).getText());
        assertEquals("Yoyo Buzz", ((TextView) screen.findViewById(R.id.textview_appBarlogo_Titttle)).getText());
        assertEquals("Trending 1", tileName(grid(screen, 5), 0));

        // Selecting the second tab brings up a new grid, so grid is awaited again with that tab's
        // count.
        tabs.getTabAt(1).select();
        RecyclerView celebrity = grid(screen, 20);
        celebrity.getChildAt(0).performClick();
        assertEquals("https://www.tvservice.example/watch?v=ce1", shadowOf(screen).getNextStartedActivity().getDataString());
        // Paging to 24 items works on this tab in the same way.
        pageOn(screen, celebrity);
    }

    @Test
    public void musicTabsComeFromTheServer() {
        // Built without an intent; the tab titles themselves come from the server answer.
        MusicTabsActivity screen = Robolectric.buildActivity(MusicTabsActivity.class).setup().get();
        RecyclerView hits = grid(screen, 4);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("Top Hits", tabs.getTabAt(0).getText());
        assertEquals("Classics", tabs.getTabAt(1).getText());
        hits.getChildAt(0).performClick();
        assertEquals("https://www.tvservice.example/watch?v=hit1", shadowOf(screen).getNextStartedActivity().getDataString());

        tabs.getTabAt(1).select();
        RecyclerView classics = grid(screen, 20);
        assertEquals("Classic 1", tileName(classics, 0));
        pageOn(screen, classics);
    }
}
