/*
 * Shows string options in a dropdown. The row at pressedId is highlighted in the title_text color
 * and, when showArrow is true, shows an arrow for the sort direction held in asc. Every other row
 * hides the arrow and uses title_text_black. getItem returns null and getItemId returns 0, so a
 * click must be mapped back to datas by its position.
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

public class SquarePopListAdapter extends BaseAdapter {
	String[] datas;
	LayoutInflater inflater;
	/**
	 * Compared with each row's position; a value outside 0 to datas.length - 1 leaves every row
	 * unhighlighted.
	 */
	int pressedId;
	Context _Context;
	boolean showArrow = false;

	public SquarePopListAdapter(Context context, String[] datas, int pressedId,
			boolean showArrow) {
		super();
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.pressedId = pressedId;
		this._Context = context;
		this.showArrow = showArrow;
	}
	
	/**
	 * asc is read only when showArrow is true on the pressed row. The four-argument constructor
	 * leaves it null, which shows the ascending arrow.
	 */
	public SquarePopListAdapter(Context context, String[] datas, int pressedId,
			boolean showArrow, String asc) {
		super();
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.pressedId = pressedId;
		this._Context = context;
		this.showArrow = showArrow;
		this.asc = asc;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	String asc;
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.item_pop_dropdown, null);
		final TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		final ImageView tv_image = (ImageView) v.findViewById(R.id.tv_image);
		tv_text.setText(datas[position]);
		// Every branch sets both the arrow visibility and the text color, so a reused view never
		// carries another row's highlight.
		if (pressedId == position) {
			if (showArrow) {
				tv_image.setVisibility(View.VISIBLE);
				// "0" 表示降序
				if ("0".equals(asc)) {
					tv_image.setImageDrawable(_Context.getResources()
							.getDrawable(R.drawable.jiang));
				} else {
					tv_image.setImageDrawable(_Context.getResources()
							.getDrawable(R.drawable.sheng));
				}
			} else {
				tv_image.setVisibility(View.GONE);

			}
			tv_text.setTextColor(_Context.getResources().getColor(
					R.color.title_text));
		} else {
			tv_image.setVisibility(View.GONE);
			tv_text.setTextColor(_Context.getResources().getColor(R.color.title_text_black));// 设置文字颜色
		}
		return v;
	}
}
