/*
 * Binds each AccountItem of the caller's list to an account_item row showing the order count, the
 * subsidised total in yuan, a colour-coded settlement badge and a month-day range. getView
 * inflates a row once and keeps its four text views in a ViewHolder stored as the view's tag, so
 * later binds of a recycled row reuse them. pareDate builds the range text from the item's from
 * and to dates.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.AccountMonth;
import com.privevel.mobile.hittsports.utils.TextUtils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	
	private List<AccountMonth.AccountItem> list;
	private Context context;
	private AccountMonth accountMonth;
	
	public AccountAdapter(
			Context context,
			List<AccountMonth.AccountItem> list){
		this.list = list;
		this.context = context;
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
		
		AccountMonth.AccountItem accountItem = list.get(position);
		ViewHolder holder ;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.account_item, null);
			holder.total_money = (TextView) convertView.findViewById(R.id.total_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.total_num = (TextView) convertView.findViewById(R.id.total_num);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.total_num.setText(accountItem.totalorder);
		holder.total_money.setText("¥"+TextUtils.parseOrderPrice(accountItem.TotalAmountWithSubsidy)+"元");
		// state must be a decimal integer string, or parseInt throws NumberFormatException. Codes
		// 0 and 1 get gray text on a gray shape, and code 2 gets green text on a green shape.
		int state = Integer.parseInt(accountItem.state);
		switch (state) {
			case 0:
				holder.tv_state.setText("未结算");
				holder.tv_state.setTextColor(Color.parseColor("#777777"));
				holder.tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
				break;
			case 1:
				holder.tv_state.setText("待付款");
				holder.tv_state.setTextColor(Color.parseColor("#777777"));
				holder.tv_state.setBackgroundResource(R.drawable.shape_bg_gray);
				break;
			case 2:
				holder.tv_state.setText("已结算");
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.green_reserve));
				holder.tv_state.setBackgroundResource(R.drawable.shape_bg_green);
				break;
			default:
				break;
		}
		
		String dateStr = pareDate(accountItem.fromdate,accountItem.todate);
		holder.tv_time.setText(dateStr);
		return convertView;
	}

	/*
	 * 处理日期事件
	 */
	private String pareDate(String fromdate, String todate) {
		
		StringBuilder sb = new StringBuilder();
		// Keeps only the part before the first space and splits it on hyphens, so a value shaped
		// YYYY-MM-DD hh:mm:ss gives MM at index 1 and DD at index 2. Input with fewer than three
		// hyphen parts throws ArrayIndexOutOfBoundsException.
		String[] froms = fromdate.split(" ")[0].split("-");
		String[] tos = todate.split(" ")[0].split("-");
		// Produces MM月DD日-MM月DD日, with month and day copied exactly as written, so leading zeros
		// are kept.
		sb.append(froms[1]).append("月").append(froms[2]).append("日").append("-")
		  .append(tos[1]).append("月").append(tos[2]).append("日");
		return sb.toString();
	}

	/**
	 * Holds the row's views so that binding a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		
		TextView total_money;
		TextView tv_time;
		TextView total_num;
		TextView tv_state;
	}
	
}
