/*
 * Lets the user pick device faults from a list fetched in the background and returns the names of
 * the picked faults to the caller. Each resume starts GetFaultListTask with FaultListHandler,
 * which is built with this activity. Leaving by back or by the title bar runs
 * returnSelectedFaults, which reads the adapter's selection and maps it through faults.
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
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.FaultAdapter;
import com.pelralia.bolai.domain.FaultType;
import com.pelralia.bolai.engine.GetFaultListTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseDeviceFaultActivity extends Activity implements OnClickListener{

	private Resources res;
	private View topTitleLayout;
	private TextView topTitleTextView;
	Context context;
	
	ListView faultListView;
	/**
	 * Starts null, and returnSelectedFaults treats a null adapter as no selection.
	 */
	FaultAdapter faultAdapter = null;
	List faults = new ArrayList();
	private List selectedFaults = new ArrayList();
	private String[] faultNames;
	private int[] positions;
	FaultType tmpFault;
	private Handler handler = new FaultListHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_device_fault);
		initViews();
	}

	private void initViews() {
		context = this;
		res = this.getResources();
		topTitleLayout = findViewById(R.id.back_top_rl);
		topTitleLayout.setOnClickListener(this);
		topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(res.getString(R.string.choose_fault));
		faultListView = (ListView) findViewById(R.id.device_failure_lv);
	}

	/**
	 * Selected entries are Integer positions into faults. They are sorted so the names come back
	 * in list order: picking rows 3, 0 and 2 gives positions 0, 2, 3 and the names of those rows
	 * in that order. With a selection the result code is 2 and the names go in the faultList
	 * extra. With none, the screen finishes without setting a result.
	 */
	private void returnSelectedFaults(){
		selectedFaults = faultAdapter != null ? faultAdapter.getSelected() : null;
		if (selectedFaults != null && selectedFaults.size() != 0) {
			faultNames = new String[selectedFaults.size()];
			positions = new int[selectedFaults.size()];
			for (int i = 0; i < selectedFaults.size(); i++) {
				positions[i] = ((Integer) selectedFaults.get(i)).intValue();
			}
			Arrays.sort(positions);
			for (int i = 0; i < selectedFaults.size(); i++) {
				tmpFault = (FaultType) faults.get(positions[i]);
				faultNames[i] = tmpFault.getName();
			}
			Intent intent = new Intent();
			intent.putExtra("faultList", faultNames);
			setResult(2, intent);
			finish();
		} else {
			finish();
		}
	}
	
	private void loadFaults(){
		GetFaultListTask task = new GetFaultListTask(context,handler);
		new Thread(task).start();
	}
	
	@Override
	public void onBackPressed() {
		returnSelectedFaults();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_top_rl:
			returnSelectedFaults();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads every time the screen resumes, and results arrive through handler.
		loadFaults();
	}

}
