/*
 * Help menu with a back button and six topic rows. initViews attaches this activity as the click
 * listener of every row, and onClick answers each topic row with a short toast of fixed text; no
 * other screen is opened and nothing is loaded.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;

/**
 * Keeps only view references and Resources, so there is no state to save across restarts.
 */
public class HelpActivity extends Activity implements View.OnClickListener {
	private Resources resources;
	private View backTopLayout;
	private TextView titleView;
	private View tutorialView;
	private View filterTutorialView;
	private View safetyView;
	private View maintenanceView;
	private View faqView;
	private View faultDetectionView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
        initViews();		
	}

	/**
	 * Every row id must exist in the help layout, since each found view gets a listener straight
	 * away.
	 */
	private void initViews() {
		resources = getResources();
		backTopLayout = findViewById(R.id.back_top_rl);
		backTopLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.help));
		tutorialView = findViewById(R.id.using_the_tutorial_rl);
		tutorialView.setOnClickListener(this);
		filterTutorialView = findViewById(R.id.filter_replacement_tutorial_rl);
		filterTutorialView.setOnClickListener(this);
		safetyView = findViewById(R.id.safety_common_sense_rl);
		safetyView.setOnClickListener(this);
		maintenanceView = findViewById(R.id.maintenance_of_common_sense_rl);
		maintenanceView.setOnClickListener(this);
		faqView = findViewById(R.id.frequently_asked_questions_rl);
		faqView.setOnClickListener(this);
		faultDetectionView = findViewById(R.id.fault_detection_rl);
		faultDetectionView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each topic row shows a toast with its own fixed text at LENGTH_SHORT; the back row is
		// the only one that closes the screen.
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.using_the_tutorial_rl:
			Toast.makeText(HelpActivity.this, "使用教程", Toast.LENGTH_SHORT).show();
			break;
		case R.id.filter_replacement_tutorial_rl:
			Toast.makeText(HelpActivity.this, "滤网更换教程", Toast.LENGTH_SHORT).show();
			break;
		case R.id.safety_common_sense_rl:
			Toast.makeText(HelpActivity.this, "安全常识", Toast.LENGTH_SHORT).show();
			break;
		case R.id.maintenance_of_common_sense_rl:
			Toast.makeText(HelpActivity.this, "保养常识", Toast.LENGTH_SHORT).show();
			break;
		case R.id.frequently_asked_questions_rl:
			Toast.makeText(HelpActivity.this, "常见问题解答", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fault_detection_rl:
			Toast.makeText(HelpActivity.this, "故障检测", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Back finishes the activity, as the back row does.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
