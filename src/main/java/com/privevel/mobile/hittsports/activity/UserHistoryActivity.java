/*
 * Shows the recently browsed booking entries stored under "sp_recent_browse", in reverse stored
 * order. Tapping an entry opens its detail screen, and the title's right item empties the stored
 * list. onCreate sets up the title, then the views. initViews loads the list only when the network
 * is reported available; otherwise it shows the connection panel, whose refresh icon repeats the
 * same check. loadHistory and the clear handler replace the shared detailEntries field, and
 * onItemClick reads that same list, so list positions match what the adapter shows.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.adapter.UserHistoryAdapter;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.utils.ConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv_histories;
	List<BadMintonOrderDetailEntry> detailEntries;
	View connition_layout;
	RelativeLayout wangluotishi;
	ImageView refresh_icon_layout;
	RelativeLayout wangluotishi_layout;
	private TextView textView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_history);
		initTitle();
		initViews();
	}
	private void loadHistory(){
		// Gives null when nothing is stored; the null case and the empty case both fall to the
		// no-data branch below.
		detailEntries = sps.getObject("sp_recent_browse", List.class);
		if(detailEntries != null && detailEntries.size() >0){
			// The list is reversed in place before the adapter gets it, so the adapter and
			// onItemClick see the same order: stored [A, B, C] is shown as C, B, A.
			Collections.reverse(detailEntries);
			lv_histories.setAdapter(new UserHistoryAdapter(mContext, detailEntries));
		}else{
			// The no-data state reuses the connection panel: its network hint and refresh icon are
			// hidden, and textView1 gets the no-data message.
			lv_histories.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
			wangluotishi.setVisibility(View.GONE);
			textView1.setText("抱歉！没有相关数据");
			refresh_icon_layout.setVisibility(View.GONE);
		}
	}
	private void initViews() {
		connition_layout=findViewById(R.id.connition_layout);
		wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
		textView1 = (TextView) findViewById(R.id.textView1);
		wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
		// The listener reads lv_histories only when it is clicked, which is after initViews has
		// assigned it further down.
		refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ConnectionManager.isNetworkAvailable(UserHistoryActivity.this)) {
					lv_histories.setVisibility(View.VISIBLE);
					connition_layout
							.setVisibility(View.GONE);
					loadHistory();
				} else {
					lv_histories.setVisibility(View.GONE);
					connition_layout
							.setVisibility(View.VISIBLE);
				}
			}
		});

		wangluotishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext,
						ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});
		// Must be assigned before the network check below, because loadHistory and both visibility
		// branches use it.
		lv_histories = (ListView) findViewById(R.id.lv_histories);
		lv_histories.setOnItemClickListener(this);
		if (ConnectionManager.isNetworkAvailable(this)) {
			lv_histories.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
			loadHistory();
			} else {
			lv_histories.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
			}
	}
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_left_menu_user_history));
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText("清空");
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Read again from storage instead of reusing detailEntries, so it clears whatever
				// is stored at the time of the tap.
				detailEntries = (List<BadMintonOrderDetailEntry>) sps.getObject("sp_recent_browse", List.class);
				if(detailEntries != null && detailEntries.size() >0){
					// Only a non-empty stored list is cleared and written back. Otherwise a new
					// empty list is used, so the adapter and onItemClick never get null.
					detailEntries.clear();
					sps.setObject("sp_recent_browse", detailEntries);
				}else{
					detailEntries = new ArrayList<>();
				}
				lv_histories.setAdapter(new UserHistoryAdapter(mContext, detailEntries));
				lv_histories.setVisibility(View.GONE);
				connition_layout.setVisibility(View.VISIBLE);
				wangluotishi.setVisibility(View.GONE);
				textView1.setText("抱歉！没有相关数据");
				refresh_icon_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position comes from the adapter built on detailEntries, so it indexes that same list;
		// each entry's courttypeDetail must be non-null here.
		BadMintonOrderDetailEntry detailEntry = detailEntries.get(position);
		Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
		intent.putExtra("stadiumid", detailEntry.stadiumid);
		intent.putExtra("courttypeid",detailEntry.courttypeDetail.courttypeid);
		startActivity(intent);
	}
}
