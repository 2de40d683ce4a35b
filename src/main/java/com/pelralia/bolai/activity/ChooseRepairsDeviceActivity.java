/*
 * Lists the devices held by the DeviceManager singleton so the user can pick one for a repair.
 * Taps go to DeviceItemClickListener, which is built with this activity. The list is read once in
 * initViews, so devices added later appear only when the screen is created again. The back key and
 * the title bar both just finish.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.RepairsDeviceAdapter;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;

import java.util.List;

public class ChooseRepairsDeviceActivity extends Activity implements OnClickListener{

	private Resources res;
	private View topTitleLayout;
	private TextView topTitleTextView;
	private ListView deviceListView;
	private RepairsDeviceAdapter deviceAdapter;
	/*所选设备名*/
	String selectedDevice;
	/*获取所拥有的设备*/
	List<Device> devices = null;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_repairs_device);
		initViews();
	}

	private void initViews() {
		context = this;
		res = this.getResources();
		topTitleLayout = findViewById(R.id.back_top_rl);
		topTitleLayout.setOnClickListener(this);
		topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(res.getString(R.string.choose_device));
		// Read once at creation; resuming the screen does not reload it.
		devices = DeviceManager.getInstance().getDevices();
		deviceListView = (ListView) findViewById(R.id.repairs_device_lv);
		deviceAdapter = new RepairsDeviceAdapter(context, devices);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_top_rl:
			finish();
			break;
		}
	}
	
}
