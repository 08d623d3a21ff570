/*
 * Shows a grid of video or channel tiles for one category tab and loads them from a server page by
 * page. onCreateView reads the tab's URLs and options from the fragment arguments and fetches the
 * first page. getRemainingTabsdata parses each JSON reply into Movies objects, appends them to
 * arrCatchUp and passes that list to initList. The first initList call builds the grid, the
 * adapter and a scroll listener; the listener fetches the next 20-item window when the user
 * scrolls to the end, gated by canLoadMoreData and by the respCount and totalCount fields that the
 * reply handler updates. Tapping a tile either opens suggested videos or asks the host activity to
 * play it.
 */
package com.drasara.yoyomobile.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.drasara.yoyomobile.CommonUtils.MyCustomProgressDialog;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.YoyoApplication;
import com.drasara.yoyomobile.activities.CategoryTabsActivity;
import com.drasara.yoyomobile.activities.SuggestedVideosActivity;
import com.drasara.yoyomobile.adapters.VideoPostAdapter;
import com.drasara.yoyomobile.interfaces.OnItemClickListener;
import com.drasara.yoyomobile.models.Movies;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    ProgressDialog progressDialog;

    private RecyclerView mList_videos = null;
    private VideoPostAdapter adapter = null;

    TextView txtNodata;
    int tabPosition = 0;
    YoyoApplication mApplication;

    /**
     * Holds every parsed item from all pages loaded so far. It is created in onCreateView and
     * cleared when the server reports a false status or an empty data array.
     */
    ArrayList<Movies> arrCatchUp;
    ArrayList<Movies> arrayListMovies;
    ArrayList<Movies> arrCatchUpDetails;
    ArrayList<Movies> arrayListLiveTv;

    LinearLayoutManager linearLayoutManager;
    /**
     * These scroll figures are refreshed by the scroll listener on each downward scroll.
     */
    int visibleItemCount, totalItemCount = 1, firstVisiblesItems = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buzz, container, false);
        mList_videos = rootView.findViewById(R.id.mList_videos);
        txtNodata = rootView.findViewById(R.id.Buzz_NodataFound);
        mApplication = (YoyoApplication) FacebookSdk.getApplicationContext();
        progressDialog = MyCustomProgressDialog.ctor(getActivity());
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);

        arrCatchUp = new ArrayList<Movies>();
        // Without arguments nothing is fetched, and the grid stays empty.
        if (getArguments() != null) {

            showContentAs = getArguments().getString("showContentAs", "");
            // URL is the first page's address. URLwoParams is the base for later pages, to which
            // the scroll listener appends "&rstart=...&rend=...".
            strUrl = getArguments().getString("URL");
            strSelectedFilter = getArguments().getString("Filter", "");
            tabPosition = getArguments().getInt("TabPosition");
            strShowTitle = getArguments().getString("showTitle");
            stUrlWoParams = getArguments().getString("URLwoParams");

            // When offline, only a toast is shown, and no retry is scheduled.
            if (isNetworkAvailable())
                getRemainingTabsdata(strUrl);
            else
                Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_LONG).show();

        }

        return rootView;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, and true only when the active network
        // reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initList(ArrayList<Movies> arrayList) {
        // A later page only grows the list that the grid's adapter already holds, so the grid
        // keeps its place and its one scroll listener.
        if (adapter != null && mList_videos.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
            return;
        }
        int numberOfColoumns = 2;
        // Tablets, as marked by the isTablet resource, get four columns; other devices get two.
        if (getResources().getBoolean(R.bool.isTablet))
            numberOfColoumns = 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numberOfColoumns);
        mList_videos.setLayoutManager(gridLayoutManager);
        // GridLayoutManager extends LinearLayoutManager, so this cast holds; the scroll listener
        // below uses it to read visible-item positions.
        linearLayoutManager = (LinearLayoutManager) mList_videos.getLayoutManager();
        // The first page builds the adapter over the accumulated list.
        adapter = new VideoPostAdapter(getActivity(), arrayList, new OnItemClickListener() {
            @Override
            public void onItemClick(Movies movies) {
                // Channel tiles open the suggested-videos screen with the tile's id and the
                // current filter. Any other tile is played by the host activity, which therefore
                // must be a CategoryTabsActivity.
                if (showContentAs.equalsIgnoreCase("ChannelTiles")) {
                    Intent intent = new Intent(getActivity(), SuggestedVideosActivity.class);
                    intent.putExtra("selectedCid", movies.getid());
                    intent.putExtra("FilterText", strSelectedFilter);
                    startActivity(intent);
                } else {
                    ((CategoryTabsActivity) getActivity()).playVideo(movies.getlink1(), movies.getName());
                }
            }
        });
        mList_videos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mList_videos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen. For example, a first visible position
                    // of 14 with 6 visible children and 20 items gives 20 >= 20.
                    if ((visibleItemCount + firstVisiblesItems) >= totalItemCount) {
                        // With totalCount 45, the first page brings respCount to 20, so the window
                        // moves to 21–40. The second page brings it to 40, and the window moves to
                        // 41–60. The third page brings it to 45, and loading stops.
                        if (canLoadMoreData && totalCount > respCount) {
                            rStart = rStart + 20;
                            rEnd = rEnd + 20;
                            // Cleared before the request so that further scroll events cannot
                            // start another page while this one is loading. Only a reply that
                            // carries data can set it true again.
                            canLoadMoreData = false;

                            String pagedUrl = stUrlWoParams + "&rstart=" + rStart + "&rend=" + rEnd;
                            if (isNetworkAvailable())
                                getRemainingTabsdata(pagedUrl);
                            else
                                Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Fragment", "onCreate");
    }

    /**
     * respCount sums the item counts reported by every reply, while totalCount is the server's
     * total and is overwritten by each reply.
     */
    int respCount = 0, totalCount;
    /**
     * The 1-based item window sent for the next page; each load moves both ends forward by 20.
     */
    int rStart = 1, rEnd = 20;
    boolean canLoadMoreData = false;
    String strUrl, strSelectedFilter, showContentAs, strShowTitle;
    String stUrlWoParams;

    private void getRemainingTabsdata(String strUrl) {
        try {
            // Shown for every request, whether first page or later; the finally block or the error
            // listener dismisses it.
            progressDialog.show();
            StringRequest contentRequest = new StringRequest(Request.Method.GET, strUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("status")) {
                                    // The status is compared as text, so both a string "true" and
                                    // a boolean true pass, in any letter case.
                                    boolean status = jsonObject.getString("status").equalsIgnoreCase("true");
                                    if (status) {
                                        txtNodata.setVisibility(View.GONE);
                                        JSONObject result = jsonObject.getJSONObject("response");
                                        // Adds this page's count instead of replacing it, so
                                        // respCount tracks the items received across all pages.
                                        respCount = respCount + result.getInt("respCount");
                                        totalCount = result.getInt("totalCount");
                                        JSONArray dataArray = result.getJSONArray("data");
                                        if (dataArray.length() > 0) {
                                            for (int j = 0; j < dataArray.length(); j++) {
                                                Movies mov = new Movies();
                                                JSONObject jobj = dataArray.getJSONObject(j);
                                                if (jobj.has("isSubscribed"))
                                                    mov.isSubscribed = jobj.getString("isSubscribed");
                                                if (jobj.has("name")) {
                                                    // When the showTitle argument is "false", the name
                                                    // is blanked so that tiles show no title.
                                                    if (strShowTitle.equalsIgnoreCase("false"))
                                                        mov.name = "";
                                                    else
                                                        mov.name = jobj.getString("name");
                                                }
                                                if (jobj.has("link1")) {
                                                    // Keeps the text between the first and second '='
                                                    // with spaces removed, so "v=ab c" gives "abc". A
                                                    // link with no '=' gives an empty id.
                                                    String[] links = jobj.getString("link1").split("=");
                                                    mov.link1 = links.length > 1 ? links[1].replace(" ", "") : "";
                                                } else {
                                                    mov.link1 = "";
                                                }
                                                if (jobj.has("isVideo"))
                                                    mov.isVideo = jobj.getString("isVideo");
                                                else
                                                    mov.isVideo = "";
                                                if (jobj.has("image1"))
                                                    mov.image1 = jobj.getString("image1");
                                                if (jobj.has("channel"))
                                                    mov.channel = jobj.getString("channel");
                                                else if (jobj.has("isChannel")) {
                                                    mov.channel = jobj.getString("isChannel");
                                                }
                                                if (jobj.has("language"))
                                                    mov.language = jobj.getString("language");
                                                // Video items carry vid and channel items carry cid;
                                                // vid is checked first, and the result is the id
                                                // passed on when a tile is tapped.
                                                if (jobj.has("vid"))
                                                    mov.id = jobj.getString("vid");
                                                else if (jobj.has("cid"))
                                                    mov.id = jobj.getString("cid");
                                                if (jobj.has("isPremium"))
                                                    mov.isPremium = jobj.getString("isPremium");
                                                arrCatchUp.add(mov);
                                            }
                                            // Called after every page, so the first page builds
                                            // the grid and later pages refresh it.
                                            initList(arrCatchUp);
                                            // A total of 10 or fewer turns paging off even if
                                            // fewer items have arrived. If respCount exceeds
                                            // totalCount, the flag keeps the false value set
                                            // before the request.
                                            if (totalCount <= 10)
                                                canLoadMoreData = false;
                                            else if (totalCount > respCount)
                                                canLoadMoreData = true;
                                            else if (totalCount == respCount)
                                                canLoadMoreData = false;
                                        } else {
                                            // An empty data array empties the whole list,
                                            // including pages already shown, and displays the
                                            // no-data text.
                                            arrCatchUp.clear();
                                            initList(arrCatchUp);
                                            txtNodata.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A false status also empties the list and then shows the
                                        // server's message field as a toast.
                                        arrCatchUp.clear();
                                        initList(arrCatchUp);
                                        txtNodata.setVisibility(View.VISIBLE);
                                        String strMessage = jsonObject.getString("message");
                                        Toast.makeText(getActivity(), strMessage, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                progressDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the progress dialog closes.
                    // canLoadMoreData is left false, so after a failed page scrolling requests no
                    // further page.
                    progressDialog.dismiss();
                }
            });
            // The app's one request queue sends it.
            YoyoApplication.getInstance().getRequestQueue().add(contentRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
