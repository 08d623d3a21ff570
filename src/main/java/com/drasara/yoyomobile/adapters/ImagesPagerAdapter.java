/*
 * Supplies ViewPager pages, one per string in the given list; each page inflates pager_item and
 * shows the string as a network image through the application's Volley ImageLoader. Each page's
 * view is also its key object, so isViewFromObject compares identity and destroyItem removes that
 * same view.
 */
package com.drasara.yoyomobile.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drasara.yoyomobile.R;
import com.drasara.yoyomobile.YoyoApplication;

import java.util.ArrayList;

public class ImagesPagerAdapter extends PagerAdapter {

	private Context ctx;
	ArrayList<String> objArrayList;
	LayoutInflater mLayoutInflater;
	/**
	 * Taken from the application singleton at construction; instantiateItem fetches it again if it
	 * was null at that point.
	 */
	ImageLoader imageLoader = YoyoApplication.getInstance().getImageLoader();

	public ImagesPagerAdapter(Context context,ArrayList<String> arrDta) {
		ctx = context;
		objArrayList = arrDta;
		mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// The list must be non-null, and an empty list gives zero pages.
		return objArrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(ViewGroup container) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		if (imageLoader == null)
			imageLoader = YoyoApplication.getInstance().getImageLoader();
		
		// Inflated with no parent and then added below, so the container does not supply the
		// root's layout params.
		View itemView = mLayoutInflater.inflate(R.layout.pager_item, null);
		NetworkImageView networkImageView = itemView.findViewById(R.id.imageView_pager);
		
		String url = "";
		if (objArrayList.size() > 0) {
			 url = objArrayList.get(position);
			 // Backslashes are stripped, so an escaped address like a\/b.png becomes a/b.png
			 // before loading.
			 url = url.replace("\\", "");
			 networkImageView.setImageUrl(url, imageLoader);
		}
		
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
		// keeping the existing ones.
		return POSITION_NONE;
	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so after a restore the pages are rebuilt from the list.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}
}
