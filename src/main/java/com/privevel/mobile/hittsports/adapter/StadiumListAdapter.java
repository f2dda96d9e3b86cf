/*
 * Binds StadiumInfo rows into item_order_list and makes the whole row the click target. getView
 * stores the item on the row under the tv_name id key and sets the adapter as the listener;
 * onClick reads the item back to build the detail intent. The distance is worked out at bind time
 * from MainActivity's static location, so it uses wherever the device was when the row was drawn.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hittsports.activity.MainActivity;
import com.privevel.mobile.hittsports.bean.StadiumInfo;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Stadium rows of the home page (hot stadiums, or the recently browsed ones): name, distance from
 * MainActivity.MyLocation, address, lowest price and logo, in the venue-list row. Tapping a row
 * opens the stadium detail for the row's sportType, or else for the home page's sport type.
 */
public class StadiumListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<StadiumInfo> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Fallback sport type for any item whose sportType is null or empty.
	 */
	private int sportsType;

	public StadiumListAdapter(List<StadiumInfo> list, Context context, int sportsType) {
		this.list = list;
		this.mContext = context;
		this.sportsType = sportsType;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.item_order_list, null);
		StadiumInfo item = list.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		TextView tv_highlignt_money = (TextView) v.findViewById(R.id.tv_highlignt_money);
		RatingBar rb_score = (RatingBar) v.findViewById(R.id.rb_score);
		ImageView iv_intranet_image = (ImageView) v.findViewById(R.id.iv_intranet_image);
		// StadiumInfo carries no score.
		rb_score.setVisibility(View.GONE);

		tv_name.setText(item.name);
		//设置定位距离
		if (MainActivity.MyLocation != null) {
			// A venue without usable coordinates shows no distance.
			try {
				// The distance is divided by 1000.0 and concatenated without rounding, so 2500
				// shows as 2.5 公里 and 1234.5 as 1.2345 公里.
				tv_address.setText(AppUtil.getDistance(MainActivity.MyLocation.getLongitude(),
						MainActivity.MyLocation.getLatitude(),
						Double.parseDouble(item.longitude),
						Double.parseDouble(item.latitude)) / 1000.0 + " 公里");
			} catch (Exception e) {
				// Catches parseDouble failures on null or non-numeric coordinates and leaves the
				// field blank.
				tv_address.setText("");
			}
		} else {
			// Without a location fix there is nothing to measure from, and the blank also clears
			// any text left on a recycled row.
			tv_address.setText("");
		}
		//场馆详情
		tv_detail.setText(item.address);
		//价格设置
		tv_highlignt_money.setText("¥" + item.lowprice + "起");
		// Bolds the price through the text paint instead of a bold typeface.
		tv_highlignt_money.getPaint().setFakeBoldText(true);
		//场馆logo
		String logo = TextUtils.isEmpty(item.LogoUrl) ? item.logo : item.LogoUrl;
		// LogoUrl is preferred; logo is used when LogoUrl is null or empty, because
		// TextUtils.isEmpty treats both the same way.
		ImageLoader.getInstance().displayImage(logo, iv_intranet_image,
				Options.getStatiumListLogoOptions());

		// setTag with a key must use an app resource id, so the tv_name id serves as the key for
		// the row's item.
		v.setTag(R.id.tv_name, item);
		// The adapter is the one listener for all rows; it tells rows apart by the item tagged on
		// them.
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		StadiumInfo item = (StadiumInfo) v.getTag(R.id.tv_name);
		// A numeric string such as "3" becomes court type 3, and a null or empty sportType uses
		// the adapter's sportsType instead.
		int courttypeid = TextUtils.isEmpty(item.sportType) ? sportsType
				: Integer.parseInt(item.sportType);
		Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
		intent.putExtra("stadiumid", item.stadiumid);
		intent.putExtra("courttypeid", courttypeid);
		mContext.startActivity(intent);
	}
}
