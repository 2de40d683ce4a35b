/*
 * Fault-report form: the user picks a device and one or more faults on separate screens, then
 * enters contact name, phone, remark and address, and submits. Each picker's result comes back
 * through onActivityResult and fills a label. submitForm checks the fields in order and stops at
 * the first problem with a toast or a dialog. When every check passes, it fills the reused
 * DeviceFault and sends it on a new thread through SaleServiceAddTask, which is given the handler.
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
import com.pelralia.droid.util.StringUtils;
import com.pelralia.droid.widget.TipDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//故障申报界面
public class TroublshootingActivity extends Activity implements View.OnClickListener {

	private View backTopLayout;
	private TextView titleView;
	Context context;
	Resources resources;
	private EditText contactNameEdit, phoneEdit, remarkEdit, addressEdit;
	private Button submitButton;
	private ImageView chooseFaultImage;
	private TextView repairMachineTextView, machineFaultTextView;
	private String contactName, phone, deviceName, machineFault, remark, address;
	private String deviceMac;

	private Device device;
	/**
	 * One DeviceFault instance serves every submit; each submit overwrites all the fields that
	 * submitForm sets.
	 */
	private DeviceFault deviceFault = new DeviceFault();
	/**
	 * Fixed service type that submitForm writes into every report.
	 */
	private String serviceType = "3";
	private String[] faultList;
	// 已选故障拼接后的文本
	private String faultSummary = "";
	private Handler handler = new TroubleshootingHandler(this);

	private void initViews() {
		context = this;
		this.resources = getResources();

		backTopLayout = this.findViewById(R.id.back_top_rl);
		backTopLayout.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.troublshooting));

		contactNameEdit = (EditText) findViewById(R.id.contact_name);
		phoneEdit = (EditText) findViewById(R.id.contact_person_number_et);
		repairMachineTextView = (TextView) findViewById(R.id.repair_the_machine_tv);// 故障机器
		machineFaultTextView = (TextView) findViewById(R.id.machine_fault_tv);// 机器故障
		remarkEdit = (EditText) this.findViewById(R.id.remark_info_et);
		addressEdit = (EditText) findViewById(R.id.repair_address_et);// 维修地址
		submitButton = (Button) this.findViewById(R.id.send_validate_code);
		chooseFaultImage = (ImageView) this.findViewById(R.id.choose_fault);// 选择故障
		submitButton.setOnClickListener(this);
		repairMachineTextView.setOnClickListener(this);
		machineFaultTextView.setOnClickListener(this);
		chooseFaultImage.setOnClickListener(this);

	}

	private void submitFault(DeviceFault df) {
		// Each submit starts a new thread that runs the task; the task receives the handler, the
		// report and the value 1.
		SaleServiceAddTask addTask = new SaleServiceAddTask(context, handler,
				df, 1);
		new Thread(addTask).start();
	}

	private void showToast(String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	private void submitForm() {
		// Fields are checked in screen order: name, phone, device, fault, remark, address. The
		// first empty or invalid field stops the submit with its own message.
		contactName = contactNameEdit.getText().toString().trim();
		if (StringUtils.isEmpty(contactName)) {
			showToast(resources.getString(R.string.plase_input_username));
			return;
		} else {

			phone = phoneEdit.getText().toString().trim();
			// Accepts an 11-digit mobile number starting 130-139, 150-153, 155-159, 180 or
			// 185-189. It also accepts a landline: 0 and two digits, a hyphen and 8 digits
			// (010-12345678), or 0 and three digits, a hyphen and 7 digits (0755-1234567). For
			// example 13812345678 passes and 15412345678 fails.
			Pattern pattern = Pattern
					.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
			Matcher matcher = pattern.matcher(phone);
			// The empty check comes before the pattern, so an empty phone gets the input prompt
			// and not the invalid-number dialog.
			if (StringUtils.isEmpty(phone)) {
				showToast(resources.getString(R.string.plase_input_phone));
				return;
			} else if (!matcher.matches()) {
				TipDialog tipDialog = new TipDialog(this);
				tipDialog.show(resources.getString(R.string.tip_invalid_phone));
				return;
			} else {
				// These labels are filled from the picker results in onActivityResult, so an empty
				// label means nothing has been picked yet.
				deviceName = repairMachineTextView.getText().toString().trim();
				if (StringUtils.isEmpty(deviceName)) {
					showToast(resources
							.getString(R.string.plase_choose_fault_device));
					return;
				}
				machineFault = machineFaultTextView.getText().toString().trim();
				if (StringUtils.isEmpty(machineFault)) {
					showToast(resources
							.getString(R.string.plase_choose_device_fault));
					return;
				} else {
					remark = remarkEdit.getText().toString().trim();
					if (StringUtils.isEmpty(remark)) {
						showToast(resources
								.getString(R.string.plase_input_remark_info));
						return;
					} else {
						address = addressEdit.getText().toString().trim();
						if (StringUtils.isEmpty(address)) {
							showToast(resources
									.getString(R.string.plase_repairs_address));
							return;
						} else {
							deviceFault.setName(contactName);
							deviceFault.setPhone(phone);
							deviceFault.setAddress(address);
							deviceFault.setFault(machineFault);
							deviceFault.setDescription(remark);
							deviceFault.setType(serviceType);
							// device is set when the device picker returns, so this line depends
							// on that result having arrived first.
							deviceFault.setMac(device.getMac());
							// The report time is the moment of submitting, in epoch milliseconds.
							deviceFault.setTime(System.currentTimeMillis());

							submitFault(deviceFault);

						}

					}
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses resultCode: RESULT_OK (-1) carries the picked device's MAC, and result
		// code 2 carries the chosen fault names.
		switch (resultCode) {

		case Activity.RESULT_OK:
			deviceMac = data.getStringExtra("deviceMac");
			// The MAC must match a device known to DeviceManager, because the device's name is
			// read straight away.
			device = DeviceManager.getInstance().findByAddress(deviceMac);
			repairMachineTextView.setText(device.getName());
			break;
		case 2:
			faultList = data.getStringArrayExtra("faultList");

			// The summary is reset first, so a new pick replaces the old one instead of adding to
			// it. Names are joined with commas and the last one ends with a semicolon:
			// {"A","B","C"} gives "A,B,C;", and an empty array gives an empty label.
			faultSummary = "";
			if (faultList.length > 0) {
				for (int i = 0; i < faultList.length; i++) {
					if (i < faultList.length - 1) {
						faultSummary += faultList[i] + "" + ",";

					} else
						faultSummary += faultList[i] + "" + ";";
				}
			}
			machineFaultTextView.setText(faultSummary);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.troublshooting);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			this.finish();
			break;
		case R.id.machine_fault_tv:
		case R.id.choose_fault:
			// Both the fault label and its icon open the fault picker with request code 2.
			Intent intent = new Intent(context, ChooseDeviceFaultActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.send_validate_code:// 提交
			submitForm();
			break;
		case R.id.repair_the_machine_tv:
			Intent repairsIntent = new Intent(context,
					ChooseRepairsDeviceActivity.class);
			// Request code 1 opens the device picker, whose OK result fills the device label.
			startActivityForResult(repairsIntent, 1);
			break;
		default:
			break;
		}
	}

}
