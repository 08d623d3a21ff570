/*
 * Shows Movies as poster rows with an optional caption and an image1 thumbnail from Picasso, and
 * passes a tapped Movies item to the caller's OnItemClickListener. It inflates yoyo_poster_item
 * and hides the caption when the name is empty. The caller's list is held directly and read at
 * every bind and count.
 */
package com.drasara.yoyomobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.interfaces.OnItemClickListener;
import com.drasara.yoyomobile.models.Movies;

import java.util.ArrayList;

public class VideoPostAdapter extends
        RecyclerView.Adapter<VideoPostAdapter.YoutubePostHolder> {

    private Context mContext = null;
    private ArrayList<Movies> dataSet;
    /**
     * Shared by every row, and each row is wired to it in bind.
     */
    private final OnItemClickListener listener;

    public VideoPostAdapter(Context context, ArrayList<Movies> dataSeto, OnItemClickListener listener) {
        dataSet = dataSeto;
        mContext = context;
        this.listener = listener;
    }

    @Override
    public YoutubePostHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.yoyo_poster_item, viewGroup, false);
        return new YoutubePostHolder(itemView);
    }

    @Override
    public void onBindViewHolder(YoutubePostHolder youtubePostHolder, int i) {

        TextView textViewDes = youtubePostHolder.textViewDes;
        ImageView thumb = youtubePostHolder.ImageThumb;

        Movies obj = dataSet.get(i);
        String videoName = obj.getName();
        // An empty name hides the caption, and a name shows it again on a recycled holder.
        // getName() must not return null, since length() is called on it.
        if (videoName.length() == 0 ) {
            textViewDes.setVisibility(View.GONE);
        }
        else {
            textViewDes.setVisibility(View.VISIBLE);
            textViewDes.setText(videoName);
        }

        // Rewiring the click on each bind keeps a recycled row pointing at its current item.
        youtubePostHolder.bind(dataSet.get(i), listener);

        // Picasso cancels any earlier request on the same ImageView, so a fast scroll does not
        // leave an old thumbnail in place.
        Picasso.with(mContext).load(obj.getimage1()).into(thumb); //Loading the Image

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * A static holder with no adapter reference; the item and listener arrive through bind.
     */
    public static class YoutubePostHolder extends RecyclerView.ViewHolder {

        TextView textViewDes;
        ImageView ImageThumb;

        public YoutubePostHolder(View parent) {
            super(parent);

            textViewDes = parent.findViewById(R.id.poster_description_text);
            ImageThumb = parent.findViewById(R.id.poster_thumb);
        }

        public void bind(final Movies item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gets the item captured when the row was last bound.
                    listener.onItemClick(item);
                }
            });
        }
    }
}
