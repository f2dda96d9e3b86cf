/*
 * Renders each card-type offer as an item_card_type row showing its name, consumption mode, a
 * mode-dependent quantity field, validity, sale price and price description. Views are looked up
 * again on every bind rather than cached. A tap on the row's ll_order area reports the row
 * position through the IOnCardTypeItemClick callback passed in by the caller.
 */
package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.UserCardTypeActivity;
import com.privevel.mobile.hittsports.bean.CardTypeItem;
import com.privevel.mobile.hittsports.utils.TextUtils;

import java.util.List;

public class CardTypeAdapter extends BaseAdapter {

    private final static String TAG = CardTypeAdapter.class.getSimpleName();
    Context mContext;
    LayoutInflater layoutInflater;
    List<CardTypeItem> cardTypeItems;
    UserCardTypeActivity.IOnCardTypeItemClick cardTypeItemClick;

    public CardTypeAdapter(Context mContext, List<CardTypeItem> cardTypeItems, UserCardTypeActivity.IOnCardTypeItemClick cardTypeItemClick) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
        this.cardTypeItems = cardTypeItems;
        this.cardTypeItemClick = cardTypeItemClick;
    }

    @Override
    public int getCount() {
        // The caller's list is used directly, so its size must match what the list view was last
        // told about.
        return cardTypeItems.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_card_type, null);
        }

        CardTypeItem cardTypeItem = cardTypeItems.get(position);
        TextView tv_card_type_name = (TextView) v.findViewById(R.id.tv_card_type_name);
        TextView tv_consume_type = (TextView) v.findViewById(R.id.tv_consume_type);
        TextView tv_show_times = (TextView) v.findViewById(R.id.tv_show_times);
        TextView tv_valid_time = (TextView) v.findViewById(R.id.tv_valid_time);
        TextView tv_cost_money = (TextView) v.findViewById(R.id.tv_cost_money);
        TextView tv_times = (TextView) v.findViewById(R.id.tv_times);
        TextView tv_price_desc = (TextView) v.findViewById(R.id.tv_price_desc);

        tv_card_type_name.setText(cardTypeItem.Name);

        // Putting the constant first means a null ConsumeType falls through to the blank branch.
        // Mode 1 is timed use and mode 2 counted use, and both show Count unchanged. Mode 3 is
        // stored-value use and shows the card's face price with a yuan sign.
        if ("1".equals(cardTypeItem.ConsumeType)) {
            tv_consume_type.setText("计时消费");
            tv_show_times.setText("时长");
            tv_times.setText(cardTypeItem.Count);
        } else if ("2".equals(cardTypeItem.ConsumeType)) {
            tv_consume_type.setText("计次消费");
            tv_show_times.setText("次数");
            tv_times.setText(cardTypeItem.Count);
        } else if ("3".equals(cardTypeItem.ConsumeType)) {
            tv_consume_type.setText("计价消费");
            tv_show_times.setText("卡面金额");
            tv_times.setText("¥" + TextUtils.parseOrderPrice(cardTypeItem.CardPrice));
        } else {
            // Blanking all three fields stops a recycled row from showing the previous card's mode
            // and quantity.
            tv_consume_type.setText("");
            tv_show_times.setText("");
            tv_times.setText("");
        }

        tv_valid_time.setText(cardTypeItem.DurationDay);
        // SalePrice and CardPrice both pass through TextUtils.parseOrderPrice before the yuan sign
        // is added in front.
        tv_cost_money.setText("¥" + TextUtils.parseOrderPrice(cardTypeItem.SalePrice));
        tv_price_desc.setText(cardTypeItem.PriceIntro);

        LinearLayout ll_order = (LinearLayout) v.findViewById(R.id.ll_order);
        // Every bind replaces the old listener with a new one, so a recycled row always reports
        // its current position.
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTypeItemClick.click(position);
            }
        });
        return v;
    }
}
