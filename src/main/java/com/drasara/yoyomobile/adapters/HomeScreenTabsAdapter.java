/*
 * Binds a list of Categories to rows showing each name and its image1 picture, loaded by Picasso,
 * and turns a tap into navigation. A row whose name equals "yoyo daily", ignoring case, opens
 * YoyoDailyActivity. Any other row opens AllSubtabsActivity when its buzzData is non-empty and
 * CategoryTabsActivity otherwise. Either screen receives the tapped position, the title and the
 * whole category list. Item ids and view types both equal the row position.
 */
package com.drasara.yoyomobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.activities.AllSubtabsActivity;
import com.drasara.yoyomobile.activities.CategoryTabsActivity;
import com.drasara.yoyomobile.activities.YoyoDailyActivity;
import com.drasara.yoyomobile.models.Categories;

import java.util.ArrayList;

public class HomeScreenTabsAdapter extends RecyclerView.Adapter<HomeScreenTabsAdapter.MyViewHolder> {

    /**
     * The caller's list itself is held and also sent whole in the Intents, so its order must match
     * what the receiving screens index by position.
     */
    private ArrayList<Categories> categoriesData;
    Context mcontext;
    LayoutInflater mLayoutInflater;

    public HomeScreenTabsAdapter(Context context, ArrayList<Categories> arrData) {
        // Must be set before the adapter has observers; the ids it promises come from getItemId,
        // which is the position.
        setHasStableIds(true);
        mcontext = context;
        mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        categoriesData = arrData;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoryitem_row, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Categories objCategories = categoriesData.get(position);
        final String title = objCategories.getName();

        holder.txtview.setText(objCategories.getName());
        // Picasso loads asynchronously and ties the request to the ImageView, so a rebound row
        // replaces its earlier request.
        Picasso.with(mcontext).load(objCategories.getimage1()).into(holder.imgItem);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check is on the displayed name, so "Yoyo Daily" and "YOYO DAILY" both take
                // this branch.
                if (title.equalsIgnoreCase("yoyo daily")) {
                    Intent yoyoDaily = new Intent(mcontext, YoyoDailyActivity.class);
                    mcontext.startActivity(yoyoDaily);
                } else {

                    ArrayList<Categories> subCategories = new ArrayList<>();
                    // A null buzzData is treated the same as an empty one.
                    if (objCategories.buzzData != null && objCategories.buzzData.size() > 0) {
                        Intent intent = new Intent(mcontext, AllSubtabsActivity.class);
                        // The receiver gets the tapped position as an index into the
                        // "CategoryTabs" list sent alongside it.
                        intent.putExtra("selectedTab", position);
                        intent.putExtra("TabTitle", title);
                        intent.putParcelableArrayListExtra("CategoryTabs", categoriesData);
                        mcontext.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(mcontext, CategoryTabsActivity.class);
                        intent.putExtra("selectedTab", position);
                        intent.putExtra("TabTitle", title);
                        intent.putParcelableArrayListExtra("CategoryTabs", categoriesData);
                        mcontext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoriesData.size();
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id keeps ids stable only while the list is not reordered or
        // shifted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position.
        return position;

    }

    /**
     * Holds the image, title and divider views, looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgItem;
        TextView txtview;
        View viewline;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgItem = itemView.findViewById(R.id.Category_Product_Itemrow);
            txtview = itemView.findViewById(R.id.textView_CategoryproductNamerow);
            viewline = itemView.findViewById(R.id.view_categoryListrow);

        }


    }

}
