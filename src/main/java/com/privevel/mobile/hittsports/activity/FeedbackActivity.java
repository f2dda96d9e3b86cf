/*
 * Lets the signed-in user submit free-text feedback as one GET request through a Volley queue that
 * this activity creates and owns. Both the confirm button and the title bar's right-hand item call
 * sendFeedback. That method builds the query from userInfo.userid and the encoded text, shows a
 * progress HUD, and queues the request under the class tag. The success listener closes the HUD,
 * and closes the screen only when the JSON field result reads true. onDestroy cancels every
 * request with that tag and stops the queue, so no listener fires on a destroyed activity.
 */
package com.privevel.mobile.hittsports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;
import com.privevel.mobile.hittsports.view.ProgressHUD;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private EditText et_feed_text;

    /**
     * Created in onCreate from mContext and stopped in onDestroy, so it lives exactly as long as
     * this screen.
     */
    private RequestQueue mVolleyQueue;

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * Holds only the most recent request; a second tap overwrites it, but the earlier request
     * stays queued and still runs.
     */
    private Request<JSONObject> jsonObjRequest;

    private ProgressHUD _pdPUD;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feed_back);

        mVolleyQueue = Volley.newRequestQueue(mContext);

        initTitle();

        et_feed_text = (EditText) findViewById(R.id.et_feed_text);

        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                sendFeedback();
            }
        });
    }

    /**
     * The text is trimmed first, so input made only of spaces is rejected like empty input, and no
     * HUD or request is created.
     */
    private void sendFeedback() {
        String feedBack = et_feed_text.getText().toString().trim();
        if ("".equalsIgnoreCase(feedBack)) {
            Toast.makeText(mContext, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The HUD appears before the request is queued, and each listener dismisses it when
            // the request finishes.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            // The detail text is URL-encoded so spaces or ampersands cannot split the query; for
            // example "a b&c" becomes "a+b%26c".
            String path = "api/Sys/AddFeedback?userid=" + userInfo.userid + "&detail=" + URLEncoder.encode(feedBack);
            String url = String.format("https://api.example/%s", path);
            Log.d(TAG, "sendFeedback url:" + url);
            // The parse and buildUpon round trip adds no parameters; the URL already holds the
            // whole query.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(final JSONObject response) {

                            if (_pdPUD != null) {
                                _pdPUD.dismiss();
                            }

                            if (null != response && !TextUtils.isEmpty(response.toString())) {

                                String json = response.toString();
                                try {
                                    JSONObject json_obj = new JSONObject(json);
                                    String result = json_obj.optString("result");
                                    // The comparison ignores case, so "True" also succeeds; any
                                    // other value dismisses the HUD but leaves the screen open for
                                    // another try.
                                    if ("true".equalsIgnoreCase(result)) {

                                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();

                                        finish();

                                    }
                                } catch (Exception e) {
                                    // A JSON failure lands here, after the HUD has already been
                                    // dismissed above.
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError arg0) {
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                            if (_pdPUD != null) {
                                _pdPUD.dismiss();
                            }
                        }

                    });

            // 5000 ms initial timeout, one retry, and a backoff multiplier of 1.0, so the retry
            // also waits 5000 ms.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            // The tag is what onDestroy uses to cancel this request.
            jsonObjRequest.setTag(TAG);
            mVolleyQueue.add(jsonObjRequest);
        }
    }

    /**
     * Wires the back arrow to onBackPressed and turns the right-hand title item into a second
     * submit control.
     */
    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_left_menu_system_set_feedback_title));

        TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
        tv_right_item1.setText("");
        tv_right_item1.setVisibility(View.VISIBLE);
        tv_right_item1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                sendFeedback();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before stop keeps queued responses from reaching listeners that toast or call
        // finish on a destroyed activity.
        mVolleyQueue.cancelAll(TAG);
        mVolleyQueue.stop();
    }
}
