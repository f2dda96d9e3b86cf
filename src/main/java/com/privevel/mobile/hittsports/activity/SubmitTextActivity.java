/*
 * Edits one piece of text for a caller that starts it for a result. The "text" extra prefills the
 * field, and the "title" extra labels both the header and the empty-input prompt. Confirm returns
 * the text as "signature" with RESULT_OK and finishes, while leaving by back returns no result.
 */
package com.privevel.mobile.hittsports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.base.BaseActivity;

public class SubmitTextActivity extends BaseActivity {

	private EditText et_signature;
	private String text;
    public String title = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_submit_text);

		text = getIntent().getStringExtra("text");
        // The title must be read here, before initTitle copies it into the header.
        title = getIntent().getStringExtra("title");
		initTitle();
		et_signature = (EditText) findViewById(R.id.et_signature);
		et_signature.setText(text);

		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is blank after trimming is rejected with a prompt; accepted text is
				// returned untrimmed.
				if ("".equalsIgnoreCase(et_signature.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入"+title, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("signature", et_signature.getText().toString());
					SubmitTextActivity.this.setResult(Activity.RESULT_OK, intent);
					// Hides the soft keyboard before the screen finishes.
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					finish();
				}
			}
		});
	}

	/**
	 * Sets up the title bar.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back1);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitTextActivity.this.onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
	}
}
