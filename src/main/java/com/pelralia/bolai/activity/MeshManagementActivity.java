/*
 * Shows a filter-management menu screen with a top bar and three tappable rows, and all four views
 * send their clicks to the single onClick below. initViews must run after setContentView, because
 * every findViewById lookup needs the mesh_management layout to be inflated first. The back row
 * finishes the activity, the buy row only shows a short toast, and the other two rows each start a
 * different activity.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;

public class MeshManagementActivity extends Activity implements
		OnClickListener {

	private View backLayout;
	private TextView titleText;
	private RelativeLayout buyMeshLayout;//购买滤网
	private RelativeLayout replaceLayout;//更换滤网
	private RelativeLayout meshManagementLayout;//滤网管理
	private Resources resources;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mesh_management);
		
		initViews();
		
	}
	
	private void initViews() {
		// Holding this activity as context means the intent built with context for the management
		// row and the one built with this for the replace row start from the same source.
		context = this;
		resources = getResources();
		
		backLayout = findViewById(R.id.back_top_rl);
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText(resources.getString(R.string.mesh_management));
		
		buyMeshLayout = (RelativeLayout) findViewById(R.id.buy_mesh_rl);
		replaceLayout = (RelativeLayout) findViewById(R.id.replace_the_screenrl);
		meshManagementLayout = (RelativeLayout) findViewById(R.id.mesh_management_rl);
				
		backLayout.setOnClickListener(this);
		buyMeshLayout.setOnClickListener(this);
		replaceLayout.setOnClickListener(this);
		meshManagementLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// A click from a view without one of the four ids falls to default and does nothing.
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		
		case R.id.buy_mesh_rl:
			Toast.makeText(this, "购买滤网", Toast.LENGTH_SHORT).show();
			break;

		case R.id.replace_the_screenrl:
			Intent addMesh = new Intent(this, AddMeshActivity.class);
			startActivity(addMesh);
			break;

		case R.id.mesh_management_rl:
			Intent meshDetail = new Intent(context, MeshDetailInfoActivity.class);
			startActivity(meshDetail);
			break;
			
		default:
			break;
		}
	}
}
