/*
 * Turns a list of ads into full-size image rows for a Gallery, loading each picture through the
 * shared ImageLoader with the list display options. A recycled row keeps its view and only has its
 * image source replaced.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.privevel.mobile.hittsports.bean.AdsItem;
import com.privevel.mobile.hittsports.tool.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Ad banner of the home page: one full-size picture (AdsItem.img) per ad. Every row is an
 * ImageView itself, because HomeFragment casts the gallery's children to ImageView.
 */
public class CompanyIntranetGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdsItem> adsList;
	private DisplayImageOptions options;

	/**
	 * The list is kept by reference, so changes made by the caller show after
	 * notifyDataSetChanged.
	 */
	public CompanyIntranetGalleryAdapter(Context context, List<AdsItem> adsList) {
		this.mContext = context;
		this.adsList = adsList;
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return adsList.size();
	}

	@Override
	public Object getItem(int position) {
		return adsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast directly; this works only because getView never returns anything but
		// an ImageView.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			// FIT_XY stretches the picture to fill the row without keeping its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The image is set again on every bind, so a recycled view shows the ad for its new
		// position.
		ImageLoader.getInstance().displayImage(adsList.get(position).img, iv, options);
		return iv;
	}
}
