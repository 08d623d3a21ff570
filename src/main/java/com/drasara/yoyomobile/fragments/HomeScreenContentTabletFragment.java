/*
 * Shows one home-screen tab on tablets as a vertical stack of sections, each with a title, a
 * horizontal row of videos and a "more" link. The sections come from the SectionsModel passed in
 * the "JsonObject" argument. onCreateView reads that argument and finds the container and the
 * no-data text; onResume rebuilds every section through getListingView each time the fragment
 * resumes. getListingView adds each section's total to nodataCount, and onResume reads that sum to
 * decide whether the no-data text appears. Tapping a video asks HomeScreenTabletActivity to play
 * it, and the more link opens SuggestedVideosActivity for the section's cid.
 */
package com.drasara.yoyomobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.activities.HomeScreenTabletActivity;
import com.drasara.yoyomobile.activities.SuggestedVideosActivity;
import com.drasara.yoyomobile.adapters.HomeScreenVideoPostAdapter;
import com.drasara.yoyomobile.interfaces.OnItemClickListenerHome;
import com.drasara.yoyomobile.models.SectionContentModel;
import com.drasara.yoyomobile.models.SectionContentObjectModel;
import com.drasara.yoyomobile.models.SectionsModel;

public class HomeScreenContentTabletFragment extends Fragment {

     LinearLayout listing;
     /**
      * Set only from the arguments; onResume dereferences it, so the fragment must be created with
      * a "JsonObject" parcelable.
      */
     SectionsModel sectionsModel;

     /**
      * Sum of the totals of sections built so far; it starts at 0 and getListingView only adds to
      * it.
      */
     int nodataCount = 0;
    TextView txtNodata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home_screen_content, container, false);

        listing = v.findViewById(R.id.listing);
        txtNodata = v.findViewById(R.id.HomeSections_NodataFound);

        Bundle b = getArguments();
        if (b != null) {
            sectionsModel = b.getParcelable("JsonObject");


        }

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps each resume from stacking a second copy of every section.
        listing.removeAllViews();
        if (sectionsModel.data.size() > 0) {


            for (int i = 0; i < sectionsModel.data.size(); i++) {

                listing.addView(getListingView(sectionsModel.data.get(i)));
            }


            // Example: on a first build, totals 0 and 0 leave nodataCount at 0, so the no-data
            // text is appended below the hidden sections; totals 0 and 12 give 12 and it stays
            // hidden.
            if (nodataCount == 0){

                listing.addView(txtNodata);
                txtNodata.setVisibility(View.VISIBLE);

            }else {
                txtNodata.setVisibility(View.GONE);
            }


        } else {

            // removeAllViews above took the no-data text out of the listing too.
            listing.addView(txtNodata);
            txtNodata.setVisibility(View.VISIBLE);
        }

    }






    private View getListingView(final SectionContentModel videoModel) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; onResume attaches the result with addView.
        View contentLayout = inflater.inflate(R.layout.fragment_home_screen_content_list, null, false);

        TextView mPopular_videos_title = contentLayout.findViewById(R.id.mPopular_videos_title);
        TextView mPopularVideoListMore =
                contentLayout.findViewById(R.id.mPopularVideoListMore);
        RecyclerView mPopularList_videos =
                contentLayout.findViewById(R.id.mPopularList_videos);
        int dataCount = videoModel.gettotalCount();
        nodataCount = nodataCount + dataCount;

        try {
            // An empty section hides its title, row and link, but its view is still added; from 1
            // to 10 videos only the more link is hidden, so it shows from 11 up.
            if (dataCount == 0) {

                mPopular_videos_title.setVisibility(View.GONE);
                mPopularVideoListMore.setVisibility(View.GONE);
                mPopularList_videos.setVisibility(View.GONE);
            } else if (dataCount <= 10) {

                mPopularVideoListMore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPopular_videos_title.setText(videoModel.getName());

        mPopularList_videos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        contentLayout.findViewById(R.id.mPopularVideoListMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sug = new Intent(getActivity(), SuggestedVideosActivity.class);
                sug.putExtra("selectedCid", videoModel.getCid());
                startActivity(sug);
            }
        });

        // The cast means the host activity must be HomeScreenTabletActivity for a tap to play the
        // video's link1 under its name.
        mPopularList_videos.setAdapter(new HomeScreenVideoPostAdapter(getActivity(), videoModel.getData(), new OnItemClickListenerHome() {
            @Override
            public void onItemClick(SectionContentObjectModel sectionContentObjectModel) {

                ((HomeScreenTabletActivity) getActivity()).playVideo(sectionContentObjectModel.getLink1(), sectionContentObjectModel.getName());
            }
        }));

        return contentLayout;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Fragment", "onCreate");
    }

}
