/*
 * Builds a pair of on and off timers for one home device, identified by the "mac" extra, and hands
 * them to NetworkService through a Messenger. The service is bound in onResume through
 * AddTimerServiceConnection, and sends are skipped while serviceMessenger is still null. Complete
 * calls saveOnTimer, which sends the on timer and posts message 1 to AddTimerHandler 20 ms later.
 * The package-visible saveOffTimer sends the off timer under the next use number and closes the
 * screen. Repeat days and mode come back from two chooser activities. Each timer's picker time is
 * converted with ScheduleUtil, and its repeat days are shifted when that conversion reports a
 * non-zero distance.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.bolai.util.ScheduleUtil;
import com.pelralia.bolai.widget.CustomTimePicker;

import java.util.Calendar;
import java.util.Map;

/**
 * 新建定时
 */
public class AddTimerActivity extends Activity implements View.OnClickListener {
	
	private TextView cancelView;
	private TextView completeView;
	private RelativeLayout repeatCycleLayout;
	private RelativeLayout modelLayout;
	private TextView modelText;
	private TextView repeatCycleText;
	private CheckBox dayModeCheck;
	CustomTimePicker onTimePicker;
	CustomTimePicker offTimePicker;
	
	private Resources res;
	Calendar calendar;
	
	/**
	 * Taken from the "useNum" extra with a default of 1. The on timer uses this number and the off
	 * timer uses useNum + 1, both cast to byte, so useNum 3 gives 3 and 4, while 127 gives 127 and
	 * -128.
	 */
	private int useNum;  //使用编号
	private String mac; //家居mac地址
	private String modeName = "自动";  //情景模式
	private String[] weekNames;
	private String repeatText = "";
	/**
	 * One flag per entry of weekNames, at the same index. All flags are false until the repeat
	 * chooser returns, and its array then replaces this one.
	 */
	private boolean[] repeatDays = new boolean[7];
	/**
	 * These three bytes are never changed in this class and go as they are into both timers.
	 */
	private byte timerAction = 0x00;
	private byte timerStatus = 0x00;
	private byte timerType = 0x00;
	
	private Intent intent;
	/**
	 * replyMessenger wraps this handler, so messages sent back to it are handled by
	 * AddTimerHandler.
	 */
	private final AddTimerHandler handler = new AddTimerHandler(this);
	final Messenger replyMessenger = new Messenger(handler);
	private final ServiceConnection serviceConnection = new AddTimerServiceConnection(this);
	/**
	 * Package-visible and not assigned in this class; while it is null, no timer is sent and
	 * unbinding skips message 2.
	 */
	Messenger serviceMessenger;
	
	private void initViews(){
	    res = getResources();
		intent = getIntent();
		// Without an intent, useNum stays at the int default of 0 and mac stays null.
		if(intent != null){
			useNum = intent.getIntExtra("useNum", 1);
			mac = intent.getStringExtra("mac");
		}
		weekNames = res.getStringArray(R.array.day_of_week);		
		dayModeCheck = (CheckBox) findViewById(R.id.is_open_day_mode);
		modelText = (TextView) findViewById(R.id.model_tv);
		repeatCycleText = (TextView) findViewById(R.id.repeat_cycle);
		onTimePicker = (CustomTimePicker) findViewById(R.id.ctp_on);
		onTimePicker.setIs24HourView(true);
		calendar = Calendar.getInstance();//获取当前系统时间
		// Only the hour is set from the current time; the minute keeps the picker's own starting
		// value.
		onTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		offTimePicker = (CustomTimePicker) findViewById(R.id.ctp_off);
		offTimePicker.setIs24HourView(true);
		offTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		
		cancelView = (TextView) findViewById(R.id.cancel_tv);
		cancelView.setOnClickListener(this);
		completeView = (TextView) findViewById(R.id.complete_tv);
		completeView.setOnClickListener(this);
		repeatCycleLayout = (RelativeLayout) findViewById(R.id.repeat_cycle_rl);
		repeatCycleLayout.setOnClickListener(this);
		modelLayout = (RelativeLayout) findViewById(R.id.model_rl);
		modelLayout.setOnClickListener(this);
		
		dayModeCheck.setOnCheckedChangeListener(new AllDayCheckListener(this));
	}
	
	/**
	 * A null timer is not sent, nor any before the service has connected. Otherwise the bundle goes
	 * out as the object of message 4114, and a RemoteException is ignored.
	 */
	private void sendSwitcher(TimeSwitcher timer, Bundle data){
		if(timer != null && serviceMessenger != null){
			try {
				Message msg = Message.obtain(null, 4114, data);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				
			}
		}
	}
	
