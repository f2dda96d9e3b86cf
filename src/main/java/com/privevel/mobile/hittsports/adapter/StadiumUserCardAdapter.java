/*
 * Maps each UserCardItem onto the text fields of stadium_user_card_item. It also holds the
 * state-code-to-label mapping that UserCardAdapter calls, so a change to stateText changes both
 * card screens.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.UserCardItem;

import java.util.List;

/**
 * 会员卡 (stadium side): the members' cards of the stadium, one per row: holder name and phone,
 * card type, card number and the card state. StadiumUserCardActivity fills the list and calls
 * notifyDataSetChanged.
 */
public class StadiumUserCardAdapter extends BaseAdapter {

	private List<UserCardItem> userCardList;
	private LayoutInflater inflater;

	public StadiumUserCardAdapter(Context context, List<UserCardItem> userCardList) {
		// The list is kept by reference, which is why the activity's refill followed by
		// notifyDataSetChanged is enough.
		this.userCardList = userCardList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Card states: 0 not paid, 1 approved, 6 awaiting verification, 7 rejected.
	 */
	static String stateText(String cardstate) {
		// Each comparison starts from the constant string, so a null cardstate falls through to
		// "". For example "6" gives 待认证, while "2" or null gives an empty label.
		if ("0".equals(cardstate))
			return "未支付";
		if ("1".equals(cardstate))
			return "已认证";
		if ("6".equals(cardstate))
			return "待认证";
		if ("7".equals(cardstate))
			return "未通过";
		return "";
	}

	@Override
	public int getCount() {
		return userCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return userCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.stadium_user_card_item, null);
		UserCardItem item = userCardList.get(position);
		TextView tv_card_user_name = (TextView) v.findViewById(R.id.tv_card_user_name);
		TextView tv_card_user_phone = (TextView) v.findViewById(R.id.tv_card_user_phone);
		TextView tv_card_type = (TextView) v.findViewById(R.id.tv_card_type);
		TextView tv_card_no = (TextView) v.findViewById(R.id.tv_card_no);
		TextView tv_card_state = (TextView) v.findViewById(R.id.tv_card_state);
		tv_card_user_name.setText(item.name);
		tv_card_user_phone.setText(item.phone);
		tv_card_type.setText(item.cardtypename);
		// A null card number shows 卡号： with nothing after it instead of the word null.
		tv_card_no.setText("卡号：" + (item.cardno == null ? "" : item.cardno));
		tv_card_state.setText(stateText(item.cardstate));
		return v;
	}
}
