/*
 * Builds a static screen from activity_connection_error with a fixed title. Its only interaction
 * is the back label, which goes through onBackPressed, so the screen closes the same way as with
 * the system back key.
 */
package com.privevel.mobile.hittsports.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;

/**
 * 网络提示页：说明当前无网络、请检查网络设置，只有返回。打开者在 onResume 里自行重试。
 */
public class ConnectionErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_error);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("网络连接");
    }
}
