/*
 * Shows one repair request, passed in as a DeviceFault extra, and offers the next step for its
 * state: in state 1 it can be edited and resubmitted, in state 2 confirmed as complete, in state 4
 * sent on to an evaluation screen, and in state 5 only viewed. onCreate runs initViews, which
 * reads the extra, fills the form, and sets the title, button text and editability from the state.
 * The device and fault rows open picker screens, and their results come back through
 * onActivityResult to change the form fields. Network work runs on new threads as
 * SaleServiceAddTask or SaleServiceCompleteTask, which both get the shared handler to report back.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.DeviceFault;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.SaleServiceAddTask;
import com.pelralia.bolai.engine.SaleServiceCompleteTask;
import com.pelralia.droid.widget.TipDialog;
import com.pelralia.droid.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The single deviceFault object is both the record shown in the form and the one handed to the
 * tasks, since submitRepair writes the edited fields back into it before submitting.
 */
public class FaultDisposeResultActivity extends Activity implements
		View.OnClickListener {
	private EditText contactNameEt;
	private EditText contactPhoneEt;
	private EditText repairAddressEt;
	private EditText remarkEt;
	private TextView titleView;
	private Intent intent;
	private DeviceFault deviceFault;
	/**
	 * Request state read from the extra; 1, 2, 4 and 5 are handled, and any other value keeps the
	 * layout's default title and a send button that does nothing.
	 */
	private int faultState;
	private View backTopLayout;
	Context context;
	Resources resources;
	private String contactName;
	private String contactPhone;
	private String repairDeviceText;
	private String faultText;
	private String remark;
	private String repairAddress;
	private Button sendButton;
	private TextView repairDeviceTv;
	private TextView machineFaultTv;
	private String[] faultList;
	/**
	 * Built in onActivityResult from the picked faults, e.g. {"a","b"} gives "a,b;".
	 */
	private String faultsString = "";
	/**
	 * Written into the DeviceFault type on every resubmit made by submitRepair.
	 */
	private String serviceType = "3";
	/**
	 * Null until a device is picked, in which case submitRepair keeps the record's own MAC.
	 */
	private String deviceMac;
	private Device device;
	private ImageView chooseFaultIv;

	/**
	 * Created during construction on the main thread, so whatever the background tasks post to it
	 * runs on the UI thread; it is built with this activity.
	 */
	private Handler handler = new DisposeResultHandler(this);

	/**
	 * Must run after setContentView, because every findViewById here looks in that layout.
	 */
	private void initViews() {
		intent = getIntent();
		if (intent != null) {
			// The state read here drives both the form setup below and the send button's action in
			// onClick.
			deviceFault = intent.getParcelableExtra("deviceFault");
			faultState = deviceFault.getState();
		}
		context = this;
		resources = getResources();
		backTopLayout = findViewById(R.id.back_top_rl);
		backTopLayout.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.send_validate_code);
		sendButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.top_title);
		contactNameEt = (EditText) findViewById(R.id.contact_name);
		contactPhoneEt = (EditText) findViewById(R.id.contact_person_number_et);

		repairDeviceTv = (TextView) findViewById(R.id.repair_the_machine_tv);
		repairDeviceTv.setOnClickListener(this);
		chooseFaultIv = (ImageView) findViewById(R.id.choose_fault);
		chooseFaultIv.setOnClickListener(this);
		
		machineFaultTv = (TextView) findViewById(R.id.machine_fault_tv);
		remarkEt = (EditText) findViewById(R.id.remark_info_et);
		repairAddressEt = (EditText) findViewById(R.id.repair_address_et);
		// The listeners are set above, before this switch, because setOnClickListener makes a view
		// clickable again and would undo disableEditing. State 1 leaves the form editable, 2 and 4
		// lock it and only change the button, and 5 hides the button with INVISIBLE so it keeps
		// its space in the layout.
		switch (faultState) {
		case 1:
			titleView.setText(resources.getString(R.string.to_accept_the));
			sendButton.setText(resources.getString(R.string.complete));
			enableEditing();
			break;
		case 2:
			titleView.setText(resources.getString(R.string.to_be_confirm));
			sendButton.setText(resources
					.getString(R.string.confirm_the_repair_complete));
			disableEditing();
			break;
		case 4:
			titleView.setText(resources.getString(R.string.to_evaluate));
			sendButton.setText(resources.getString(R.string.go_evaluate));
			disableEditing();
			break;
		case 5:
			titleView.setText(resources.getString(R.string.finish));
			sendButton.setVisibility(View.INVISIBLE);
			disableEditing();
			break;
		default:
			break;
		}
		// Fields are filled after the switch, so locked states still show the stored values.
		contactNameEt.setText(deviceFault.getName());
		contactPhoneEt.setText(deviceFault.getPhone());
		// The shown name comes from the DeviceManager entry whose address matches the record's
		// MAC, not from the record itself.
		repairDeviceTv.setText(DeviceManager.getInstance()
				.findByAddress(deviceFault.getMac()).getName());
		machineFaultTv.setText(deviceFault.getFault());
		remarkEt.setText(deviceFault.getDescription());
		repairAddressEt.setText(deviceFault.getAddress());
	}

	/**
	 * Runs SaleServiceAddTask on a new thread so the UI thread is not blocked; the outcome comes
	 * back through handler.
	 */
	private void submitFault(DeviceFault deviceFault) {
		SaleServiceAddTask task = new SaleServiceAddTask(context, handler,
				deviceFault, 2);
		Thread t = new Thread(task);
		t.start();
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Text fields lose focusability so they can't be typed into, and the two picker views stop
	 * taking clicks; their listeners stay attached.
	 */
	private void disableEditing() {
		contactNameEt.setFocusable(false);
		contactPhoneEt.setFocusable(false);
		repairDeviceTv.setClickable(false);
		chooseFaultIv.setClickable(false);
		remarkEt.setFocusable(false);
		repairAddressEt.setFocusable(false);
	}

	private void enableEditing() {
		contactNameEt.setFocusable(true);
		contactPhoneEt.setFocusable(true);
		repairDeviceTv.setClickable(true);
		chooseFaultIv.setClickable(true);
		remarkEt.setFocusable(true);
		repairAddressEt.setFocusable(true);
	}

	/**
	 * Passes the record as received in the extra, with no form values copied in, to
	 * SaleServiceCompleteTask on a new thread.
	 */
	private void confirmFault() {
		SaleServiceCompleteTask task = new SaleServiceCompleteTask(context,
				handler, deviceFault);
		new Thread(task).start();
	}

	// Validates the form fields and submits the repair request.
	private void submitRepair() {
		// Checks run in form order and stop at the first empty or invalid field with a single
		// message, so deviceFault is changed only when every check passes.
		contactName = contactNameEt.getText().toString().trim();
		if (StringUtils.isEmpty(contactName)) {
			showToast(resources.getString(R.string.plase_input_username));
			return;
		}
		contactPhone = contactPhoneEt.getText().toString().trim();
		// Accepts 11-digit mobile numbers starting 13x, 150-153, 155-159, 180 or 185-189, or a
		// landline written as 0 plus two digits, a dash and eight digits, or 0 plus three digits,
		// a dash and seven. For example 13800000000 and 010-00000000 pass, while 14000000000
		// fails. matches() needs the whole input to fit, so it does not matter that ^ and $ sit
		// only on the outer alternatives.
		Pattern pattern = Pattern
				.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
		Matcher matcher = pattern.matcher(contactPhone);
		// The empty check comes before the pattern check, so an empty field gets its own toast
		// rather than the invalid-number dialog.
		if (StringUtils.isEmpty(contactPhone)) {
			showToast(resources.getString(R.string.plase_input_phone));
			return;
		}
		if (!matcher.matches()) {
			new TipDialog(this).show(resources.getString(R.string.tip_invalid_phone));
			return;
		}
		// Device and fault are read from the picker TextViews, so they hold either the record's
		// values or whatever the pickers last returned.
		repairDeviceText = repairDeviceTv.getText().toString().trim();
		if (StringUtils.isEmpty(repairDeviceText)) {
			showToast(resources.getString(R.string.plase_choose_fault_device));
			return;
		}
		faultText = machineFaultTv.getText().toString().trim();
		if (StringUtils.isEmpty(faultText)) {
			showToast(resources.getString(R.string.plase_choose_device_fault));
			return;
		}
		remark = remarkEt.getText().toString().trim();
		if (StringUtils.isEmpty(remark)) {
			showToast(resources.getString(R.string.plase_input_remark_info));
			return;
		}
		repairAddress = repairAddressEt.getText().toString().trim();
		if (StringUtils.isEmpty(repairAddress)) {
			showToast(resources.getString(R.string.plase_repairs_address));
			return;
		}
		deviceFault.setName(contactName);
		deviceFault.setPhone(contactPhone);
		deviceFault.setAddress(repairAddress);
		deviceFault.setFault(faultText);
		deviceFault.setDescription(remark);
		deviceFault.setType(serviceType);
		// The repair MAC is the device picked with the device picker, else the record's own.
		deviceFault.setMac(deviceMac != null ? deviceMac : deviceFault.getMac());
		// The time of this resubmission, in milliseconds since the epoch, replaces the record's
		// earlier time.
		deviceFault.setTime(System.currentTimeMillis());
		submitFault(deviceFault);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode: the device picker's result is expected as
		// RESULT_OK, the fault picker's as 2 and the evaluation screen's as 6, so these screens
		// have to return distinct codes.
		switch (resultCode) {
		case RESULT_OK:
			// The picked MAC is kept for submitRepair and looked up in DeviceManager to show that
			// device's name.
			deviceMac = data.getStringExtra("deviceMac");
			device = DeviceManager.getInstance().findByAddress(deviceMac);
			repairDeviceTv.setText(device.getName());
			break;
		case 2: 
			// Joins the picked faults with commas and ends with a semicolon, e.g. {"A","B","C"}
			// gives "A,B,C;"; an empty array leaves the field empty.
			faultList = data.getStringArrayExtra("faultList");
			faultsString = "";
			if (faultList.length > 0) {
				for (int i = 0; i < faultList.length; i++) {
					if (i < faultList.length - 1) {
						faultsString = faultsString + faultList[i] + ",";
					} else {
						faultsString = faultsString + faultList[i] + ";";
					}
				}
			} 
			machineFaultTv.setText(faultsString);
			break;
        case 6: 
        	// Result 6 comes back when the evaluation screen closes, and this screen then closes
        	// too.
        	finish();
        	break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.send_validate_code:
			// The button's action follows the state read in initViews; state 5 has the button
			// hidden, and other states do nothing here.
			switch (faultState) {
			case 1:
				submitRepair();
				break;
			case 2:
				confirmFault();
				break;
			case 4:
				// The evaluation screen receives the record as a Parcelable extra and is started
				// for a result, which onActivityResult handles.
				Intent intent = new Intent(context, EvaluateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("deviceFault", deviceFault);
				intent.putExtras(bundle);
				startActivityForResult(intent, 6);
				break;
			default:
				break;
			}
			break;
		case R.id.repair_the_machine_tv:
			startActivityForResult(new Intent(context, ChooseRepairsDeviceActivity.class), 1);
			break;
		case R.id.choose_fault:
			startActivityForResult(new Intent(context, ChooseDeviceFaultActivity.class), 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fault_dispose_result);
		initViews();
	}
}
