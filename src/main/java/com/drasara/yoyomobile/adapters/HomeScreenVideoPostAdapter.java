/*
 * Shows SectionContentObjectModel items as poster rows with a name and an image1 thumbnail loaded
 * by Picasso. A tap sends the tapped item to the caller's OnItemClickListenerHome. The caller's
 * list is held directly, so the caller must notify the adapter after changing it.
 */
package com.drasara.yoyomobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.interfaces.OnItemClickListenerHome;
import com.drasara.yoyomobile.models.SectionContentObjectModel;

import java.util.ArrayList;

public class HomeScreenVideoPostAdapter extends
        RecyclerView.Adapter<HomeScreenVideoPostAdapter.YoutubePostHolder> {

    private Context mContext = null;
    private ArrayList<SectionContentObjectModel> dataSet;
    /**
     * Shared by all rows, and each bind wires a row's click to it.
     */
    private final OnItemClickListenerHome listener;

    public HomeScreenVideoPostAdapter(Context context, ArrayList<SectionContentObjectModel> dataSeto, OnItemClickListenerHome listener) {
        dataSet = dataSeto;
        mContext = context;
        this.listener = listener;
    }

    @Override
    public YoutubePostHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.home_yoyo_poster_item, viewGroup, false);
        return new YoutubePostHolder(itemView);
    }

    @Override
    public void onBindViewHolder(YoutubePostHolder youtubePostHolder, int i) {

        TextView textViewDes = youtubePostHolder.textViewDes;
        ImageView thumb = youtubePostHolder.ImageThumb;

        SectionContentObjectModel obj = dataSet.get(i);
        String videoName = obj.getName();
        // Logs every bound name at debug level under the "videoName-" tag.
        Log.d("videoName-", "---" + videoName);
        textViewDes.setText(obj.getName());

        // The click is rebound on each bind, so a recycled holder reports the item now at its
        // position rather than the one it showed before.
        youtubePostHolder.bind(dataSet.get(i), listener);

        // Picasso replaces any pending request on this ImageView, so a recycled thumbnail does not
        // show the previous row's image.
        Picasso.with(mContext).load(obj.getImage1()).into(thumb); //Loading the Image

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * A static holder keeps no reference to the adapter, so the listener is handed in through
     * bind.
     */
    public static class YoutubePostHolder extends RecyclerView.ViewHolder {

        TextView textViewDes;
        ImageView ImageThumb;

        public YoutubePostHolder(View parent) {
            super(parent);

            textViewDes = parent.findViewById(R.id.poster_description_text);
            ImageThumb = parent.findViewById(R.id.poster_thumb);
        }

        public void bind(final SectionContentObjectModel item, final OnItemClickListenerHome listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs on the UI thread with the item captured at bind time.
                    listener.onItemClick(item);
                }
            });
        }
    }
}
