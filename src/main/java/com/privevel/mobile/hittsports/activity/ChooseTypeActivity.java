/*
 * Lets the user pick sport types and returns them as a comma-separated id string. The types come
 * from the DAO's sport type list, minus its first entry. Each type becomes a CheckBox laid out
 * four to a row. Boxes whose dictid appears in the saved login's CourtType list start checked. A
 * TreeMap keyed by dictid tracks the current selection: it is filled during layout and then
 * updated by each box's click listener. The confirm button reads the map's keys as the result.
 */
package com.privevel.mobile.hittsports.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.mani.volleydemo.util.DensityUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description: 选择场馆类型
 */
public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Screen width in pixels, used to spread four boxes evenly across each row.
	 */
	private int screenWidth;
	private List<KDicVersion> list;
	private LoginInfo loginInfo;
	/**
	 * Keys are dictids of checked boxes; the TreeMap keeps them ascending, so the result string is
	 * sorted no matter the click order.
	 */
	private Map<Integer,CheckBox> map;
	private String title;
	private LoginInfo.DataInfo data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_type);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		// isHastype reads loginInfo.data, so a saved login object with data present is required
		// before layout.
		loginInfo = sps.getObject("loginInfo", LoginInfo.class);
		title = getIntent().getStringExtra("title");
		map = new TreeMap<Integer, CheckBox>();
		AisportDao dao = AisportDao.getInstance();
		list = dao.findSportTypeList();
		// Drops the first entry (the "all" choice per its comment); assumes the list is not empty.
		list.remove(0);// 去掉全部
		initTitle();
		initView();
	}

	private void initView() {
		LinearLayout ll_type = (LinearLayout) findViewById(R.id.ll_type);
		loadTypeView(ll_type);
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returned under "courttypeids"; it is an empty string when nothing is checked.
				intent.putExtra("courttypeids", chooseType());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * <pre>
	 * 选择类型，并把选中的类型传回
	 */
	private String chooseType() {
		Set<Integer> keySet = map.keySet();
		// Example: keys {3, 7, 12} print as "[3, 7, 12]", and stripping brackets and spaces gives
		// "3,7,12".
		return keySet.toString().replace("[", "").replace("]", "").replaceAll(" ", "").trim();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back1);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
	}

	/**
	 * <pre>
	 * 动态添加类型CheckBox
	 * 每个ll最多4个view
	 * @param ll_type
	 */
	private void loadTypeView(LinearLayout ll_type) {
		int count = list.size();
		// Example: 10 types give 10/4 = 2 full rows plus remainder 2, so 3 rows.
		int lineNum = count/4;//总共有多少行
		int lastNum = count%4;
		if (lastNum>0) {
			lineNum++;
		}
		for (int i = 0; i < lineNum; i++) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout ll = new LinearLayout(mContext);
			ll.setBackgroundResource(R.color.bg_base);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 60),
					DensityUtil.dip2px(mContext, 30));
			params2.topMargin = DensityUtil.dip2px(mContext, 3);
			params2.bottomMargin = DensityUtil.dip2px(mContext, 3);
			// Four 60dp boxes leave the rest of the width split into five gaps, one as each box's
			// left margin and one left over on the right; e.g. if 60dp is 180px on a 1080px
			// screen, (1080-720)/5 = 72px.
			params2.leftMargin = (screenWidth-DensityUtil.dip2px(mContext, 60)*4)/5;
			params2.gravity = Gravity.CENTER;
			// Only the last row can be short; with 10 types, row 2 places indices 8 and 9 and then
			// stops at index 10.
			if (i+1 == lineNum) {//最后一行的情况
				if (lastNum>0) {//有余数
					for (int j = 0; j < 4; j++) {
						int index = i*4 + j;
						if (index > list.size()-1) {
							break;
						}
						loadCheckBox(index,ll, params2);
					}
				}else {//没有余数，整除
					for (int j = 0; j < 4; j++) {
						int index = i*4 + j;
						loadCheckBox(index,ll, params2);
					}
				}
			}else {//不是最后一行
				for (int j = 0; j < 4; j++) {
					int index = i*4 + j;
					loadCheckBox(index,ll, params2);
				}
			}
			ll_type.addView(ll, params1);
		}
	}

	/**
	 * <pre>
	 * 创建checkbox
	 * @param index
	 * @param ll
	 * @param params2
	 */
	private void loadCheckBox(final int index,LinearLayout ll,
			LinearLayout.LayoutParams params2) {
		final CheckBox checkBox = new CheckBox(mContext);
		checkBox.setBackgroundResource(R.drawable.shape_pink_corner_yuanjiao);
		checkBox.setClickable(true);
		checkBox.setTextSize(14);
		checkBox.setCompoundDrawablePadding(0);
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		checkBox.setText(list.get(index).name);
		checkBox.setTag(list.get(index));
		// The dictid is turned into a string and compared with the login's court type ids ignoring
		// case.
		if (isHastype(list.get(index).dictid + "")) {
			checkBox.setTextColor(Color.parseColor("#EE7800"));
			checkBox.setChecked(true);
			// Pre-checked boxes go into the map now, so they are returned even if the user never
			// touches them.
			map.put(list.get(index).dictid, checkBox);
		}else {
			checkBox.setTextColor(Color.parseColor("#4c4948"));
			checkBox.setChecked(false);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CheckBox flips its own checked state before this listener runs, so isChecked
				// already gives the new state.
				if (checkBox.isChecked()) {
					checkBox.setTextColor(Color.parseColor("#EE7800"));
					KDicVersion kDicVersion = (KDicVersion) checkBox.getTag();
					map.put(kDicVersion.dictid, checkBox);
				} else {
					checkBox.setTextColor(Color.parseColor("#4c4948"));
					KDicVersion kDicVersion = (KDicVersion) checkBox.getTag();
					map.remove(kDicVersion.dictid);
				}
			}
		});
		ll.addView(checkBox, params2);
	}

	/**
	 * <pre>
	 * 判断该type是否需要高亮
	 * @param string
	 * @return
	 */
	private boolean isHastype(String string) {
		// A null CourtType list means no box starts checked.
		if (loginInfo.data.CourtType!=null) {
			Iterator<LoginInfo.CourtTypeInfo> iterator = loginInfo.data.CourtType.iterator();
			while (iterator.hasNext()) {
				LoginInfo.CourtTypeInfo courtTypeInfo = iterator.next();
				if (string.equalsIgnoreCase(courtTypeInfo.dictid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}
}
