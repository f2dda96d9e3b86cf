/*
 * Two flows run here. For display, onResume and lazyLoad call loadContacts, which reloads both
 * lists from ContactTools' files into the friends and groups fields. showContacts then builds a
 * fresh PinyinAdapter for whichever radio button is checked, so switching the radio only
 * re-renders from those fields. For adding, the start_addcantacts event opens a phone dialog,
 * searchUser queries the server, confirmApply asks about the first match, and applyToFriend posts
 * the request. Each step runs only from the previous one's callback, and both requests carry TAG
 * so onDestroy can cancel them.
 */
package com.privevel.mobile.hittsports.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseFragment;
import com.privevel.mobile.hittsports.bean.UserInfo;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.engin.ContactTools;
import com.privevel.mobile.hittsports.engin.EventAction;
import com.privevel.mobile.hittsports.tool.Options;
import com.privevel.mobile.hittsports.utils.ToastUtils;
import com.privevel.mobile.hittsports.utils.alphasort.PinyinAdapter;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The "circle" tab of MainActivity (behind the login gate): the user's friends ("contactkey") or
 * groups ("groupkey") from the ContactTools cache, grouped by initial letter with PinyinAdapter.
 * The cache is re-read whenever the tab is resumed or becomes visible. The title bar's "+"
 * (EventBus tag start_addcantacts) adds a friend: search a user by phone number
 * (GET api/User/SearchUser), confirm, then send a friend request (POST api/User/ApplyToFriend).
 */
public class MessageFragment extends BaseFragment {
	private static final String TAG = "MessageFragment";

	private View mView;
	private RadioGroup rg_circle;
	private ExpandableListView elv_circle;
	private TextView tv_circle_empty;
	private EventBus eventbus;
	/**
	 * Made in onActivityCreated; the search and apply requests are queued on it.
	 */
	private RequestQueue mVolleyQueue;
	/** Share text MainActivity hands on from its "msg" extra (may be null). */
	private String msg;
	/**
	 * Holds whatever getContactCache returned at the last loadContacts: the cached list itself or,
	 * for a missing key, a new empty one.
	 */
	private ArrayList<ContactInfoBase> friends;
	private ArrayList<ContactInfoBase> groups;

