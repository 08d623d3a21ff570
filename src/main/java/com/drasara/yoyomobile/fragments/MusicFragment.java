/*
 * Shows a paged grid of videos or channel tiles that it fetches as JSON with Volley. onCreateView
 * reads the fragment arguments and requests the first page. Each response parses its items into
 * the shared arrBuzzData list and passes that list to initList, which builds the grid and adapter
 * once and only refreshes them on later pages. A scroll listener asks for the next 20 rows through
 * rstart/rend when the bottom is reached and canLoadMoreData allows it, and each response sets
 * that flag again from respCount and totalCount.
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
import com.drasara.yoyomobile.activities.MusicTabsActivity;
import com.drasara.yoyomobile.activities.SuggestedVideosActivity;
import com.drasara.yoyomobile.adapters.VideoPostAdapter;
import com.drasara.yoyomobile.interfaces.OnItemClickListener;
import com.drasara.yoyomobile.models.Movies;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicFragment extends Fragment {
    private RecyclerView mList_videos = null;
    private VideoPostAdapter adapter = null;
    YoyoApplication mApplication;
    ProgressDialog progressDialog;
    ArrayList<Movies> arrBuzzData;
    TextView txtNodata;
    /**
     * Gates the scroll listener's page requests. It is cleared before each page is fetched and set
     * again only by a response that shows the server still has rows.
     */
    boolean canLoadMoreData = false;
    /**
     * respCount adds up the item counts reported by every response, while totalCount is replaced
     * by the server's latest total; rStart and rEnd begin at 1 and 20 and move forward by 20 for
     * each page, giving 21 and 40 next.
     */
    int respCount = 0, totalCount, rStart = 1, rEnd = 20;
    LinearLayoutManager linearLayoutManager;
    /**
     * Refreshed from the layout manager on every downward scroll to find out whether the last row
     * is on screen.
     */
    int totalItemCount = 1, firstVisiblesItems = 0, visibleItemCount;
    /**
     * strUrl loads the first page, stUrlWoParams is the base that later pages append rstart and
     * rend to, showContentAs picks what a tap does, and strSelectedFilter is forwarded with
     * channel taps.
     */
    String strUrl, showContentAs, stUrlWoParams, strSelectedFilter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buzz, container, false);
        mList_videos = v.findViewById(R.id.mList_videos);
        txtNodata = v.findViewById(R.id.Buzz_NodataFound);
        // The cast succeeds only because the app's Application object is a YoyoApplication.
        mApplication = (YoyoApplication) FacebookSdk.getApplicationContext();
        progressDialog = MyCustomProgressDialog.ctor(getActivity());
        // A transparent window leaves only the custom dialog content visible, and because the
        // dialog can't be cancelled it stays up until the response or error handler dismisses it.
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);

        arrBuzzData = new ArrayList<>();
        if (getArguments() != null) {
            // A missing showContentAs becomes "", but a missing URL leaves strUrl null.
            showContentAs = getArguments().getString("showContentAs", "");
            strUrl = getArguments().getString("URL");
            strSelectedFilter = getArguments().getString("Filter");
            stUrlWoParams = getArguments().getString("URLwoParams");

        }
        // Without a connection only a toast is shown, and nothing here retries, so the grid stays
        // empty.
        if (isNetworkAvailable()) {
            getMusicTabsdata(strUrl);
        } else {
            Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_LONG).show();
        }


        return v;

    }

    //Initialize the complete configuration of video list
    private void initList(final ArrayList<Movies> todoItems) {

        // A later page only grows the list that the grid's adapter already holds, so the grid
        // keeps its place and its one scroll listener.
        if (adapter != null && mList_videos.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Two columns on phones, four when the isTablet resource is true.
        int scrSize = 2;
        if (getResources().getBoolean(R.bool.isTablet)) {

            scrSize = 4;
        }
        mList_videos.setLayoutManager(new GridLayoutManager(getActivity(), scrSize));
        // GridLayoutManager extends LinearLayoutManager, so this cast holds and gives the scroll
        // listener its position queries.
        linearLayoutManager = (LinearLayoutManager) mList_videos.getLayoutManager();

        adapter = new VideoPostAdapter(getActivity(), todoItems, new OnItemClickListener() {
            @Override
            public void onItemClick(Movies movies) {
                // In ChannelTiles mode a tap opens the channel's suggestions with its id and the
                // current filter. In any other mode the video id in link1 is played by the host
                // activity, which must be a MusicTabsActivity for the cast to work.
                if (showContentAs.equalsIgnoreCase("ChannelTiles")) {

                    Intent intent = new Intent(getActivity(), SuggestedVideosActivity.class);
                    intent.putExtra("selectedCid", movies.getid());
                    intent.putExtra("FilterText", strSelectedFilter);
                    startActivity(intent);

                } else {
                    ((MusicTabsActivity) getActivity()).playVideo(movies.getlink1(), movies.getName());
                }
            }
        });

        // The adapter holds the whole accumulated list, so earlier pages stay visible.
        mList_videos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Later pages return early above, so this listener is added only once per adapter and a
        // single threshold crossing can't queue duplicate listeners.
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


                    // The end is reached when the first visible position plus the visible child
                    // count reaches the item count, for example 6 + 14 >= 20.
                    if ((visibleItemCount + firstVisiblesItems) >= totalItemCount) {
                        // The server has rows not yet received while totalCount is above
                        // respCount, for example 60 > 40.
                        if (canLoadMoreData && (totalCount > respCount)) {

                            rStart = rStart + 20;
                            rEnd = rEnd + 20;
                            // Clearing the flag before the request stops further scroll events
                            // during the fetch from asking for the same page again.
                            canLoadMoreData = false;
                            // For the second page this appends "&rstart=21&rend=40".
                            String pagedUrl = (stUrlWoParams + "&rstart=" + rStart + "&rend=" + rEnd);


                            if (isNetworkAvailable()) {
                                getMusicTabsdata(pagedUrl);
                            } else {
                                Toast.makeText(getActivity(), "Please check your Internet", Toast.LENGTH_LONG).show();
                            }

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

    private void getMusicTabsdata(String patchUrl) {
        try {

            // Shown before the request is queued; it is dismissed in the success handler's finally
            // block or in the error listener.
            progressDialog.show();

            StringRequest sr = new StringRequest(Request.Method.GET, patchUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with no "status" key changes nothing apart from dismissing the
                        // dialog.
                        if (jsonObject.has("status")) {

                            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                txtNodata.setVisibility(View.GONE);
                                JSONObject array_response = jsonObject.getJSONObject("response");

                                // The reported count adds to the running respCount, so after two
                                // pages of 20 it is 40.
                                respCount = respCount + array_response.getInt("respCount");
                                totalCount = array_response.getInt("totalCount");
                                JSONArray jsonArray = array_response.getJSONArray("data");
                                Movies obj;
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        obj = new Movies();
                                        JSONObject jdata = jsonArray.getJSONObject(i);
                                        if (jdata.has("isSubscribed"))
                                            obj.isSubscribed = jdata.getString("isSubscribed");
                                        // "name" is read without a has() check, so if it is
                                        // missing a JSONException jumps to the catch below. Items
                                        // already added to the list stay there, but initList is
                                        // not called for that page.
                                        obj.name = jdata.getString("name");
                                        if (jdata.has("image1"))
                                            obj.image1 = jdata.getString("image1");
                                        if (jdata.has("channel"))
                                            obj.channel = jdata.getString("channel");
                                        else if (jdata.has("isChannel")) {
                                            obj.channel = jdata.getString("isChannel");
                                        }
                                        if (jdata.has("link1")) {
                                            // Keeps the text between the first and second "=" with
                                            // all spaces removed, e.g. "watch?v=ab c" gives "abc".
                                            // A link with no "=" gives an empty id.
                                            String strSplit[] = jdata.getString("link1").split("=");
                                            obj.link1 = strSplit.length > 1 ? strSplit[1].replace(" ", "") : "";

                                        } else {
                                            obj.link1 = "";
                                        }
                                        if (jdata.has("isVideo"))
                                            obj.isVideo = jdata.getString("isVideo");
                                        else
                                            obj.isVideo = "";
                                        if (jdata.has("language"))
                                            obj.language = jdata.getString("language");
                                        // The id is taken from "vid" for videos or "cid" for
                                        // channels, and the channel tap sends it on as
                                        // selectedCid.
                                        if (jdata.has("vid"))
                                            obj.id = jdata.getString("vid");
                                        else if (jdata.has("cid"))
                                            obj.id = jdata.getString("cid");

                                        if (jdata.has("isPremium"))
                                            obj.isPremium = jdata.getString("isPremium");


                                        arrBuzzData.add(obj);
                                    }

                                    initList(arrBuzzData);

                                    // A totalCount of 10 or less turns off paging even when fewer
                                    // rows have arrived. When respCount is larger than totalCount
                                    // none of the branches matches, and the flag keeps the false
                                    // value it was given before the request.
                                    if (totalCount <= 10) {
                                        canLoadMoreData = false;


                                    } else if (totalCount > respCount) {
                                        canLoadMoreData = true;


                                    } else if (totalCount == respCount) {
                                        canLoadMoreData = false;


                                    }

                                } else {

                                    // A page with no data empties the whole list, earlier pages
                                    // included, and shows the no-data text.
                                    arrBuzzData.clear();
                                    initList(arrBuzzData);
                                    txtNodata.setVisibility(View.VISIBLE);
                                }


                            } else {
                                // A status other than "true" also empties the grid, shows the
                                // no-data text and toasts the server's "message".
                                arrBuzzData.clear();
                                initList(arrBuzzData);
                                txtNodata.setVisibility(View.VISIBLE);

                                String strMsg = jsonObject.getString("message");
                                Toast.makeText(getActivity(), strMsg, Toast.LENGTH_LONG).show();

                            }


                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and canLoadMoreData stays false, so
                        // paging stops.
                        e.printStackTrace();

                    } finally {
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors only dismiss the dialog. canLoadMoreData stays false, so a
                    // failed page ends paging until the view is created again.
                    progressDialog.dismiss();
                }


            });


            // Sent through the application-wide Volley queue, which calls the listeners on the
            // main thread, so they can change views directly.
            YoyoApplication.getInstance().getRequestQueue().add(sr);

        } catch (
                Exception e)

        {

            e.printStackTrace();
        }

    }

    /**
     * True only when there is an active network that reports itself connected. It calls
     * getActivity(), so it needs the fragment to be attached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
