/*
 * Shows reviews as rows of nickname, formatted time, star rating, avatar and text. The backing
 * list is the one given to the constructor, and addData extends it in place. getView reuses
 * convertView and sets every field on each call. Avatars load through the ImageLoader singleton
 * with the head-image options.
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
import com.privevel.mobile.hittsports.bean.ReviewItem;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReviewsAdapter extends BaseAdapter {
    private List<ReviewItem> reviews;
    public LayoutInflater inflater;
    public Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ReviewsAdapter(List<ReviewItem> reviews, Context mContext) {
        super();
        this.reviews = reviews;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the constructor's list itself, so the caller's list grows as well. Null or empty
     * input adds nothing but still triggers a refresh.
     */
    public void addData(List<ReviewItem> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                reviews.add(list.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when the list is changed anywhere other than
        // at its end.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_bad_minton_review, null);
        }
        final ReviewItem review = reviews.get(position);
        // 加载组件
        TextView tv_telephone = (TextView) view.findViewById(R.id.tv_telephone);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        RatingBar rb_rate = (RatingBar) view.findViewById(R.id.rb_rate);
        // A null or non-numeric star throws in parseFloat and sets the bar to 0, so a reused row
        // never keeps an earlier rating.
        try {
            rb_rate.setRating(Float.parseFloat(review.star));
        } catch (Exception e) {
            rb_rate.setRating(0);
            e.printStackTrace();
        }
        TextView tv_review_content = (TextView) view
                .findViewById(R.id.tv_review_content);
        ImageView iv_icon = (ImageView) view
                .findViewById(R.id.iv_icon);
        imageLoader.displayImage(review.head, iv_icon,
                Options.getHeadOptions());
        // 加载数据
        tv_telephone.setText(review.nickname);
        // createtime is shown through TextUtils.parseYYYYMMDDHHmm rather than as received.
        tv_time.setText(TextUtils.parseYYYYMMDDHHmm(review.createtime));
        tv_review_content.setText(review.text);
        return view;
    }

}
