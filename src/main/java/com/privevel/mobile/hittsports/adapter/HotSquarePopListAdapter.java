/*
 * Binds district names into item_pop_dropdown rows. pressedId and showArrow are fixed in the
 * constructor and this class has no setter for them, so showing a different selection means
 * building a new adapter.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.HotDistrict;

import java.util.List;

/**
 * Left pane of the business-district picker: district names in the same dropdown row as
 * SquarePopListAdapter. The row at index pressedId is highlighted and, if showArrow is set, shows
 * its arrow; every other row has the arrow hidden.
 */
public class HotSquarePopListAdapter extends BaseAdapter {

	private List<HotDistrict.Districts> districts;
	private LayoutInflater inflater;
	private Context _Context;
	/**
	 * A row index compared with position, not a district id. pressedId 2 highlights the third row,
	 * and -1 or any index past the end highlights none.
	 */
	private int pressedId;
	private boolean showArrow = false;

	public HotSquarePopListAdapter(Context context, List<HotDistrict.Districts> districts,
			int pressedId, boolean showArrow) {
		this.districts = districts;
		this._Context = context;
		inflater = LayoutInflater.from(context);
		this.pressedId = pressedId;
		this.showArrow = showArrow;
	}

	@Override
	public int getCount() {
		return districts.size();
	}

	@Override
	public Object getItem(int position) {
		return districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.item_pop_dropdown, null);
		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		ImageView tv_image = (ImageView) v.findViewById(R.id.tv_image);
		tv_text.setText(districts.get(position).name);
		// Both branches set the arrow visibility and the text color, so a recycled row never keeps
		// the highlight of the row it showed before.
		if (pressedId == position) {
			tv_image.setVisibility(showArrow ? View.VISIBLE : View.GONE);
			tv_text.setTextColor(_Context.getResources().getColor(R.color.title_text));
		} else {
			tv_image.setVisibility(View.GONE);
			tv_text.setTextColor(_Context.getResources().getColor(R.color.title_text_black));
		}
		return v;
	}
}
