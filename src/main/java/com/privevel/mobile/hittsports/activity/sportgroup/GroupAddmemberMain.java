package com.privevel.mobile.hittsports.activity.sportgroup;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.adapter.AddMemberAdapter;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.engin.ContactTools;
import com.privevel.mobile.hittsports.tool.ConstantsYpy;
import com.privevel.mobile.hittsports.utils.StringUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Friend picker. Friends come from the contact cache ("contactkey", filled by MainActivity from
 * GetFriendGroupList). Extras: "isshare" (boolean) and "msg" (String).
 * - isshare true (the booking screens after a paid order): one friend can be checked; "发送"
 *   sends msg to that friend as an IM text message (to MD5 of the friend's ID, the IM account
 *   MainActivity gives each friend) and closes the screen. Nothing is returned.
 * - isshare false: any number of friends can be checked; "发送" returns them as RESULT_OK with
 *   extra "addlist" (ArrayList<ContactInfoBase>).
 */
public class GroupAddmemberMain extends BaseYpyActivity {

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_right_item1;
	private TextView tv_empty;
	private ExpandableListView elv_friends;

	private boolean isshare;
	private String msg;
	private ArrayList<ContactInfoBase> isAddlist = new ArrayList<ContactInfoBase>();

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_group_addmember);
	}

	@Override
	protected void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		elv_friends = (ExpandableListView) findViewById(R.id.elv_friends);
	}

	@Override
	protected void setOnClickListener() {
		tv_back.setOnClickListener(this);
		tv_right_item1.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		isshare = getIntent().getBooleanExtra("isshare", false);
		msg = getIntent().getStringExtra("msg");
		tv_title.setText(isshare ? "分享给好友" : "选择好友");
		tv_right_item1.setText("发送");
		// The single-choice map holds the boxes of the last picker; start clean.
		ConstantsYpy.sharemap.clear();
		ArrayList<ContactInfoBase> friends = ContactTools.getContactToolsPojo()
				.getContactCache("contactkey");
		AddMemberAdapter adapter = new AddMemberAdapter(mContext, friends,
				DisplayImageOptions.createSimple(), EventBus.getDefault(),
				isAddlist, isshare);
		elv_friends.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_friends.expandGroup(i);
		}
		boolean empty = adapter.getGroupCount() == 0;
		tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		elv_friends.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right_item1:
			if (isshare) {
				share();
			} else {
				Intent data = new Intent();
				data.putExtra("addlist", isAddlist);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void share() {
		ContactInfoBase friend = null;
		for (CheckBox box : ConstantsYpy.sharemap.values()) {
			if (box.isChecked()) {
				friend = (ContactInfoBase) box.getTag();
				break;
			}
		}
		if (friend == null) {
			Toast.makeText(mContext, "请选择好友", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(msg == null ? "" : msg));
		message.setReceipt(StringUtil.getMD5("" + friend.getID()));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		ConstantsYpy.sharemap.clear();
		super.onDestroy();
	}
}
