/*
 * Binds business-district entries to hot_sq_item rows, showing the name and switching the hot
 * label on or off. The list is kept by reference, so the caller's refill shows once
 * notifyDataSetChanged is called.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.HotDistrict;

import java.util.List;

/**
 * Right pane of the business-district picker: the business districts of one district, each with
 * a "hot" mark when ishot is 1. The caller refills the list and calls notifyDataSetChanged.
 */
public class HotSQAdapter extends BaseAdapter {

	private List<HotDistrict.BsnsDistricts> bsnsDistricts;
	private LayoutInflater inflater;

	public HotSQAdapter(Context context, List<HotDistrict.BsnsDistricts> bsnsDistricts) {
		this.bsnsDistricts = bsnsDistricts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bsnsDistricts.size();
	}

	@Override
	public Object getItem(int position) {
		return bsnsDistricts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// With a null parent, LayoutInflater ignores the layout params on the row's root element.
		if (v == null)
			v = inflater.inflate(R.layout.hot_sq_item, null);
		HotDistrict.BsnsDistricts item = bsnsDistricts.get(position);
		TextView tv_sq_name = (TextView) v.findViewById(R.id.tv_sq_name);
		TextView tv_sq_hot = (TextView) v.findViewById(R.id.tv_sq_hot);
		tv_sq_name.setText(item.name);
		// Only ishot 1 shows the mark; any other value, such as 0 or 2, hides it, and GONE also
		// frees its space. Both states are set here so a recycled row never keeps an earlier mark.
		tv_sq_hot.setVisibility(item.ishot == 1 ? View.VISIBLE : View.GONE);
		return v;
	}
}
