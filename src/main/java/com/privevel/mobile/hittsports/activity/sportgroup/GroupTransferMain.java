/*
 * Runs two requests on one Volley queue made in processLogic. loadMembers fetches the team's
 * members as the screen opens, and transfer sends the hand-over only when 确定 is tapped with a
 * member chosen. The member adapter writes its choice into chosenId through the getMyid callback,
 * and that field is the one link between the list and the second request. Both requests reuse the
 * same progress HUD field, request field and TAG, so onDestroy can drop whatever is still pending
 * with one cancelAll call. The screen sets a result only when the transfer reply has result true.
 */
package com.privevel.mobile.hittsports.activity.sportgroup;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.adapter.MemberAdapter;
import com.privevel.mobile.hittsports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 转让队长: lists the team's members (MemberAdapter, single choice reported through getMyid) and
 * hands the team over to the chosen one. Extra: "teamid" (int). Returns RESULT_OK with "userid"
 * (int, the new leader) after a successful transfer.
 *
 * Requests:
 * 1. GET https://api.example/api/Team/GetTeamMember?teamid=<teamid>
 *    Reply {"result":true,"msg":"","rows":[{"ID":12,"name":"…","logo":"<url>"}, ...]} (rows as
 *    ContactInfoBase, like the friend lists). The current user is left out of the list.
 * 2. GET https://api.example/api/Team/TransferTeam?teamid=<teamid>&userid=<chosen member ID>
 *    Reply {"result":true,"msg":""}; result false → toast msg.
 */
public class GroupTransferMain extends BaseYpyActivity {
	/**
	 * Used both as the log tag and as the tag on every request; the single cancelAll in onDestroy
	 * finds requests only because each one is tagged with it.
	 */
	private static final String TAG = GroupTransferMain.class.getSimpleName();

	/** MemberAdapter reports the tapped member's ID through this. */
	public interface getMyid {
		void setmyid(int id);
	}

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_right_item1;
	private TextView tv_empty;
	private ExpandableListView elv_members;

	/**
	 * Created in processLogic, so loadMembers and transfer both assume processLogic has already
	 * run.
	 */
	private RequestQueue mVolleyQueue;
	/**
	 * Holds only the most recent request; a replaced one is no longer referenced here, and
	 * cancelling goes by tag instead.
	 */
	private Request<JSONObject> jsonObjRequest;
	/**
	 * Shared by both requests: each request shows a fresh HUD into this field and both of its
	 * listeners dismiss it.
	 */
	private ProgressHUD _pdPUD;
	/**
	 * Falls back to 0 when the extra is missing, and the requests then go out with teamid=0.
	 */
	private int teamid;
	/**
	 * 0 means nothing has been chosen yet, and transfer refuses to send while it is 0. A failed or
	 * empty reload does not reset it.
	 */
	private int chosenId = 0;

	@Override
	protected void setConentView() {
		setContentView(R.layout.activity_group_transfer);
	}

	@Override
	protected void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		elv_members = (ExpandableListView) findViewById(R.id.elv_members);
		tv_title.setText("转让队长");
		tv_right_item1.setText("确定");
	}

	@Override
	protected void setOnClickListener() {
		tv_back.setOnClickListener(this);
		tv_right_item1.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		mVolleyQueue = Volley.newRequestQueue(mContext);
		teamid = getIntent().getIntExtra("teamid", 0);
		loadMembers();
	}

	private void loadMembers() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// The team id is concatenated into the path, so teamid 7 gives a query part of
		// GetTeamMember?teamid=7.
		String url = String.format("https://api.example/%s",
				"api/Team/GetTeamMember?teamid=" + teamid);
		Log.d(TAG, "loadMembers url:" + url);
		// The builder round trip adds no parameters, so the request uses the URL as parsed.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						List<ContactInfoBase> members = new ArrayList<ContactInfoBase>();
						// A null reply, a result of false or a missing rows array all leave the
						// list empty, which shows the empty view and no toast.
						if (response != null && response.optBoolean("result")
								&& response.optJSONArray("rows") != null) {
							List<ContactInfoBase> rows = JSON.parseArray(response
									.optJSONArray("rows").toString(),
									ContactInfoBase.class);
							// Skips the current user: with rows for IDs 12 and 15 and
							// userInfo.userid 15, only 12 is listed. When userInfo is null, every
							// row is kept.
							for (ContactInfoBase member : rows) {
								if (userInfo == null || member.getID() != userInfo.userid) {
									member.setTeam(false);
									members.add(member);
								}
							}
						}
						// Called on the success path and on the error path, so the list and empty
						// views are set whatever the outcome.
						showMembers(members);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
						// On a network error an empty list is shown, so the empty view appears
						// together with the toast.
						showMembers(new ArrayList<ContactInfoBase>());
					}
				});
		// Volley waits 5000 ms on the first attempt and allows one retry. With backoff multiplier
		// 1.0 it adds the current timeout to itself, so the retry waits 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Builds a new adapter on every call. Its callback stores the tapped ID in chosenId, and every
	 * group is expanded so members show without a tap.
	 */
	private void showMembers(List<ContactInfoBase> members) {
		MemberAdapter adapter = new MemberAdapter(mContext, members,
				DisplayImageOptions.createSimple(), EventBus.getDefault(),
				new getMyid() {
					@Override
					public void setmyid(int id) {
						chosenId = id;
					}
				});
		elv_members.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv_members.expandGroup(i);
		}
		// Emptiness is judged from the member list itself, not from the adapter's group count.
		boolean empty = members.size() == 0;
		tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
		elv_members.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	private void transfer() {
		if (chosenId == 0) {
			Toast.makeText(mContext, "请选择新队长", Toast.LENGTH_SHORT).show();
			return;
		}
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// The chosen ID is concatenated beside the team id, so teamid 7 and chosenId 12 give
		// TransferTeam?teamid=7&userid=12.
		String url = String.format("https://api.example/%s",
				"api/Team/TransferTeam?teamid=" + teamid + "&userid=" + chosenId);
		Log.d(TAG, "transfer url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// On success the caller receives chosenId as "userid", the member who now
						// leads the team.
						if (response != null && response.optBoolean("result")) {
							Intent data = new Intent();
							data.putExtra("userid", chosenId);
							setResult(RESULT_OK, data);
							finish();
						} else if (response != null) {
							Toast.makeText(mContext, response.optString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						Toast.makeText(mContext,
								getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// Same timeout and single retry as the member request.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right_item1:
			transfer();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only after processLogic, hence the null check. Cancelling by TAG keeps
		// Volley from delivering replies to listeners of a destroyed screen.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
		}
	}
}