	private void saveOnTimer(){
		TimeSwitcher timer = buildOnSwitcher();
		Bundle data = new Bundle();
		data.putParcelable("time_switcher", timer);
		data.putString("mac", mac);
		sendSwitcher(timer, data);
		// Message 1 reaches AddTimerHandler 20 ms after the on timer is handed to the service.
		handler.sendEmptyMessageDelayed(1, 20);
	}
	
	/**
	 * Package-visible and not called within this class; it sends the off timer and then finishes
	 * the activity.
	 */
	final void saveOffTimer(){
		TimeSwitcher timer = buildOffSwitcher();
		Bundle data = new Bundle();
		data.putParcelable("time_switcher", timer);
		data.putString("mac", mac);
		sendSwitcher(timer, data);
		finish();
	}
	
	//构造打开定时器
	private TimeSwitcher buildOnSwitcher(){
		// The map is raw, so each value is cast to Integer; a missing key would throw a
		// NullPointerException when it is unboxed.
		Map map = ScheduleUtil.computeTargetTimeFromLocal(onTimePicker.getCurrentHour(), onTimePicker.getCurrentMinute());
		int targetHour = (Integer) map.get("targetHour");
		int targetMinute = (Integer) map.get("targetMinute");
		int difference = (Integer) map.get("distance");
		byte repeatCycle = 0x00;
		// With distance 0, the repeat days are encoded as they are. Any other distance is passed,
		// together with the days, to encodeShiftedWeek.
		if(difference == 0){
			repeatCycle = ScheduleUtil.encodeWeek(this.repeatDays, true);
		} else {
			repeatCycle = ScheduleUtil.encodeShiftedWeek(this.repeatDays, difference, true);
		}
		// Besides the use number, the fourth argument is the only difference between the two
		// timers: 0x01 here and 0x00 in the off timer.
		return new TimeSwitcher((byte)useNum, repeatCycle, 1, 0x01, (byte)targetHour, (byte)targetMinute, timerAction, timerStatus, timerType);
	}
	
	//构造关闭定时器
	private TimeSwitcher buildOffSwitcher(){
		Map map = ScheduleUtil.computeTargetTimeFromLocal(offTimePicker.getCurrentHour(), offTimePicker.getCurrentMinute());
		int targetHour = (Integer) map.get("targetHour");
		int targetMinute = (Integer) map.get("targetMinute");
		int difference = (Integer) map.get("distance");
		byte repeatCycle = 0x00;
		if(difference == 0){
			repeatCycle = ScheduleUtil.encodeWeek(this.repeatDays, true);
		} else {
			repeatCycle = ScheduleUtil.encodeShiftedWeek(this.repeatDays, difference, true);
		}
		return new TimeSwitcher((byte)(useNum + 1), repeatCycle, 1, 0x00, (byte)targetHour, (byte)targetMinute, timerAction, timerStatus, timerType);
	}
	
	private void bindNetworkService(){
		Intent intent = new Intent(this, NetworkService.class);
		// BIND_AUTO_CREATE creates the service if needed and keeps it alive while the binding
		// lasts.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindNetworkService(){
		if(serviceMessenger != null){
			try {
				// Message 2 carries replyMessenger and is sent before unbinding. A RemoteException
				// is ignored so the unbind still runs. The message is skipped when no messenger
				// was received; the unbind is not.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		unbindService(serviceConnection);
	}
	
	/**
	 * 接收重复日期与情景模式的选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The branch is picked by each chooser's result code, 1000 or 1001; the request codes are
		// not read.
		switch(resultCode){
		case 1000:
			repeatDays = intent.getBooleanArrayExtra("repeatcycle");
			repeatText = "";
			// The returned array's length drives the loop, so it must not be longer than
			// weekNames. For example, flags 0 and 2 set give weekNames[0] followed by
			// weekNames[2], with no separator.
			for(int i=0; i<repeatDays.length; i++){
				if(repeatDays[i]){
					repeatText = repeatText + weekNames[i];
				}
			}
			repeatCycleText.setText(repeatText);
			break;
		case 1001:
			modeName = intent.getStringExtra("mode");
			modelText.setText(modeName);
			break;
		}
	}
	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_tv:
			this.finish();
			break;
		case R.id.complete_tv: 
			// Complete sends only the on timer here; the screen stays open until saveOffTimer
			// calls finish.
			this.saveOnTimer();
			break;
		case R.id.repeat_cycle_rl:
			Intent repeatIntent = new Intent(AddTimerActivity.this, ChooseRepeatCycleActivity.class);
			startActivityForResult(repeatIntent, 1000);
			break;
		case R.id.model_rl:
			Intent modeIntent = new Intent(AddTimerActivity.this, ChooseModelActivity.class);
			startActivityForResult(modeIntent, 1001);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.add_timer);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		unbindNetworkService();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Binding runs on every resume, not once in onCreate.
		bindNetworkService();
	}

}
