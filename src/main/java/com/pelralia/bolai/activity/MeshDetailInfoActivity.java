/*
 * Shows a detail-info screen whose title comes from the detail_info string. The top back row and
 * the system back key both just finish the activity.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelralia.bolai.R;

public class MeshDetailInfoActivity extends Activity implements View.OnClickListener{

	private Resources resources;
	private View backTopRl;
	private TextView topTitle;
	private TextView meshNameTv;
	private TextView meshSnTv;
	private Button confirmBtn;
	private Context appContext;
	
	private void initViews(){
		appContext = this;
		resources = getResources();
		backTopRl = findViewById(R.id.back_top_rl);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(resources.getString(R.string.detail_info));
		backTopRl.setOnClickListener(this);
		meshNameTv = (TextView) findViewById(R.id.mesh_name);
		meshSnTv = (TextView) findViewById(R.id.mesh_sn);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly without calling the superclass, so the back key has the same effect as
		// the top back row.
		finish();
	}
	
	@Override
	public void onClick(View view) {
		// Only the back row has a case here; clicks from confirmBtn, which is also registered,
		// fall through to the default branch and do nothing.
		switch (view.getId()) {
		case R.id.back_top_rl:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mesh_detail_info);
		initViews();
	}
	
}
