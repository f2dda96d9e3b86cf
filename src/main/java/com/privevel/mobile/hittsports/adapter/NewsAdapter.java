package com.privevel.mobile.hittsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.bean.StadiumMsg;
import com.privevel.mobile.hittsports.dao.AisportDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息通知: the three message categories, in the fixed order NewsActivity opens them (0 场地预定,
 * 1 会员认证, 2 购票成功). Each row shows the newest stored StadiumMsg of its category (clsid =
 * row + 1) and the number of messages not yet handled.
 */
public class NewsAdapter extends BaseAdapter {

	private static final String[] TYPES = {"场地预定", "会员认证", "购票成功"};

	private LayoutInflater inflater;
	private List<StadiumMsg> msgs;

	public NewsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		msgs = AisportDao.getInstance().getMsg();
	}

	@Override
	public int getCount() {
		return TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return TYPES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = inflater.inflate(R.layout.news_item, null);
		TextView tv_news_type = (TextView) v.findViewById(R.id.tv_news_type);
		TextView tv_news_title = (TextView) v.findViewById(R.id.tv_news_title);
		TextView tv_news_time = (TextView) v.findViewById(R.id.tv_news_time);
		TextView tv_news_count = (TextView) v.findViewById(R.id.tv_news_count);
		tv_news_type.setText(TYPES[position]);

		// Rows are stored in arrival order, so the last one of a category is the newest. A message
		// stored twice (by two polls that overlap) counts once.
		StadiumMsg newest = null;
		Set<Integer> unhandled = new HashSet<Integer>();
		for (StadiumMsg msg : msgs) {
			if (msg.clsid == position + 1) {
				newest = msg;
				if (msg.ishandled == 0)
					unhandled.add(msg.stadiummsgid);
			}
		}
		tv_news_title.setText(newest != null ? newest.title : "");
		tv_news_time.setText(newest != null ? newest.createtime : "");
		tv_news_count.setText(String.valueOf(unhandled.size()));
		tv_news_count.setVisibility(unhandled.size() > 0 ? View.VISIBLE : View.GONE);
		return v;
	}
}
