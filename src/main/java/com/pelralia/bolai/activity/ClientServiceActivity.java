/*
 * Customer service menu: after onCreate inflates the layout, initViews sets the title and sends
 * clicks from the back area and three rows to onClick, which opens the troubleshooting, warranty
 * list or feedback screen for the row tapped.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelralia.bolai.R;

public class ClientServiceActivity extends Activity implements OnClickListener {
	
	private Resources resources;
	
	/** 返回按钮区域布局 */
	private View backLayout;
	
	/** 标题 */
	private TextView titleView;
	
	//故障排除
	private View troubleshootingLayout;
	//保修单列表
	private View warrantyLayout;
	//意见反馈
	private View feedbackLayout;
	/**
	 *初始化
	 */
	private void initViews() {
		resources = getResources();
		backLayout = findViewById(R.id.back_top_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.customer_service));
		
		// The id is spelled troublshooting_rl here and in onClick; both must match, or the row
		// does nothing.
		troubleshootingLayout = findViewById(R.id.troublshooting_rl);
		troubleshootingLayout.setOnClickListener(this);
		
		warrantyLayout = findViewById(R.id.warranty_list_rl);
		warrantyLayout.setOnClickListener(this);
		
		feedbackLayout = findViewById(R.id.feedback_rl);
		feedbackLayout.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_service);
		initViews();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.troublshooting_rl:
				// Each row opens its screen on top of this one without finishing it, so pressing
				// back on that screen returns to this menu.
				startActivity(new Intent(this, TroublshootingActivity.class));
				break;
			case R.id.warranty_list_rl:
				startActivity(new Intent(this, RepairsListActivity.class));
				break;
			case R.id.feedback_rl:
				startActivity(new Intent(ClientServiceActivity.this, FeedbackActivity.class));
                break;
			case R.id.back_top_rl:
				// Only the top back area closes this menu; the system back key keeps the default
				// behaviour.
				this.finish();
                break;
		}
		
	}

}
