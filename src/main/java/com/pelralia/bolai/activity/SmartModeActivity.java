/*
 * Controls a device's smart mode, timers and open/close thresholds, finding the device by the mac
 * extra from the starting intent. Three switches store their state in SettingsStore and show or
 * hide the matching controls. Each onResume binds NetworkService and asks it for timer or index
 * state if that feature was on when initViews ran; each onStop sends code 2 and unbinds. Requests
 * go as Messages to the service Messenger. replyMessenger wraps replyHandler, which also gets
 * delayed follow-up messages after a timer or thresholds are sent, and refreshTimers rebuilds the
 * timer list from DeviceManager.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.TimeSwitchAdapter;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.ScheduleUtil;
import com.pelralia.droid.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmartModeActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Context context;
	private View backView;
	private TextView titleView;
	private Resources resources;
	
	private CheckBox smartModeSwitch;
	private CheckBox timingSwitch;
	private CheckBox indexSwitch;
	private Button addTimingButton;
	private ListView timingList;
	private LinearLayout smartModeLayout;
	private TextView closeSmartModeText;
	TextView openIndexText;
	TextView closeIndexText;
	
	private TimeSwitchAdapter timerAdapter;
	private SettingsStore settings;
	
	private Intent intent;
	private String mac;
	/**
	 * Raw list that refreshTimers fills from the device's timer list.
	 */
	private List timers;
	/**
	 * Stays null if the activity starts without an intent; every method that calls device.getMac()
	 * needs it set.
	 */
	Device device = null;
	private boolean smartModeOn = false;
	private boolean timingOn = false;
	private boolean indexOn = false;
	// Messager
	Messenger service;
	boolean initialized = true;
	private boolean firstResume = true;

	/**
	 * replyMessenger wraps this handler and goes out as replyTo on the unbind message; the handler
	 * also receives the delayed codes 1 and 3 posted in this class.
	 */
	final SmartModeHandler replyHandler = new SmartModeHandler(this);
	final Messenger replyMessenger = new Messenger(replyHandler);

	
	// 设置index
	private void sendIndexSettings(int startIndex,int endIndex){
		// Sends both thresholds under code 4146 with the mac, then posts code 3 to replyHandler
		// after 1500 ms. The delayed post still happens when send throws, but not when service is
		// null.
		if(service != null) {
			try {
				Bundle data = new Bundle();
				data.putString("mac", device.getMac());
				data.putInt("openThreshold", startIndex);
				data.putInt("closeThreshold", endIndex);
				Message msg = Message.obtain(null, 4146,data);
				msg.arg1 = 0;
				service.send(msg);
			} catch (RemoteException e) {}
			replyHandler.sendEmptyMessageDelayed(3, 1500L);
		}
	}
	
	/**
	 * 重新设置TimeSwitcher
	 */
	private TimeSwitcher adjustTimeSwitcher(TimeSwitcher ts) {
		// Returns a converted copy and leaves ts unchanged. The copy's local time goes through
		// ScheduleUtil to get the target time, and bit 7 of the week flags is always flipped. With
		// distance 0, flags 0b10000011 become 0b00000011.
		TimeSwitcher adjusted = new TimeSwitcher(ts.getId(),ts.getWeekFlags(),ts.getEnabled(),ts.getOpen(),ts.getHour(),ts.getMinute(),ts.getAction(),ts.getStatus(),ts.getType());
		byte week = adjusted.getWeekFlags();
		boolean enabled = ByteUtils.testBit(adjusted.getWeekFlags(), 7);// bit 7 of the week flags
		Map timeMap = ScheduleUtil.computeTargetTimeFromLocal(adjusted.getHour(),adjusted.getMinute());
		int targetHour = (Integer) timeMap.get("targetHour");
		int targetMinute = (Integer) timeMap.get("targetMinute");
		int distance = (Integer) timeMap.get("distance");
		// With a nonzero distance, the seven day bits (bit i read as day i) are passed to ScheduleUtil
		// to be re-encoded with that shift, along with the flipped bit 7.
		if(distance != 0) {
			boolean[] weekArray = new boolean[7];
			for(int i = 0; i < 7; i++) {
				weekArray[i] = ByteUtils.testBit(week, i);
			}
			adjusted.setWeekFlags(ScheduleUtil.encodeShiftedWeek(weekArray, distance, !enabled ? true:false));
		} else {
			adjusted.setWeekFlags(ByteUtils.setBit(week, 7, !enabled ? true:false));
		}
		adjusted.setHour((byte)targetHour);
		adjusted.setMinute((byte)targetMinute);
		return adjusted;
	}
	
	//initialize the views
	private void initViews(){
		// context is set only here, so it is valid once onCreate has run initViews.
		this.context = this;
		intent = getIntent();
		if(intent != null){
			mac = intent.getStringExtra("mac");
			device = DeviceManager.getInstance().findByAddress(mac);
		}

		resources = this.getResources();
		backView = findViewById(R.id.back_top_rl);
		backView.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.smart_mode));
		//Settings
		settings = new SettingsStore(this);
		// These three flags are read once here. onCheckedChanged updates the stored settings and
		// the UI but not these fields, so onResume keeps querying according to the values read at
		// creation.
		smartModeOn = settings.isSmartMode();
		timingOn = settings.isTimerEnabled();
		indexOn = settings.isIndexEnabled();
		
	
		//smartModeLayout
		closeSmartModeText = (TextView) this.findViewById(R.id.close_smartmoe_tv);
		smartModeLayout = (LinearLayout) this.findViewById(R.id.smartmode_ll3);
		
		
		timingSwitch = (CheckBox) this.findViewById(R.id.is_open_timing);
		timingSwitch.setOnCheckedChangeListener(this);
		
		indexSwitch = (CheckBox) this.findViewById(R.id.is_open_index);
		indexSwitch.setOnCheckedChangeListener(this);
		
		smartModeSwitch = (CheckBox) this.findViewById(R.id.is_open_smartmode);
		smartModeSwitch.setOnCheckedChangeListener(this);

		timingList = (ListView) this.findViewById(R.id.timing_listview);
		addTimingButton = (Button) this.findViewById(R.id.add_timing);
		addTimingButton.setOnClickListener(this);
		
		openIndexText = (TextView) this.findViewById(R.id.open_bolai_index_tv);
		openIndexText.setOnClickListener(this);
		closeIndexText = (TextView) this.findViewById(R.id.close_bolai_index_tv);
		closeIndexText.setOnClickListener(this);
		
		// Listeners are already attached, so any setChecked call below that changes a box's state
		// runs onCheckedChanged, which stores the same value back and sets the same drawable.
		if(smartModeOn) {
			smartModeSwitch.setButtonDrawable(R.drawable.intelligent_model_switch_on);
			smartModeSwitch.setChecked(true);
			closeSmartModeText.setVisibility(View.GONE);
			smartModeLayout.setVisibility(View.VISIBLE);
		}else {
			closeSmartModeText.setVisibility(View.VISIBLE);
			smartModeLayout.setVisibility(View.GONE);
		}
		
		if(timingOn) {
			timingSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_on);
			timingSwitch.setChecked(true);
			addTimingButton.setClickable(true);
		} else {
			timingSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_off);
			timingSwitch.setChecked(false);
			addTimingButton.setClickable(false);
		}
		
		if(indexOn) {
			indexSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_on);
			indexSwitch.setChecked(true);
			openIndexText.setClickable(true);
			closeIndexText.setClickable(true);
		}else {
			indexSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_off);
			indexSwitch.setChecked(false);
			openIndexText.setClickable(false);
			closeIndexText.setClickable(false);
		}
		
		
		
	}
	
	//刷新
	final void refreshTimers(){
		// Needs device already set; it is looked up again by its mac to get the current timers.
		// Timers are read at even indexes i. Each one with an odd id takes the status of switchers
		// entry i+1 and is appended to switchers, so switchers must already hold at least i+2
		// entries. The adapter is created once and is later given the new list.
		device = DeviceManager.getInstance().findByAddress(device.getMac());
		timers = device.getTimerList();
		List switchers = new ArrayList();
		device.fillTimeSwitchers(switchers);
		for(int i = 0; i < timers.size(); i += 2) {
			TimeSwitcher ts = (TimeSwitcher) timers.get(i);
			if(ts.getId()%2 != 0) {
				ts.setStatus(((TimeSwitcher) switchers.get(i+1)).getStatus());
				switchers.add(ts);
			}
		}
		if (timerAdapter == null) {
			timerAdapter = new TimeSwitchAdapter(switchers,this,device.getMac());
			timingList.setAdapter(timerAdapter);
		} else {
			timerAdapter.setSwitchers(switchers);
		}
	}
	
	
	// ****************************    Network Service     ***********************//
	
	private void queryIndexState() {
		// Asks for index state under code 4147 with the mac and arg1 0; unlike sendIndexSettings,
		// it posts no delayed follow-up.
		if(service != null) {
			try {
				Bundle data = new Bundle();
				data.putString("mac", device.getMac());
				Message msg = Message.obtain(null, 4147,data);
				msg.arg1 = 0;
				service.send(msg);
			} catch (RemoteException e) {}
		}
	}
	/**
	 * binding Service
	 */
	private void bindNetworkService(){
		// Runs on every onResume. BIND_AUTO_CREATE creates the service if needed, and this
		// connection object is the one unbindNetworkService passes to unbindService.
		bindService(new Intent(this, NetworkService.class), serviceConnection, BIND_AUTO_CREATE);
	}
	/**
	 * unbind Service
	 */
	private void unbindNetworkService() {
		// Unbinds only when service is set. Code 2 carries replyMessenger as replyTo, and a failed
		// send is ignored so that unbindService still runs.
		if(service != null) {
			try {
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				service.send(msg);
			} catch (RemoteException e) {
				// Let it go so we can stop the service
			}
			unbindService(serviceConnection);
		}
	}
	
	public void queryTimerState(){
		// Asks for the device's timer state under code 4115 with the mac and arg1 0.
		if(service != null) {
			try {
				Bundle data = new Bundle();
				data.putString("mac", device.getMac());
				Message msg = Message.obtain(null, 4115,data);
				msg.arg1 = 0;
				service.send(msg);
			} catch (RemoteException e) {}
		}
	}
	
	
	/**
	 * Built with this activity and used for both bindService and unbindService; Android needs the
	 * same instance for both calls.
	 */
	private final ServiceConnection serviceConnection = new SmartModeServiceConnection(this);
	
	public void saveTimer(TimeSwitcher timeSwitcher){
		if(timeSwitcher.getHour() != 0) {
			timeSwitcher.getHour();
		}
		
		// The caller's object is left unchanged; only the converted copy is sent.
		TimeSwitcher ts = adjustTimeSwitcher(timeSwitcher);
		
		// Sent under code 4114 with the copy as a parcelable plus the mac; replyHandler gets code
		// 1 after 1500 ms whether or not the send succeeds.
		Bundle data = new Bundle();
		data.putParcelable("time_switcher", ts);
		data.putString("mac", device.getMac());
		Message msg = Message.obtain(null, 4114,data);
		try {
			service.send(msg);
		} catch (RemoteException e) {}
		replyHandler.sendEmptyMessageDelayed(1, 1500L);
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// requestCode is not checked, so any OK result counts, and missing extras read as 0.
		if(resultCode == Activity.RESULT_OK) {
			int open_index = intent.getIntExtra("open_index", 0);
			int close_index = intent.getIntExtra("close_index", 0);
			// When both are 0xff (255), the two texts show 0, yet 255 and 255 are still sent as
			// thresholds. Any other pair, such as 20 and 80, is shown exactly as sent.
			if(open_index == 0xff & close_index == 0xff) {
				openIndexText.setText("0");
				closeIndexText.setText("0");
			}else {
				openIndexText.setText(new StringBuilder().append(open_index).toString());
				closeIndexText.setText(new StringBuilder().append(close_index).toString());
			}
			sendIndexSettings(open_index,close_index);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// Each case writes the stored setting along with the UI change. Timing and index only
		// change whether their controls are clickable, while smart mode swaps between the closed
		// text and the main layout.
		switch (cb.getId()) {
		case R.id.is_open_smartmode:
			if(isChecked) {
				closeSmartModeText.setVisibility(View.GONE);
				smartModeLayout.setVisibility(View.VISIBLE);
				smartModeSwitch.setButtonDrawable(R.drawable.intelligent_model_switch_on);
				settings.setSmartMode(true);
			}else {
				closeSmartModeText.setVisibility(View.VISIBLE);
				smartModeLayout.setVisibility(View.GONE);
				smartModeSwitch.setButtonDrawable(R.drawable.intelligent_model_switch_off);
				settings.setSmartMode(false);
			}
			break;
		case R.id.is_open_timing:
			if(isChecked) {
				settings.setTimerEnabled(true);
				timingSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_on);
				addTimingButton.setClickable(true);
			}else {
				settings.setTimerEnabled(false);
				timingSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_off);
				addTimingButton.setClickable(false);
			}
			break;
		case R.id.is_open_index:
			if(isChecked) {
				settings.setIndexEnabled(true);
				indexSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_on);
				openIndexText.setClickable(true);
				closeIndexText.setClickable(true);
			}else {
				settings.setIndexEnabled(false);
				indexSwitch.setButtonDrawable(R.drawable.intelligent_model_timing_off);
				openIndexText.setClickable(false);
				closeIndexText.setClickable(false);
			}
			break;
		default:
			break;
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.add_timing:
			Intent intent = new Intent(this,AddTimerActivity.class); 
			intent.putExtra("mac", mac);
			if(timerAdapter != null) {
				// At 20 used timers a toast is shown, and break leaves the switch before
				// startActivity, so the add screen does not open.
				if(timerAdapter.getUsedCount() >= 20) {
					Toast.makeText(this, getResources().getString(R.string.timer_limit_notify), Toast.LENGTH_LONG).show();
					break;
				} else {
					// The adapter picks the id that goes to AddTimerActivity as useNum.
					int useNum = timerAdapter.nextAvailableId();
					intent.putExtra("useNum", useNum);
				}
			} else {
				// With no adapter yet, because refreshTimers has not run, id 1 is used.
				intent.putExtra("useNum", 1);
			}
			startActivity(intent);
			break;
		case R.id.open_bolai_index_tv:
			Intent indexIntent = new Intent(this,IndexModeActivity.class);
			// Both index texts open the same screen with request code 0x1111, and onActivityResult
			// handles what comes back.
			startActivityForResult(indexIntent, 0x1111);
			break;
		case R.id.close_bolai_index_tv:
			indexIntent = new Intent(this,IndexModeActivity.class);
			startActivityForResult(indexIntent, 0x1111);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smart_mode);
		initViews();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		if(firstResume) {
			firstResume = false;
		}
		// bindService connects asynchronously; if service is still null, as it is before any
		// connection sets it, the queries below send nothing.
		bindNetworkService();
		if(timingOn) {
			queryTimerState();
		}
		if(indexOn) {
			queryIndexState();
		}
	}
	
	
	
	@Override
	public void onStop() {
		unbindNetworkService();
		super.onStop();
	}

}
