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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 足迹: the recently browsed stadiums, in the same row as the collected ones (name, distance,
 * address, lowest price, logo; no score). Row taps are handled by UserHistoryActivity.
 */
public class UserHistoryAdapter extends BaseAdapter {

	private List<BadMintonOrderDetailEntry> detailEntries;
	private LayoutInflater layoutInflater;

	public UserHistoryAdapter(Context context, List<BadMintonOrderDetailEntry> detailEntries) {
		this.detailEntries = detailEntries;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return detailEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return detailEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = layoutInflater.inflate(R.layout.item_stadium_collect, null);
		BadMintonOrderDetailEntry entry = detailEntries.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		TextView tv_highlignt_money = (TextView) v.findViewById(R.id.tv_highlignt_money);
		RatingBar rb_score = (RatingBar) v.findViewById(R.id.rb_score);
		ImageView iv_intranet_image = (ImageView) v.findViewById(R.id.iv_intranet_image);
		rb_score.setVisibility(View.GONE);

		tv_name.setText(entry.name);
		//设置定位距离
		if (MainActivity.MyLocation != null) {
			tv_address.setText(AppUtil.getDistance(MainActivity.MyLocation.getLongitude(),
					MainActivity.MyLocation.getLatitude(),
					Double.parseDouble(entry.longitude),
					Double.parseDouble(entry.latitude)) / 1000.0 + " 公里");
		} else {
			tv_address.setText("");
		}
		tv_detail.setText(entry.address);
		// The lowest price of the browsed court type, if the entry has one.
		String lowprice = entry.courttypeDetail != null ? entry.courttypeDetail.lowprice : entry.lowprice;
		tv_highlignt_money.setText("¥" + lowprice);
		ImageLoader.getInstance().displayImage(entry.LogoUrl, iv_intranet_image,
				Options.getStatiumListLogoOptions());
		return v;
	}
}
