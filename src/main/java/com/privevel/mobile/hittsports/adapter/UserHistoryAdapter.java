package com.privevel.mobile.hittsports.adapter;

import android.content.Context;

import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;

import java.util.List;

/**
 * 足迹: the recently browsed stadiums, shown in the same rows as the collected ones. Row taps are
 * handled by UserHistoryActivity.
 */
public class UserHistoryAdapter extends StadiumCollectAdapter {

	public UserHistoryAdapter(Context context, List<BadMintonOrderDetailEntry> detailEntries) {
		super(context, detailEntries);
	}
}
