/*
 * Binds UserCardItem fields into user_card_item rows and offers pay and cancel only for unpaid
 * cards. Those buttons pass the card to the IUserCardCallBack given in the constructor, which does
 * the actual work. The validity dates go through the app's TextUtils helper, and the state label
 * comes from StadiumUserCardAdapter.stateText.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.UserCardActivity;
import com.privevel.mobile.hittsports.bean.UserCardItem;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的会员卡: one card per row (stadium logo and name, card type, card number, balance, validity
 * and state). A card that is not paid yet (cardstate "0") shows 支付 and 取消 buttons, which hand
 * the card to the callback's pay and cancel.
 */
public class UserCardAdapter extends BaseAdapter {

	/**
	 * The same "0" that stateText shows as 未支付. Calling equals on this constant means a null
	 * cardstate simply counts as not unpaid.
	 */
	public static final String STATE_NOT_PAID = "0";

	private List<UserCardItem> cardItems;
	private LayoutInflater inflater;
	private UserCardActivity.IUserCardCallBack callBack;

	public UserCardAdapter(Context context, List<UserCardItem> cardItems,
			UserCardActivity.IUserCardCallBack callBack) {
		this.cardItems = cardItems;
		this.callBack = callBack;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cardItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cardItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.user_card_item, null);
		// Final so the button listeners below capture this row's card. They are rebuilt on every
		// bind, so a recycled row acts on the card it now shows.
		final UserCardItem item = cardItems.get(position);
		ImageView iv_card_logo = (ImageView) v.findViewById(R.id.iv_card_logo);
		TextView tv_card_stadium = (TextView) v.findViewById(R.id.tv_card_stadium);
		TextView tv_card_type = (TextView) v.findViewById(R.id.tv_card_type);
		TextView tv_card_no = (TextView) v.findViewById(R.id.tv_card_no);
		TextView tv_card_balance = (TextView) v.findViewById(R.id.tv_card_balance);
		TextView tv_card_date = (TextView) v.findViewById(R.id.tv_card_date);
		TextView tv_card_state = (TextView) v.findViewById(R.id.tv_card_state);
		View ll_card_actions = v.findViewById(R.id.ll_card_actions);
		Button btn_card_pay = (Button) v.findViewById(R.id.btn_card_pay);
		Button btn_card_cancel = (Button) v.findViewById(R.id.btn_card_cancel);

		ImageLoader.getInstance().displayImage(item.stadiumlogo, iv_card_logo,
				Options.getStatiumListLogoOptions());
		tv_card_stadium.setText(item.stadiumname);
		tv_card_type.setText(item.cardtypename);
		// Null number and null balance fields become empty text instead of the word null.
		tv_card_no.setText("卡号：" + (item.cardno == null ? "" : item.cardno));
		tv_card_balance.setText("余额：" + (item.cardbalance == null ? "" : item.cardbalance));
		// This TextUtils is the app's own class from the utils package, not
		// android.text.TextUtils.
		tv_card_date.setText(TextUtils.parseUserCardDate(item.startdate) + " 至 "
				+ TextUtils.parseUserCardDate(item.enddate));
		tv_card_state.setText(StadiumUserCardAdapter.stateText(item.cardstate));

		if (STATE_NOT_PAID.equals(item.cardstate)) {
			ll_card_actions.setVisibility(View.VISIBLE);
			// Each bind replaces the previous listeners, so a tap never reaches a card the row
			// showed before.
			btn_card_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callBack.pay(item);
				}
			});
			btn_card_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callBack.cancel(item);
				}
			});
		} else {
			// A recycled row may have shown the buttons for an unpaid card, so they must be hidden
			// here. Their old listeners stay attached but cannot be tapped.
			ll_card_actions.setVisibility(View.GONE);
		}
		return v;
	}
}
