/*
 * Collects a satisfaction score and a written comment for the fault record passed in as the
 * "deviceFault" extra, then submits them off the UI thread. initView reads the record and wires up
 * the rating bar, the send button and the back area. onClick refuses to send until there is a
 * score and non-empty text, then writes score, content and type "3" into the record.
 * submitEvaluation runs an AppraiseTask on a new thread and hands it the handler.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.DeviceFault;
import com.pelralia.bolai.engine.AppraiseTask;
import com.pelralia.bolai.view.RatingBarView;
import com.pelralia.droid.util.StringUtils;

public class EvaluateActivity extends Activity implements OnClickListener{
	/**
	 * -1 means no score has been chosen; onClick blocks sending while rating still holds -1.
	 */
	int rating = -1;
	private Context context;
	private Resources resources;
	
	private Intent intent;
	
	//评价提交实例对象
	private DeviceFault deviceFault;
	
	/** 返回按钮区域布局 */
	private View backLayout;
	
	/** 标题 */
	private TextView titleView;
	//评价分数条
	private RatingBarView ratingBar;
	//提交评价按钮
	private Button sendBtn;
	//评价提交信息
	private String content;
	//评价内容
	private EditText contentEdit;
	
	private void initView() {
		intent = getIntent();
		if (intent != null) {
			// Must be present, because onClick writes the score into deviceFault without a null
			// check.
			deviceFault = intent.getParcelableExtra("deviceFault");
		}
		context = this;
		resources = getResources();
		ratingBar = (RatingBarView) findViewById(R.id.custom_ratingbar);
		ratingBar.setOnRatingListener(new RatingChangeListener(this));
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.evaluatr));
		sendBtn = (Button) findViewById(R.id.send_validate_code);
		sendBtn.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.content_et);
	}
	
	/**
	 * 提示消息（当前为空实现）
	 * @param str 消息
	 */
	private void showMessage(String str) {
		// Shows the text as a short Toast.
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 处理评价提交结果的Handler
	 */
	private Handler handler = new EvaluateHandler(this);
	
	/**
	 * 提交评价方法
	 */
	private void submitEvaluation() {
		AppraiseTask appraiseTask = new AppraiseTask(context, handler, deviceFault);
		// A new plain thread is started for each submission, so the task runs off the UI thread;
		// it receives the context, the handler built when the activity was created, and the filled
		// record.
		new Thread(appraiseTask).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_validate_code:
			// Checks run in order, score first and then text, so a user missing both sees only the
			// score prompt.
			if(rating == -1) {
				showMessage(resources.getString(R.string.plase_satisfaction_degree));
				return;
			}
			content = contentEdit.getText().toString().trim();
			if(StringUtils.isEmpty(content)) {
				showMessage(resources.getString(R.string.plase_evaluation_content));
				return;
			}
			// The record read in initView is changed in place, and that same object is passed to
			// AppraiseTask.
			deviceFault.setScore(rating);
			deviceFault.setContent(content);
			deviceFault.setType("3");
			submitEvaluation();
			break;
		case R.id.back_top_rl:
			// Closes without submitting anything.
			this.finish();
            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluate);
		initView();
	}
	
}
