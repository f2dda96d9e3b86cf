/*
 * Lists venues from an OrderEntry, each row showing the name, distance from
 * MainActivity.MyLocation, address, lowest price, logo and star rating. getView reuses convertView
 * and rebinds every field on each call. Logos load through the shared ImageLoader singleton with
 * the stadium-list logo options. getItem returns null and getItemId returns 0 for every position,
 * so callers must read row data from orderEntries by position.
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
import com.privevel.mobile.hittsports.bean.OrderEntry;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderAdapter extends BaseAdapter {
    LayoutInflater inflater;
    OrderEntry orderEntries;

    private static final String TAG = OrderAdapter.class.getSimpleName();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public OrderAdapter(Context context, OrderEntry orderEntries) {
        this.orderEntries = orderEntries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads orderEntries.orderItems at call time, so changes to that list appear after
        // notifyDataSetChanged.
        return orderEntries.orderItems.size();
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
            v = inflater.inflate(R.layout.item_order_list, null);
        OrderEntry.OrderItem orderItem = orderEntries.orderItems.get(position);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
        TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
        TextView tv_highlignt_money = (TextView) v
                .findViewById(R.id.tv_highlignt_money);
        RatingBar rb_score = (RatingBar) v.findViewById(R.id.rb_score);
        tv_name.setText(orderItem.name);
        //设置定位距离
        if (MainActivity.MyLocation != null) {
            // Dividing by 1000.0 turns the getDistance result into kilometres, e.g. 2500 gives
            // "2.5 公里", with no rounding. parseDouble throws on a null or non-numeric coordinate;
            // such a venue shows no distance.
            try {
                tv_address
                        .setText(AppUtil.getDistance(MainActivity.MyLocation
                                .getLongitude(), MainActivity.MyLocation
                                .getLatitude(), Double
                                .parseDouble(orderItem.longitude), Double
                                .parseDouble(orderItem.latitude))
                                / 1000.0 + " 公里");
            } catch (Exception e) {
                // Blanked here as well so that a reused row never keeps the previous venue's
                // distance.
                tv_address.setText("");
            }
        } else {
            // Without a location fix the distance is left blank rather than computed.
            tv_address.setText("");
        }
        //场馆详情
        tv_detail.setText(orderItem.address);
        //价格设置
        tv_highlignt_money.setText("¥" + orderItem.lowprice
                + "起");
        // The price text reads, for example, "¥50起" for a lowprice of 50. Fake bold thickens the
        // strokes through the paint, whatever the typeface.
        tv_highlignt_money.getPaint().setFakeBoldText(true);
        //场馆logo,分数
        final ImageView iv_intranet_image = (ImageView) v
                .findViewById(R.id.iv_intranet_image);
        // One try covers both calls. displayImage runs first, so if parseFloat then throws on a
        // null or non-numeric star, only the rating falls back to 0.
        try {
            imageLoader.displayImage(orderItem.LogoUrl, iv_intranet_image,
                    Options.getStatiumListLogoOptions());
            rb_score.setRating(Float.parseFloat(orderItem.star));
        } catch (Exception e) {
            rb_score.setRating(0f);
            e.printStackTrace();
        }

        return v;
    }

}
