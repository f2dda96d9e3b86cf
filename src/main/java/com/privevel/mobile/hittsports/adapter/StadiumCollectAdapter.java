/*
 * Shows collected venues from a list of BadMintonOrderDetailEntry, each row showing the name,
 * distance from MainActivity.MyLocation, address, price and logo, with the rating bar hidden.
 * getView reuses convertView and rebinds every field on each call. The constructor opens a
 * SharedPreferencesUtils under the name "hisports". getItem returns null and getItemId returns 0,
 * so row data must be read from detailEntries by position.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.MainActivity;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收藏中的feed
 * 
 */
public class StadiumCollectAdapter extends BaseAdapter implements View.OnClickListener {

	Context mContext;
	LayoutInflater layoutInflater;

	List<BadMintonOrderDetailEntry> detailEntries;
	private SharedPreferencesUtils sps;

	public StadiumCollectAdapter(Context context,
			List<BadMintonOrderDetailEntry> detailEntries) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.detailEntries = detailEntries;
		sps = new SharedPreferencesUtils(mContext, "hisports");
	}

	@Override
	public int getCount() {
		// Reads the list at call time, so changes to it appear after notifyDataSetChanged.
		return detailEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = layoutInflater.inflate(R.layout.item_stadium_collect, null);
		BadMintonOrderDetailEntry orderItem = detailEntries.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		TextView tv_highlignt_money = (TextView) v
				.findViewById(R.id.tv_highlignt_money);
		RatingBar rb_score = (RatingBar) v.findViewById(R.id.rb_score);
		// Hidden on every row, so collected venues never show a score.
		rb_score.setVisibility(View.GONE);
		tv_name.setText(orderItem.name);
		//设置定位距离
		if (MainActivity.MyLocation != null) {
			// The getDistance result divided by 1000.0 is shown as kilometres, e.g. 1200 gives
			// "1.2 公里". parseDouble throws on a null or non-numeric coordinate; such a venue
			// shows no distance.
			try {
				tv_address
						.setText(AppUtil.getDistance(MainActivity.MyLocation
								.getLongitude(), MainActivity.MyLocation
								.getLatitude(), Double
								.parseDouble(orderItem.longitude), Double
								.parseDouble(orderItem.latitude))
								/ 1000.0 + " 公里");
			} catch (Exception e) {
				// Blanked so that a reused row never keeps the previous venue's distance when
				// parseDouble or getDistance throws.
				tv_address.setText("");
			}
		} else {
			// Without a location fix no distance is shown.
			tv_address.setText("");
		}
		//场馆详情
		tv_detail.setText(orderItem.address);
		//价格设置
		tv_highlignt_money.setText("¥"
				+ TextUtils.parseOrderPrice(orderItem.lowprice));
		// This later setText is the one that stays, so the row shows lowprice as received, for
		// example "¥50" for 50.
		tv_highlignt_money.setText("¥" + orderItem.lowprice);
		//场馆logo
		ImageView iv_intranet_image = (ImageView) v
				.findViewById(R.id.iv_intranet_image);
		// A failure while starting the image load is printed, and the row is still returned with
		// its text fields set.
		try {
			ImageLoader.getInstance().displayImage(orderItem.LogoUrl,
					iv_intranet_image, Options.getStatiumListLogoOptions());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	@Override
	public void onClick(View v) {
	}

}