	public static final MessageFragment newInstance(String bString) {
		MessageFragment f = new MessageFragment();
		Bundle b = new Bundle();
		b.putString("bString", bString);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		msg = args != null ? args.getString("msg") : null;
		eventbus = EventBus.getDefault();
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_fragment_message, container, false);
		rg_circle = (RadioGroup) mView.findViewById(R.id.rg_circle);
		elv_circle = (ExpandableListView) mView.findViewById(R.id.elv_circle);
		tv_circle_empty = (TextView) mView.findViewById(R.id.tv_circle_empty);
		elv_circle.setGroupIndicator(null);
		// Checked before the listener is attached, so this first check renders nothing; the first
		// render comes from onResume.
		rg_circle.check(R.id.rb_circle_friends);
		rg_circle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showContacts();
			}
		});
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mVolleyQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so lists written to the cache while another screen was on top
		// show up.
		loadContacts();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventbus != null)
			eventbus.unregister(this);
		if (mVolleyQueue != null)
			mVolleyQueue.cancelAll(TAG);
	}

	@Override
	protected void lazyLoad() {
		loadContacts();
	}

	/**
	 * Re-reads the local contact cache, which MainActivity fills from GetFriendGroupList.
	 */
	private void loadContacts() {
		// lazyLoad can run before onCreateView or after detach; rg_circle and the list view are
		// not usable then.
		if (mView == null || getActivity() == null)
			return;
		ContactTools contacttool = ContactTools.getContactToolsPojo();
		// The cache is one object for the whole process; the context gives it the files directory,
		// and the handler is null as with the other callers.
		contacttool.setContexts(getActivity(), null);
		// Reads both files again, replacing each in-memory list whose file exists; a missing file
		// leaves that key as it was.
		contacttool.getSigLruCache();
		friends = contacttool.getContactCache("contactkey");
		groups = contacttool.getContactCache("groupkey");
		showContacts();
	}

	private void showContacts() {
		// Any checked id other than the groups button, including none (-1), shows friends.
		List<ContactInfoBase> list = rg_circle.getCheckedRadioButtonId() == R.id.rb_circle_groups
				? groups : friends;
		if (list == null)
			list = new ArrayList<ContactInfoBase>();
		PinyinAdapter adapter = new PinyinAdapter(getActivity(), list,
				Options.getHeadOptions(), eventbus);
		elv_circle.setAdapter(adapter);
		// Every letter group is opened after setAdapter, so the list reads as one alphabetical
		// list under letter headers.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_circle.expandGroup(i);
		}
		tv_circle_empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
	}

	public void onEventMainThread(EventAction actiontag) {
		if ("start_addcantacts".equals(actiontag.getMessageTag())) {
			showAddFriendDialog();
		}
	}

	private int currentUserId() {
		UserInfo userInfo = sps.getObject("userinfo", UserInfo.class);
		// 0 when no user is stored; the requests are then sent with userid 0.
		return userInfo == null ? 0 : userInfo.userid;
	}

	private void showAddFriendDialog() {
		if (getActivity() == null)
			return;
		final EditText et_phone = new EditText(getActivity());
		et_phone.setId(R.id.et_add_friend_phone);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		et_phone.setHint("请输入对方手机号");
		new AlertDialog.Builder(getActivity())
				.setTitle("添加好友")
				.setView(et_phone)
				.setPositiveButton("查找", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button closes the dialog either way, so after an empty
						// number the user must open it again from the "+".
						String phone = et_phone.getText().toString().trim();
						if (TextUtils.isEmpty(phone)) {
							ToastUtils.getCenterDownToast(getActivity(), "请输入对方手机号");
							return;
						}
						searchUser(phone);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void searchUser(String phone) {
		String url = "https://api.example/api/User/SearchUser?userid=" + currentUserId()
				+ "&phone=" + Uri.encode(phone);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (getActivity() == null)
							return;
						List<ContactInfoBase> users = null;
						// optBoolean accepts a JSON true or the text "true"; anything else skips
						// parsing and ends in the not-found toast.
						if (response.optBoolean("result")) {
							// fastjson maps each row onto ContactInfoBase (ID, name, logo, ...); a
							// missing "rows" parses as an empty array.
							users = JSON.parseArray(response.optString("rows", "[]"), ContactInfoBase.class);
						}
						if (users == null || users.size() == 0) {
							// The server's msg is shown when present; the fixed text only when msg
							// is empty.
							String m = response.optString("msg");
							ToastUtils.getCenterDownToast(getActivity(),
									TextUtils.isEmpty(m) ? "没有找到该用户" : m);
							return;
						}
						// Only the first match is offered, even if several users come back.
						confirmApply(users.get(0));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null)
							ToastUtils.getCenterDownToast(getActivity(),
									getString(R.string.st_message_data_error));
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		request.setTag(TAG);
		mVolleyQueue.add(request);
	}

	private void confirmApply(final ContactInfoBase user) {
		new AlertDialog.Builder(getActivity())
				.setTitle("添加好友")
				.setMessage("添加“" + user.getName() + "”为好友？")
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The ID of the found user becomes friendid.
						applyToFriend(user.getID());
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void applyToFriend(int friendid) {
		JSONObject body = new JSONObject();
		try {
			body.put("userid", currentUserId());
			body.put("friendid", friendid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Volley sends the body as JSON, e.g. {"userid":12,"friendid":34}.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				"https://api.example/api/User/ApplyToFriend", body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (getActivity() == null)
							return;
						// Success is reported only when result is true; otherwise the server's msg
						// is shown as it is.
						if (response.optBoolean("result")) {
							ToastUtils.getCenterDownToast(getActivity(), "好友申请已发送");
						} else {
							ToastUtils.getCenterDownToast(getActivity(), response.optString("msg"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null)
							ToastUtils.getCenterDownToast(getActivity(),
									getString(R.string.st_message_data_error));
					}
				});
		// The same policy as the search: a 5 s timeout, then one retry at 10 s.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		request.setTag(TAG);
		mVolleyQueue.add(request);
	}
}
