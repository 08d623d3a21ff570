/*
 * Shows a paged grid of videos or channels fetched as JSON through Volley, and loads more pages as
 * the user scrolls to the end. onCreateView reads the URLs and display mode from the arguments and
 * requests the first page. getYoyoBuzzTabsdata parses each response into Movies appended to
 * arrBuzzData, then calls initList, which builds the grid and adapter once and afterwards only
 * refreshes them. The scroll listener added in initList asks stUrlWoParams for the next 20-item
 * window when the end is reached and canLoadMoreData is set, and the response handler sets that
 * flag again from respCount and totalCount. A non-cancelable progress dialog covers each request
 * and is closed when the response is handled or the request fails.
 */
package com.drasara.yoyomobile.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.drasara.yoyomobile.activities.AllSubtabsActivity;
import com.drasara.yoyomobile.activities.SuggestedVideosActivity;
import com.drasara.yoyomobile.adapters.VideoPostAdapter;
import com.drasara.yoyomobile.interfaces.OnItemClickListener;
import com.drasara.yoyomobile.models.Movies;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoyoBuzzFragment extends Fragment
{

    YoyoApplication mApplication;
    ProgressDialog progressDialog;
    String strUrl, strSelectedFilter, showContentAs, stUrlWoParams;
    ArrayList<Movies> arrBuzzData;
    TextView txtNodata;
    private RecyclerView mList_videos = null;
    private VideoPostAdapter adapter = null;
    /**
     * totalCount is replaced by each response; visibleItemCount is scratch space for the scroll
     * check.
     */
    int totalCount, visibleItemCount;
    /**
     * Gate for paging: cleared before each paged request so that repeated scroll events fire only
     * one request, and set again by the response when more items remain.
     */
    boolean canLoadMoreData = false;
    /**
     * Running sum of the respCount values of all responses so far, compared with totalCount to
     * decide whether more pages exist.
     */
    int respCount = 0;
    /**
     * rStart and rEnd bound the 20-item window of the last paged request. Each page adds 20 to
     * both, so the first paged request asks for 21 to 40.
     */
    int rStart = 1;
    int rEnd = 20;
    /**
     * Scratch values refreshed on each downward scroll, used only for the end-of-list test.
     */
    int totalItemCount = 1;
    int firstVisiblesItems = 0;
    /**
     * The grid's layout manager, seen through its LinearLayoutManager base for the position
     * queries in the scroll listener.
     */
    LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_buzz, container, false);

        mList_videos = rootView.findViewById(R.id.mList_videos);
        txtNodata = rootView.findViewById(R.id.Buzz_NodataFound);

        mApplication = (YoyoApplication) FacebookSdk.getApplicationContext();
        // Not cancelable, so the user can't dismiss it while a request runs; the response and
        // error listeners close it.
        progressDialog = MyCustomProgressDialog.ctor(getActivity());
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        arrBuzzData = new ArrayList<>();

        // showContentAs falls back to an empty string when its key is absent, while the other
        // three values stay null if missing.
        if (getArguments() != null) {
            showContentAs = getArguments().getString("showContentAs", "");
            strUrl = getArguments().getString("URL");
            strSelectedFilter = getArguments().getString("Filter");
            stUrlWoParams = getArguments().getString("URLwoParams");
        }

        // Only the first page is requested here; later pages come from the scroll listener added
        // in initList.
        if (isNetworkAvailable()){
            getYoyoBuzzTabsdata(strUrl);
        }else {
            Toast.makeText(getActivity(),"Please check your Internet",Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    private void initList(ArrayList<Movies> moviesArrayList) {

        // A later page only grows the list that the grid's adapter already holds, so the grid
        // keeps its place and its one scroll listener.
        if (adapter != null && mList_videos.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Four columns on tablets and two otherwise, chosen from a boolean resource.
        int number = (getResources().getBoolean(R.bool.isTablet)) ? 4 : 2;

        mList_videos.setLayoutManager(new GridLayoutManager(getActivity(), number));
        // GridLayoutManager extends LinearLayoutManager, so this cast holds and gives the scroll
        // listener findFirstVisibleItemPosition.
        linearLayoutManager = (LinearLayoutManager) mList_videos.getLayoutManager();

        adapter = new VideoPostAdapter(getActivity(), moviesArrayList ,new OnItemClickListener() {

            @Override
            public void onItemClick(Movies item) {
            // ChannelTiles mode opens the tapped channel's videos, passing its id and the current
            // filter. Any other mode asks the host activity, which must be an AllSubtabsActivity,
            // to play the video by the id kept in link1.
            if(showContentAs.equalsIgnoreCase("ChannelTiles")) {
                Intent intent = new Intent(getActivity(), SuggestedVideosActivity.class);
                intent.putExtra("selectedCid", item.getid());
                intent.putExtra("FilterText", strSelectedFilter);
                startActivity(intent);
            }else{
                ((AllSubtabsActivity)getActivity()).playVideo(item.getlink1(),item.getName());
            }
            }
        });
        mList_videos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Added only on the first call, because later calls return early, so exactly one listener
        // drives paging.
        mList_videos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0){
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // True when the last visible position reaches the end. For example, 6 children
                    // visible from position 34 in a list of 40 items gives 40 >= 40.
                    if ((visibleItemCount + firstVisiblesItems) >= totalItemCount) {
                        if(canLoadMoreData && (totalCount > respCount)){
                            rStart = rStart + 20;
                            rEnd = rEnd + 20;

                            // Cleared before the request, so further scroll events do nothing
                            // until the response decides whether more items remain.
                            canLoadMoreData = false;
                            // The window is appended with '&' as extra query parameters. For
                            // example, rStart 21 and rEnd 40 add &rstart=21&rend=40.
                            String pagedUrl = stUrlWoParams + "&rstart=" + rStart + "&rend=" + rEnd;

                            if(isNetworkAvailable()){
                                getYoyoBuzzTabsdata(pagedUrl);
                            }else {
                                Toast.makeText(getActivity(),"Please check your Internet",Toast.LENGTH_LONG).show();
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



    /**
     * Fetches one page with a Volley GET on the application's request queue. The result arrives
     * later on the listeners below, which parse it into arrBuzzData and refresh the grid.
     */
    private void getYoyoBuzzTabsdata(String strUrl)
    {
        Response.Listener<String> responseListener ;
        Response.ErrorListener errorListener ;

        try {
            progressDialog.show();
            responseListener = new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A response without a status key changes nothing except closing the
                        // dialog.
                        if (object.has("status")) {
                            // The status is compared as text, so a JSON true and the string "true"
                            // in any letter case both count.
                            boolean status = object.getString("status").equalsIgnoreCase("true");
                            if (status) {
                                txtNodata.setVisibility(View.GONE);
                                JSONObject jsonObjectResponse = object.getJSONObject("response");
                                // respCount adds up across pages while totalCount is replaced, so
                                // after pages of 20, 20 and 5 items respCount is 45.
                                respCount = respCount + jsonObjectResponse.getInt("respCount");
                                totalCount = jsonObjectResponse.getInt("totalCount");
                                JSONArray data = jsonObjectResponse.getJSONArray("data");

                                if(data.length() > 0){

                                    for (int j = 0; j < data.length(); j++)
                                    {
                                        Movies data_store = new Movies();
                                        JSONObject data_object = data.getJSONObject(j);
                                        if (data_object.has("isSubscribed") )
                                        {
                                            data_store.setisSubscribed(data_object.getString("isSubscribed"));
                                        }

                                        // name is required: getString throws when it is absent,
                                        // which ends the parsing of this response in the catch
                                        // below.
                                        data_store.setName(data_object.getString("name"));

                                        if (data_object.has("image1"))
                                        {
                                            data_store.setimage1(data_object.getString("image1"));
                                        }
                                        // The channel flag comes from channel, else from
                                        // isChannel; in the same way the id below comes from vid,
                                        // else from cid.
                                        if (data_object.has("channel"))
                                        {
                                            data_store.setchannel(data_object.getString("channel"));
                                        }else if(data_object.has("isChannel")){
                                            data_store.setchannel(data_object.getString("isChannel"));
                                        }


                                        if(data_object.has("link1")){
                                            // Keeps the text after the first "=" up to any second
                                            // one, with spaces removed: "v=ab c" gives "abc". A
                                            // value without "=" gives an empty id.
                                            String[] links = data_object.getString("link1").split("=");
                                            data_store.setlink1(links.length > 1 ? links[1].replace(" ","") : "");
                                        }else {
                                            data_store.setlink1("");
                                        }

                                        // A missing isVideo is stored as an empty string rather
                                        // than left null.
                                        if (data_object.has("isVideo"))
                                        {
                                            data_store.setisVideo(data_object.getString("isVideo"));
                                        }else {
                                            data_store.setisVideo("");
                                        }

                                        if (data_object.has("language"))
                                        {
                                            data_store.setlanguage(data_object.getString("language"));

                                        }


                                        if (data_object.has("vid"))
                                        {
                                            data_store.setid(data_object.getString("vid"));

                                        }else if(data_object.has("cid")){
                                            data_store.setid(data_object.getString("cid"));
                                        }

                                        if (data_object.has("isPremium"))
                                        {
                                            data_store.setisPremium(data_object.getString("isPremium"));
                                        }

                                        arrBuzzData.add(data_store);
                                    }

                                    // The grid shows the whole accumulated list, not just this
                                    // page.
                                    initList(arrBuzzData);

                                    // With totalCount 45, the first page leaves respCount at 20
                                    // and enables paging, and the third page brings it to 45 and
                                    // stops paging. Ten or fewer items never page, and if
                                    // respCount ever exceeds totalCount the flag stays cleared.
                                    if(totalCount <= 10)
                                        canLoadMoreData = false;
                                    else if(totalCount > respCount)
                                        canLoadMoreData = true;
                                    else if(totalCount == respCount)
                                        canLoadMoreData = false;

                                }else {
                                    // An empty page clears the whole list, so the grid is emptied
                                    // and the no-data text is shown.
                                    arrBuzzData.clear();
                                    initList(arrBuzzData);
                                    txtNodata.setVisibility(View.VISIBLE);
                                }
                            } else{
                                // A false status also empties the grid, and then shows the
                                // server's message.
                                arrBuzzData.clear();
                                initList(arrBuzzData);
                                txtNodata.setVisibility(View.VISIBLE);
                                String message = object.getString("message");
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ee) {
                        // JSON errors are only logged; items already added from this response stay
                        // in arrBuzzData.
                        ee.printStackTrace();
                    }finally {
                        // Runs after both successful and failed parsing, so a bad body does not
                        // leave the dialog open.
                        progressDialog.dismiss();
                    }
                }

            };
            errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only the dialog is closed; the grid and the
                    // paging state are left as they were.
                    progressDialog.dismiss();
                }
            };
            StringRequest strReq = new StringRequest(Request.Method.GET, strUrl, responseListener, errorListener);
            YoyoApplication.getInstance().getRequestQueue().add(strReq);
        }
        catch (Exception e)
        {
            // Errors while building or queuing the request are only logged.
            e.printStackTrace();
        }
    }

    /**
     * True when there is an active network that reports itself connected. It needs the fragment to
     * be attached, since it calls getActivity().
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
