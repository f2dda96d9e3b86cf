/*
 * Shows the user's coupons and styles each row by its State, and when couponPay is true it lets
 * the user pick one unused coupon. The picked coupon's id is saved under "couponid" in the given
 * SharedPreferences, and getView reads that value to mark the selected row. Every unused row's
 * view is registered in the static ConstantsYpy.couponMap under its coupon id, with its ViewHolder
 * as the view tag. A click walks that map, toggles the clicked row, unchecks the others and then
 * posts "use_coupon" or "cancel_coupon" on the EventBus.
 */
package com.privevel.mobile.hittsports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.CouponDetailEntry;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.view.DialogTwobuts;
import com.ypy.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class MycouponAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<CouponDetailEntry.CouponItem> couponItems;
	private boolean couponPay;
	private EventBus eventBus;
	private int payPosition;
	/**
	 * Holds the holder of the row built last; the click handler declares its own local holders,
	 * taken from each map view's tag.
	 */
	private ViewHolder holder;
	private SharedPreferences sp;

	/**
	 * Color.parseColor reads eight hex digits as ARGB, so the leading 88 draws these colors at
	 * about 53% opacity. COLOR_title_unuse is the opaque form of COLOR_title.
	 */
	private static int COLOR_title = Color.parseColor("#88EE7800");
	private static int COLOR_title_unuse = Color.parseColor("#EE7800");
	private static int COLOR_title_check = Color.parseColor("#88006633");
	private static int COLOR_text = Color.parseColor("#88999999");

	public MycouponAdapter(Context context, List<CouponDetailEntry.CouponItem> couponItems,
			boolean couponPay, EventBus eventBus, int position,
			SharedPreferences sp) {
		this.couponItems = couponItems;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.couponPay = couponPay;
		this.eventBus = eventBus;
		payPosition = position;
		this.sp = sp;
	}

	public int getCount() {
		return couponItems.size();
	}

	public Object getItem(int position) {
		return couponItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Each view therefore owns
		// its own holder, and a couponMap entry points at the view built most recently for that
		// coupon.
		View view = inflater.inflate(R.layout.item_mycoupon_list, null);
		holder = new ViewHolder();
		holder.tv_item_title = (TextView) view
				.findViewById(R.id.tv_item_title);
		holder.tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
		holder.tv_item_type = (TextView) view.findViewById(R.id.tv_item_type);
		holder.tv_item_hour = (TextView) view.findViewById(R.id.tv_item_hour);
		holder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
		holder.ll_item_coupon = (LinearLayout) view
				.findViewById(R.id.ll_item_coupon);

		// The click handler finds this row's widgets and check state through this tag, reached via
		// couponMap.
		view.setTag(holder);

		final CouponDetailEntry.CouponItem couponItem = couponItems.get(position);
		holder.tv_item_title.setText(couponItem.couponType.name);
		// Splitting on a space keeps only the date part of a "date time" value. A value with no
		// space is kept whole.
		String start = couponItem.couponType.starttime.split(" ")[0];
		String end = couponItem.couponType.endtime.split(" ")[0];
		holder.tv_item_time.setText("有效期：" + start + "至" + end);
		holder.tv_item_hour.setText(couponItem.couponType.hourcount + "小时");
		holder.tv_item_type.setText("消费规则："+couponItem.couponType.descript);
		final int state = couponItem.State;
		if (state == 0) {
			// 未使用
			holder.ll_item_coupon
					.setBackgroundResource(R.drawable.coupon_unused);

			// 当前已选中的优惠券显示为选中状态
			int couponid = sp.getInt("couponid", -1);
			// Nothing has been saved when the default -1 comes back, so a row is checked only when
			// its coupon id equals the saved selection.
			if (couponid == couponItem.couponid) {
				holder.iv_check.setVisibility(View.VISIBLE);
				holder.iv_check.setImageResource(R.drawable.coupon_check);
				holder.tv_item_title.setTextColor(COLOR_title_check);
				holder.ll_item_coupon
						.setBackgroundResource(R.drawable.coupon_background);
				// Marks the row as checked so that the next tap on it takes the uncheck branch in
				// the click handler.
				holder.state = true;
			}

			// Only unused coupons are registered, so the click loop restyles only those rows. The
			// map is static and is shared by every adapter instance.
			ConstantsYpy.couponMap.put(couponItem.couponid, view);
		} else if (state == 1) {
			// 已使用
			holder.ll_item_coupon
					.setBackgroundResource(R.drawable.coupon_used);
			// setAlpha(178) draws the used-coupon background at about 70% opacity (178/255).
			holder.ll_item_coupon.getBackground().setAlpha(178);
			holder.tv_item_title.setTextColor(COLOR_title);
			holder.tv_item_hour.setTextColor(COLOR_text);
		} else if (state == 2) {
			// 已过期
			holder.ll_item_coupon
					.setBackgroundResource(R.drawable.coupon_cancellation);
			holder.ll_item_coupon.getBackground().setAlpha(178);
			holder.tv_item_title.setTextColor(COLOR_title);
			holder.tv_item_hour.setTextColor(COLOR_text);
		}

		// commit writes synchronously, so the saved id is already in place when
		// notifyDataSetChanged makes getView read it again.
		final SharedPreferences.Editor edit = sp.edit();
		holder.ll_item_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out
						.println(position + "+++++++++++++++++++++++++++++++++");
				// The click does nothing unless this row is unused and the adapter was built with
				// couponPay set to true.
				if (!(state == 0&&couponPay)) return;

				// 切换被点击优惠券的选中状态，其余优惠券取消选中
				Iterator<Integer> iterator = ConstantsYpy.couponMap.keySet().iterator();
				// The clicked coupon's id goes to the toggle branch, and every other registered id
				// goes to the uncheck branch.
				while (iterator.hasNext()) {
					Integer next = iterator.next();
					if (next == couponItem.couponid) {
						ViewHolder holder = (ViewHolder) ConstantsYpy.couponMap
								.get(next).getTag();
						// The row was not checked, so it is checked now, its id is saved and
						// "use_coupon" is posted with the item.
						if (!holder.state) {
							holder.iv_check.setVisibility(View.VISIBLE);
							holder.iv_check
									.setImageResource(R.drawable.coupon_check);
							holder.tv_item_title.setTextColor(COLOR_title_check);
							holder.ll_item_coupon
									.setBackgroundResource(R.drawable.coupon_background);
							holder.state = true;
							ConstantsYpy.couponMap.get(next).setTag(holder);
							edit.putInt("couponid", couponItem.couponid);
							edit.commit();
							// The refresh rebuilds rows from the saved couponid, so the value
							// committed above, not just this holder, decides which row shows the
							// check after the redraw.
							notifyDataSetChanged();
							eventBus.post(new EventAction("use_coupon",couponItem));
						} else {
							// A second tap on the checked row clears the selection, saves -1 and
							// posts "cancel_coupon".
							holder.iv_check.setVisibility(View.GONE);
							holder.ll_item_coupon
									.setBackgroundResource(R.drawable.coupon_unused);
							holder.tv_item_title.setTextColor(COLOR_title_unuse);
							holder.state = false;
							ConstantsYpy.couponMap.get(next).setTag(holder);
							edit.putInt("couponid", -1);
							edit.commit();
							notifyDataSetChanged();
							eventBus.post(new EventAction("cancel_coupon",couponItem));
						}
					} else {
						// Other rows are unchecked on screen only; the saved id is written only in
						// the clicked row's branch.
						ViewHolder holder = (ViewHolder) ConstantsYpy.couponMap
								.get(next).getTag();
						holder.iv_check.setVisibility(View.GONE);
						holder.ll_item_coupon
								.setBackgroundResource(R.drawable.coupon_unused);
						holder.tv_item_title.setTextColor(COLOR_title_unuse);
						holder.state = false;
						ConstantsYpy.couponMap.get(next).setTag(holder);
						notifyDataSetChanged();
					}
				}
			}
		});

		return view;
	}

	/**
	 * Holds a row's widgets. state tells whether the row is shown as checked and starts false for
	 * every newly built row.
	 */
	static class ViewHolder {
		TextView tv_item_title;
		TextView tv_item_time;
		TextView tv_item_type;
		TextView tv_item_hour;
		ImageView iv_check;
		LinearLayout ll_item_coupon;
		boolean state = false;
	}

}
