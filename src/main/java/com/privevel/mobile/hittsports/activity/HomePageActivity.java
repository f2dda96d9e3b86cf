/*
 * Serves as the merchant home screen. It reads the LoginInfo from the launching intent, shows the
 * stadium name, a nine-tile grid of feature shortcuts and a message entry in the title bar, and
 * starts a dictionary version check. From onCreate a repeating timer task calls getMsgData, which
 * GETs the stadium message list using the message id stored in sps and hands any returned rows to
 * AisportDao. A phone field lets the user send a text to a number: onClick validates the number
 * and verification POSTs the phone and stadium id. Both requests go through one Volley queue and
 * share the jsonObjRequest field and the _pdPUD progress dialog, which either response listener
 * dismisses.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hittsports.bean.LoginInfo;
import com.privevel.mobile.hittsports.bean.StadiumMsgInfo;
import com.privevel.mobile.hittsports.dao.AisportDao;
import com.privevel.mobile.hittsports.logic.DicVersionLogic;
import com.privevel.mobile.hittsports.utils.AppUtil;
import com.privevel.mobile.hittsports.view.ClearEditText;
import com.privevel.mobile.hittsports.view.ProgressHUD;
import com.privevel.mobile.hittsports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HomePageActivity";
    private GridView gv_home;
    /**
     * Comes from the "logininfo" intent extra and is forwarded to the order screening, picture and
     * message manager screens. initView dereferences its data field, so the launching intent must
     * carry it.
     */
    private LoginInfo loginInfo;

    private TextView tv_badge_number;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;
    private RequestQueue mVolleyQueue;
    /**
     * Shared by getMsgData and verification; each call overwrites it with the request it just
     * built.
     */
    JsonObjectRequest jsonObjRequest;

    private BadMintonOrderDetailEntry detailEntry;
    /**
     * Set only by verification. It stays null until the first send, which is why every dismiss is
     * null-checked.
     */
    private ProgressHUD _pdPUD;
    private ClearEditText et_userphone;
    /**
     * Re-read from preferences on every send instead of being cached once.
     */
    private String stadiumid;
    private LinearLayout ll_send_msm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // getMsgData adds to this queue from the timer task, so the queue must exist before getMsg
        // schedules it.
        mVolleyQueue = Volley.newRequestQueue(this);
        // Must come before initView, which reads loginInfo.data.StadiumName for the header.
        loginInfo = (LoginInfo) getIntent().getSerializableExtra("logininfo");
        initTitle();
        initView();
        getMsg();
        // Check the dictionary version
        DicVersionLogic versionLogic = new DicVersionLogic(
                HomePageActivity.this);
        versionLogic.checkDicVersion();
    }

    private TimerTask task;

    /**
     * Polls the server for new stadium messages every ten seconds.
     */
    private void getMsg() {
        // run executes on the Timer's background thread. It only builds and enqueues a Volley
        // request, and Volley's default queue delivers the listener callbacks on the main thread,
        // so the UI work in onResponse stays on that thread.
        task = new TimerTask() {
            @Override
            public void run() {
                Log.i("Msg", "\u8bbf\u95ee\u63a5\u53e3\uff0c\u62c9\u53d6\u6d88\u606f\u6570\u636e\u3002\u3002");
                getMsgData();
            }
        };
        Timer timer = new Timer();
        // First run after 1000 ms, then fixed-delay repeats of 10000 ms, so runs fall near 1 s, 11
        // s, 21 s and so on. Each run enqueues a new request whether or not the previous one has
        // answered.
        timer.schedule(task, 1000, 10000);
    }

    protected void getMsgData() {
        // The query carries the message id kept in sps, so each poll asks relative to whatever id
        // was stored last.
        String url = String.format("https://api.venue-hub.example/%s",
                "api/Stadium/GetStadiumMesList?" + "currStadiumMsgID=" + sps.getMsgId());
        Log.i("urlpp", url);
        // Parsing and rebuilding the Uri adds no parameters; toString returns the same request
        // string.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET,
                builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Msg", "\u6d88\u606f\u62c9\u53d6\u6210\u529f~");
                        // Guards Gson against a null or empty body before parsing.
                        if (response != null && !TextUtils.isEmpty(response.toString())) {
                            String json = response.toString();
                            Gson gson = new Gson();
                            StadiumMsgInfo stadiumMsg = gson.fromJson(json, StadiumMsgInfo.class);
                            // Rows are stored only when result is true and the list is non-empty.
                            // A false result, a null list or zero rows leaves the database
                            // untouched.
                            if (stadiumMsg.result) {
                                if (stadiumMsg.rows != null && stadiumMsg.rows.size() > 0) {
                                    Log.i("Msg", stadiumMsg.rows.size() + "\u6761\u6d88\u606f");
                                    AisportDao.getInstance().insertMsg(stadiumMsg.rows);
                                }
                            }
                        }
                        // Because _pdPUD is shared, a poll response also closes a send-progress
                        // dialog that is still showing.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });

        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the queue's cancelAll(TAG) target poll requests as a group. The send
        // request in verification gets no tag.
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets up the title bar.
     */
    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_shangjia_statium_home));

        // No back button on the home page
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.GONE);

        // Message entry
        FrameLayout fl_badge = (FrameLayout) findViewById(R.id.fl_badge);
        fl_badge.setVisibility(View.VISIBLE);
        TextView tv_badge_text = (TextView) findViewById(R.id.tv_badge_text);
        tv_badge_text.setText("\u6d88\u606f");
        // The title-bar text opens NewsActivity; no extras are passed.
        tv_badge_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsActivity.class);
                startActivity(intent);
            }
        });
        tv_badge_number = (TextView) findViewById(R.id.tv_badge_number);
        tv_badge_number.setVisibility(View.GONE);

    }

    private void initView() {
        gv_home = (GridView) findViewById(R.id.gv_home);
        // The adapter supplies the tiles, and their order fixes which position each switch case
        // below receives.
        gv_home.setAdapter(new MyAdapter(mContext));
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of MyAdapter's imgs and strings arrays, so reordering
                // those arrays means reordering these cases too. Only cases 1, 7 and 8 forward
                // loginInfo to the started screen.
                switch (position) {
                    case 0:
                        Intent intent0 = new Intent(mContext, VerificationActivity.class);
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent = new Intent(mContext, BadMintonOrderScreeningActivity.class);
                        intent.putExtra("logininfo", loginInfo);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mContext, StadiumUserCardActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(mContext, StaduimActivityList.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        startActivity(new Intent(mContext, MyOrderActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(mContext, MyCardTicketActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(mContext, AccountMananger.class));
                        break;
                    case 7:
                        Intent intentp = new Intent(mContext, PictureManagerActivity.class);
                        intentp.putExtra("logininfo", loginInfo);
                        startActivity(intentp);
                        break;
                    case 8:
                        Intent intentt = new Intent(mContext, StaduimMsgMananger.class);
                        intentt.putExtra("logininfo", loginInfo);
                        startActivity(intentt);
                        break;
                }
            }
        });

        // Send a text message to a user's phone
        et_userphone = (ClearEditText) findViewById(R.id.et_userphone);
        ll_send_msm = (LinearLayout) findViewById(R.id.ll_send_msm);
        ll_send_msm.setOnClickListener(this);
        TextView tv_stadium_name = (TextView) findViewById(R.id.tv_stadium_name);
        tv_stadium_name.setText(loginInfo.data.StadiumName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send_msm:
                // Tested first so blank input gets its own prompt instead of the format error.
                if ("".equals(et_userphone.getText().toString())) {
                    TopToastView.showToast((Activity) mContext, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                    break;
                }
                // Accepts a 1 followed by exactly ten digits. For example "13812345678" passes,
                // while the ten-character "1381234567" and "13812345678x" fail. The ^ and $
                // anchors make find() behave as a whole-string match.
                final String regExp = "^1\\d{10}$";
                Pattern pattern = Pattern.compile(regExp);
                Matcher matcher = pattern.matcher(et_userphone.getText().toString());
                if (!matcher.find()) {
                    TopToastView.showToast((Activity) mContext, "\u624b\u673a\u53f7\u683c\u5f0f\u6709\u8bef");
                    break;
                }
                // The request is enqueued before the keyboard is hidden, and the rest of this
                // branch runs without waiting for the response.
                verification("https://api.venue-hub.example/api/TenMgr/SendMes?", et_userphone.getText().toString());
                // Hide the soft keyboard
                AppUtil.colseKeyboard(mContext, et_userphone);
                if (et_userphone.getText().toString().length() < 11) {
                    TopToastView.showToast((Activity) mContext, "\u624b\u673a\u53f7\u683c\u5f0f\u6709\u8bef");
                }
                break;
        }
    }

    /**
     * Sends a text message to the given phone number for the current stadium.
     *
     * @param url   base request URL
     * @param phone target phone number
     */
    private void verification(String url, String phone) {
        // Read from preferences at send time, so a changed stadium id takes effect on the next
        // send.
        stadiumid = sps.getStringPref("stadiumid");
        // Shown before the request is queued and stored in _pdPUD so both listeners can dismiss
        // it.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The base URL plus "%s" becomes the format string, and the query is inserted into it.
        // With phone 13812345678 and stadiumid 7, the base ending in '?' gets
        // "phone=13812345678&stadiumid=7" appended.
        url = String.format(url + "%s", "phone=" + phone + "&stadiumid=" + stadiumid);
        Log.i("urlpp", url);
        Uri.Builder builder = Uri.parse(url).buildUpon();

        // The POST carries no body; both parameters travel in the query string built above.
        JSONObject jsonPostData = null;
        jsonObjRequest = new MyJsonRequest(Request.Method.POST,
                builder.toString(), jsonPostData,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before the empty-response check, so the dialog closes even
                        // when the body is unusable.
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        if (response == null || TextUtils.isEmpty(response.toString()))
                            return;
                        String json = response.toString();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(json);
                            // optString returns an empty string when "result" is missing, so a
                            // missing field counts as failure. The case-insensitive compare
                            // accepts a JSON boolean true printed as "true". Only on success is
                            // the phone field cleared.
                            if ("true".equalsIgnoreCase(object.optString("result"))) {
                                Toast.makeText(mContext, "\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
                                et_userphone.setText("");
                            } else {
                                Toast.makeText(mContext, "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or timeout failures show a toast and close the progress dialog, so the
                // user is not left waiting.
                Toast.makeText(mContext, "\u6dfb\u52a0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }

        });

        // Same 5000 ms timeout and default retry settings as the poll request.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * imgs and strings are parallel arrays of nine entries indexed by grid position. getCount uses
     * strings.length, so imgs must be at least as long or getView would index past its end.
     */
    class MyAdapter extends BaseAdapter {
        private Integer[] imgs = {R.drawable.homepage_1,
                R.drawable.homepage_2, R.drawable.homepage_3,
                R.drawable.homepage_4, R.drawable.homepage_5, R.drawable.homepage_6,
                R.drawable.homepage_7, R.drawable.homepage_8, R.drawable.homepage_9};
        private String[] strings = {"\u9a8c\u8bc1\u7801\u9a8c\u8bc1", "\u573a\u5730\u7ba1\u7406",
                "\u4f1a\u5458\u5361\u7ba1\u7406", "\u6d3b\u52a8\u53d1\u5e03",
                "\u573a\u5730\u8ba2\u5355", "\u5361\u5238\u8ba2\u5355", "\u6211\u7684\u8d26\u5355",
                "\u76f8\u518c\u7ba1\u7406",
                "\u4fe1\u606f\u7ba1\u7406"};
        private Context context;

        MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public Object getItem(int position) {
            // The grid click listener works from the position alone, so a null item and a zero id
            // are never read.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is reused, and its image and label are overwritten for the
            // new position below.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.item_gridview_home, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_home);
            imageView.setImageResource(imgs[position]);
            TextView textView = (TextView) view.findViewById(R.id.tv_home_name);
            textView.setText(strings[position]);
            return view;
        }

    }

    /**
     * Press back twice within two seconds to exit; the menu key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true tells the framework the key was handled here.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: the toast records T. A second press at T+1500 gives 1500, not over
                // 2000, so finish runs. A press at T+2500 shows the toast again and resets
                // mExitTime.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(HomePageActivity.this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT)
                            .show();
                    mExitTime = System.currentTimeMillis();

                } else {
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_MENU:

                break;

            default:
                // Any other key falls through to BaseActivity's handling, and its result is
                // returned.
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
