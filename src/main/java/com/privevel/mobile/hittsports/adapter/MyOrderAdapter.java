/*
 * Lists order items as rows showing the order id, creation time, amount and a consumption-state
 * label. Tapping a row opens MyOrderDetailActivity with that order's id. The list passed to the
 * two-argument constructor is the data that getCount, getItem and getView read. getView reuses
 * convertView when one is given, then rebinds every text field, the state styling and the click
 * listener on each call.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.MyOrderDetailActivity;
import com.privevel.mobile.hittsports.bean.COrderModel;
import com.privevel.mobile.hittsports.bean.GetCOrderDetailInfo;
import com.privevel.mobile.hittsports.bean.Order;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater layoutInflater;
	GetCOrderDetailInfo detailInfo;
	List<COrderModel> orders;
	private List<Order.OrderItem> orderList;
	private static final String TAG = MyOrderAdapter.class.getSimpleName();
	private EventBus eventbus;

	public MyOrderAdapter(Context context, GetCOrderDetailInfo detailInfo,
			EventBus eventbus) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		this.orders = detailInfo.orderModels;
		this.detailInfo = detailInfo;
		this.eventbus = eventbus;
	}

	/**
	 * Keeps a reference to the caller's list, so items added to or removed from it show up after
	 * notifyDataSetChanged.
	 */
	public MyOrderAdapter(Context context, List<Order.OrderItem> orderList) {
		mContext = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {

		return orderList.size();
	}

	@Override
	public Object getItem(int position) {

		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener below opens this position's order, not the order
		// of whatever row the reused view shows later.
		final Order.OrderItem orderItem = orderList.get(position);
		View view = convertView;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_list_order, null);
		}
		// Set again on every call because a reused view still carries the listener of the row it
		// showed before.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MyOrderDetailActivity.class);
				// The order id travels under the extra key "orderId", which is the only extra set
				// on the intent.
				intent.putExtra("orderId",orderItem.corderid);
				mContext.startActivity(intent);
			}
		});

		TextView tv_yzm = (TextView) view.findViewById(R.id.tv_yzm);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		ImageView iv_point = (ImageView) view.findViewById(R.id.iv_point);
		TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

		tv_yzm.setText(orderItem.corderid);
		tv_time.setText(orderItem.createtime);
		// Wraps the amount in a yuan sign and 元, so an amount of 30 reads "¥30元".
		tv_money.setText("¥"+orderItem.amount+"元");
		// ConsumeState is a string, and parseInt throws NumberFormatException if it is null or not
		// numeric. A value outside 0 to 2 matches no case, so the label and point keep whatever
		// the reused view last had.
		final int state = Integer.parseInt(orderItem.ConsumeState);
		switch (state) {
		// Case 0 shows iv_point, cases 1 and 2 hide it.
		case 0:
			tv_state.setText("未消费");
			iv_point.setVisibility(View.VISIBLE);
			tv_state.setTextColor(mContext.getResources().getColor(R.color.green_reserve));
			tv_state.setBackgroundResource(R.drawable.shape_bg_green);
			break;
		case 1:
			tv_state.setText("已消费");
			iv_point.setVisibility(View.GONE);
			tv_state.setTextColor(Color.parseColor("#777777"));
			tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
			break;
		case 2:
			tv_state.setText("已过期");
			iv_point.setVisibility(View.GONE);
			tv_state.setTextColor(Color.parseColor("#777777"));
			tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
			break;
		}
		return view;
	}

	public interface OnOrderListener {
		public void onCancel();
	}
}
