/*
 * Lets the user pick one court type from the saved login info and hands the choice back to the
 * calling screen. onCreate loads the stored LoginInfo first, because initView reads it. initView
 * copies the matching court types into courtType, which backs an inline list adapter. Tapping a
 * row returns that entry's dictid and name with RESULT_OK and closes the screen. initTitle sets
 * the title and makes tv_back1 act as the back button.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.LoginInfo.CourtTypeInfo;
import com.privevel.mobile.hittsports.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SelectSportType extends BaseActivity {
	private MyListView lv_news_list;
	/**
	 * This is the filtered subset of the stored court types. getCount, getView and the click
	 * handler all index into it, so it is filled before the adapter is set.
	 */
	private List<CourtTypeInfo> courtType = new ArrayList<CourtTypeInfo>();
	private LoginInfo loginInfo;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initView, which reads loginInfo. If it is null, no adapter is
		// installed and the list stays empty.
		loginInfo = sps.getObject("loginInfo", LoginInfo.class);
		setContentView(R.layout.activity_select_sport_type);
		initTitle();
		initView();
	}
	private void initView() {
		lv_news_list = (MyListView) findViewById(R.id.lv_news_list);
		
		if(loginInfo != null){
			for(int i = 0 ;i<loginInfo.data.CourtType.size() ; i++){
				CourtTypeInfo courtTypeInfo = loginInfo.data.CourtType.get(i);
				// only court types 17 and 16 can be selected here
				if("17".equals(courtTypeInfo.dictid)||"16".equals(courtTypeInfo.dictid)){
					courtType.add(courtTypeInfo);
				}
			}
			
			lv_news_list.setAdapter(new BaseAdapter(){
				class Holder{
					TextView tv_name;
					TextView tv_value_name;
					ImageView iv_icon;
					View v_divider;
				}
			
				@Override
				public int getCount() {
					return courtType.size();
				}
			
				@Override
				public Object getItem(int position) {
					return courtType.get(position);
				}
			
				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View item = convertView;
					Holder holder ;
					CourtTypeInfo menuItem = courtType.get(position);
					if(item == null){
						// A row is inflated only when no recycled view is offered. The Holder is
						// kept as the view's tag, so recycled rows skip the findViewById lookups.
						item = LayoutInflater.from(mContext).inflate(R.layout.sort_select_listview_item, null);
						holder = new Holder();
						holder.tv_name = (TextView) item.findViewById(R.id.sort_select_listview_item_text);
						holder.iv_icon = (ImageView) item.findViewById(R.id.sort_select_listview_item_filtrate_vertical);
						holder.v_divider = item.findViewById(R.id.sort_select_listview_item_divider);
						item.setTag(holder);
					}else{
						holder = (Holder) item.getTag();
					}	
					holder.tv_name.setText(menuItem.name);
					// INVISIBLE rather than GONE keeps the icon's space in the row, so text
					// alignment matches across rows.
					holder.iv_icon.setVisibility(View.INVISIBLE);
					return item;
				}
			
			});
		}

		
		lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The reported position is reduced by one before indexing, so position 1 selects
				// courtType.get(0). The caller reads dictid as "courttypeid" and name as "name"
				// from the result intent.
				CourtTypeInfo courtTypeInfo = courtType.get(position-1);
				Intent data = new Intent();
				data.putExtra("courttypeid", courtTypeInfo.dictid);
				data.putExtra("name", courtTypeInfo.name);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void initTitle(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择运动类型");
		
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_back1 = (TextView) findViewById(R.id.tv_back1);
		// Of the two back views, only tv_back1 is shown and wired. tv_back is hidden.
		tv_back1.setVisibility(View.VISIBLE);
		tv_back.setVisibility(View.GONE);
		tv_back1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
	}
}
