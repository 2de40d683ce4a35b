/*
 * Screen with two index pickers whose current values are returned to the caller on confirm; cancel
 * and back close it without a result.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.widget.CustomIndexModePicker;

/**
 * Lets the user pick two index values, open and close, and hands them back to the caller.
 */
public class IndexModeActivity extends Activity implements View.OnClickListener {

	private CustomIndexModePicker openPicker;
	private CustomIndexModePicker closePicker;
	private TextView cancelTv;
	private TextView confirmTv;

	/**
	 * Copied from the pickers only in returnResult, just before they are put into the result
	 * intent.
	 */
	private int openIndex;
	private int closeIndex;

	private void initViews() {
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		cancelTv.setOnClickListener(this);
		confirmTv = (TextView) findViewById(R.id.confirm_tv);
		confirmTv.setOnClickListener(this);
		openPicker = (CustomIndexModePicker) findViewById(R.id.ctp_on);
		closePicker = (CustomIndexModePicker) findViewById(R.id.ctp_off);
		// Starting values each time the screen is created: 35 for the open picker and 10 for the
		// close picker.
		openPicker.setCurrentIndex(35);
		closePicker.setCurrentIndex(10);
	}

	private void returnResult() {
		openIndex = openPicker.getCurrentIndex();
		closeIndex = closePicker.getCurrentIndex();
		// The launching intent is reused as the result, so any extras the caller put in come back
		// along with open_index and close_index.
		Intent intent = getIntent();
		intent.putExtra("open_index", openIndex);
		intent.putExtra("close_index", closeIndex);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * No setResult is called here or on cancel, so the caller gets RESULT_CANCELED with no
	 * indexes.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.confirm_tv:
			returnResult();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index_mode);
		initViews();
	}

}
