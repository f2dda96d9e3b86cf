/*
 * Shows a date-selection dialog built as an activity, with up and down controls next to year,
 * month and day edit fields and two buttons. init looks up every view, and setOnClickListener
 * registers this activity as the click handler for all arrows and both buttons, so it needs init
 * to have run first. The helpers work on the text of those fields: editTostring parses a field,
 * edit steps a value up or down within a maximum, and mytext attaches a watcher that rejects input
 * above a maximum.
 */
package com.privevel.mobile.hittsports.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privevel.mobile.hittsports.R;
import com.privevel.mobile.hittsports.activity.sportgroup.BaseYpyActivity;

public class DialogTimeActivity extends BaseYpyActivity {

	/**
	 * The activity itself, passed as the View.OnClickListener for each control.
	 */
	DialogTimeActivity DTMA = this;

	private TextView dialog_time_main_title;

	private TextView dialog_year_up;
	private TextView dialog_year_down;
	private TextView dialog_month_up;
	private TextView dialog_month_down;
	private TextView dialog_day_up;
	private TextView dialog_day_down;
	private TextView dialog_minute_maohao;

	private EditText dialog_year_et;
	private EditText dialog_month_et;
	private EditText dialog_day_et;

	private Button dialog_date_butleft;
	private Button dialog_date_butright;

	// 时间
	private int myhour = 0, myminute = 0;

	@Override
	protected void setConentView() {
		setContentView(R.layout.dialog_time_select);
	}

	@Override
	protected void init() {

		dialog_time_main_title = (TextView) findViewById(R.id.dialog_time_main_title);

		dialog_year_up = (TextView) findViewById(R.id.dialog_year_up);
		dialog_year_down = (TextView) findViewById(R.id.dialog_year_down);
		dialog_month_up = (TextView) findViewById(R.id.dialog_month_up);
		dialog_month_down = (TextView) findViewById(R.id.dialog_month_down);
		dialog_day_up = (TextView) findViewById(R.id.dialog_day_up);
		dialog_day_down = (TextView) findViewById(R.id.dialog_day_down);

		dialog_year_et = (EditText) findViewById(R.id.dialog_year_et);
		dialog_month_et = (EditText) findViewById(R.id.dialog_month_et);
		dialog_day_et = (EditText) findViewById(R.id.dialog_day_et);

		dialog_date_butleft = (Button) findViewById(R.id.dialog_date_butleft);
		dialog_date_butright = (Button) findViewById(R.id.dialog_date_butright);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Pads single-digit values with a leading zero, for example 7 becomes "07" while 12 stays
	 * "12".
	 */
	public void timeAddLing(int myhour, int myminute) {

		// 时间加零
		String startHour = Integer.toString(myhour);
		String startMinute = Integer.toString(myminute);
		if (1 == startHour.length()) {
			startHour = "0" + startHour;
		}
		if (1 == startMinute.length()) {
			startMinute = "0" + startMinute;
		}
	}

	@Override
	protected void setOnClickListener() {

		dialog_year_up.setOnClickListener(DTMA);
		dialog_year_down.setOnClickListener(DTMA);
		dialog_month_up.setOnClickListener(DTMA);
		dialog_month_down.setOnClickListener(DTMA);
		dialog_day_up.setOnClickListener(DTMA);
		dialog_day_down.setOnClickListener(DTMA);
		dialog_date_butleft.setOnClickListener(DTMA);
		dialog_date_butright.setOnClickListener(DTMA);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * An empty string gives 0; any other non-numeric text, or null, makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int editTostring(String strnum) {
		int num1 = 0;
		if (!("".equals(strnum))) {
			num1 = Integer.parseInt(strnum);
		}
		return num1;
	}

	// 数值加加减减 flag 0为加 1为减;maxnum为最大值
	public int edit(String strnum, int flag, int maxnum) {
		int num = 0;
		if (flag == 0) {
			if (!("".equals(strnum))) {
				// Increments and caps at maxnum: with maxnum 12, "11" gives 12 and "12" gives 13,
				// which is capped back to 12.
				num = editTostring(strnum) + 1;
				if (maxnum <= num)
					num = maxnum;
			}
		} else if (1 == flag) {
			if (!("".equals(strnum))) {
				// Decrementing from "0" or "00" wraps around to maxnum, and otherwise subtracts
				// one, so "05" gives 4 and "1" gives 0.
				if ("0".equals(strnum) || "00".equals(strnum))
					num = maxnum;
				else
					num = editTostring(strnum) - 1;
			}
		}
		return num;
	}

	public void mytext(final EditText editText, final int maxnum) {
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// edittext光标所在的位置
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				if (!("".equals(temp.toString()))) {
					// For up to two characters, a value above maxnum has the character before the
					// cursor removed. With maxnum 12, typing "5" after "1" gives 15, which is over
					// 12, so it is trimmed back to "1".
					if (2 >= temp.length()) {
						if (!(maxnum < Integer.parseInt(temp.toString()))) {
						} else {
							// If the cursor is at position 0, selectionStart - 1 is -1 and delete
							// throws, and parseInt also throws if the trimmed text is empty.
							s.delete(selectionStart - 1, selectionEnd);
							int tempSelection = selectionStart - 1;
							int num = Integer.parseInt(s.toString());
							if (num >= maxnum)
								editText.setText("" + maxnum);
							else
								editText.setText(s);
							// The cursor is restored explicitly because setText resets it, so
							// without this line the caret would jump away from where the user was
							// typing.
							editText.setSelection(tempSelection);
						}
					} else {
						// Text longer than two characters always loses the character just before
						// the cursor, which keeps the field at two digits at most.
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart - 1;
						editText.setText(s);
						editText.setSelection(tempSelection);
					}
				}
			}
		});
	}

}
