/*
 * Shows and controls one networked device, picked by the "mac" extra, on a single screen. onCreate
 * builds the views from the cached Device that DeviceManager finds, and starts a fixed-rate timer;
 * onResume binds NetworkService and onStop unbinds it. Outgoing commands are Messages with integer
 * what codes sent through serviceMessenger. Each carries either the bare mac or a Bundle holding
 * the mac and one setting, and each is dropped while serviceMessenger is null. refreshDevice
 * writes a Device snapshot into the views, while onClick sets the same fields optimistically
 * before sending, so both paths share power, uv, gearMode and the six mode flags.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.ScheduleUtil;
import com.pelralia.droid.util.StringUtils;

import java.util.Timer;

/**
 * Acts as its own OnClickListener: every header, mode, tile and power view registers this, and
 * onClick dispatches on the view id.
 */
public class DeviceControlActivity extends Activity implements android.view.View.OnClickListener {
	
	int lampStatus = 0;
	
	/**
	 * Mode code as reported to and sent for the device: 0 for the auto button, 1 to 3 for the
	 * first to third gear buttons, 4 for the speed button, as mapped in refreshDevice and onClick.
	 * sendGearMode sends it as modeIndex.
	 */
	int gearMode = 0;
	
	/**
	 * Device address from the launching intent; it keys the DeviceManager lookup, every outgoing
	 * command, and the extra passed to the three detail screens.
	 */
	String mac;
	
	//refresh timer
	private Timer refreshTimer;
	private boolean timerScheduled = false;
	/**
	 * Used both as the delay before the first timer run and as the period between runs, in
	 * milliseconds: 10 * 1000 is 10 seconds.
	 */
	private final long refreshInterval = 10 * 1000;
	
	//header view
    private View backTopLayout;
    private Button backButton;
    private Button powerButton;
    private TextView nameView;

    //image button
    private ImageView autoModeButton;
    private ImageView sleepModeButton;
    private ImageView firstGearButton;
    private ImageView secondGearButton;
    private ImageView thirdGearButton;
    private ImageView speedGearButton;

    private TextView autoModeLabel;
    private TextView sleepModeLabel;
    private TextView firstGearLabel;
    private TextView secondGearLabel;
    private TextView thirdGearLabel;
    private TextView speedModeLabel;
    
    //middle view
    private TextView pmView;
    private TextView runTimeView;
    TextView strainerLifeView;
    private ImageView airView;
    private TextView airValueView;
    private ImageView uvStatusIcon;
    
    //bottom view
    private TextView pmBottomView;
    private TextView vocView;
    private TextView temperatureView;
    private TextView humidityView;
    private View sterilizeLayout;
    private View capacityLayout;
    private View strainerLayout;
    private View countLayout;
    private ImageButton bottomPowerButton;
  
    //data
	private Intent intent; 
	private Context context;
	private SettingsStore preferences;
	/**
	 * Cached snapshot resolved in initViews; package-private, so other classes in this package can
	 * reach it.
	 */
	Device device;
	private String deviceName;
	private long runTime;
	private String runTimeText;
	private int strainerUsed;
	private String pmLevel;
	private int vocLevel;
	private int temperature;
	private int humidity;
	private int airValue;
	   
	private Dialog dialog;
    /**
     * 0 means off and 255 means on, both as reported and as toggled by the header switch. Any
     * other value draws the off image and makes the switch ignore clicks.
     */
    int power;
    
	private int sleep;
	private int runStatus;
	/**
	 * Same 0/255 convention as power, shown through uvStatusIcon and toggled by the sterilize
	 * tile.
	 */
	private int uv = 0;
	private  int pm;
  
    private boolean sleepOpen = false;
    
    /**
     * These flags record which mode icon is lit. updateModeIcons reads all of them when its mode
     * argument is 0, and for any other mode uses them for every icon except the one it forces on.
     */
    private boolean auto = true;
    private boolean firstGear = false;
    private boolean secondGear = false;
    private boolean thirdGear = false;
    private boolean speedGear = false;

	/**
	 * Built once per activity with a reference to it; replyMessenger wraps this handler, so
	 * messages sent back to that Messenger are delivered here.
	 */
	private final Handler messageHandler = new DeviceStatusHandler(this);

	final Messenger replyMessenger = new Messenger(messageHandler);

    /**
     * Stays null until something in this package assigns it, since this class never does. Every
     * send method checks it first, so commands issued before the connection is up are dropped, not
     * queued.
     */
    Messenger serviceMessenger;
    /**
     * Bound in onResume and unbound in onStop, so the binding lasts only while the screen is
     * between those two callbacks.
     */
    private final ServiceConnection serviceConnection = new DeviceServiceConnection(this);
	  
	/**
	 * Runs once from onCreate after setContentView, because every findViewById here needs the
	 * inflated device_control layout. It requires a "mac" extra that DeviceManager resolves to a
	 * Device, because device is then used without a null check for the name, the run time and the
	 * final refreshDevice.
	 */
	private void initViews() {
		
		context = this;
		preferences = new SettingsStore(context);
		
		intent = getIntent(); 
        if (intent != null) { 
        	mac = intent.getStringExtra("mac");
        	 device = DeviceManager.getInstance().findByAddress(mac);
        }
        
        // The Timer runs RefreshTimerTask on its own background thread, not the main thread, until
        // onDestroy cancels it.
        refreshTimer = new Timer();
        if (!timerScheduled) {
            // Both the delay and the period are refreshInterval, so the first run comes 10 seconds
            // after creation, not at once.
            refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), refreshInterval, refreshInterval);
        }
        
        // Read from local settings only once, here. refreshDevice shows it only when it is
        // non-empty and otherwise keeps the layout's text.
        pmLevel = preferences.getLocalPm();
        nameView = (TextView) findViewById(R.id.device_name);
        deviceName = device.getName();
        // An empty or missing name keeps the layout's default text.
        if(!StringUtils.isEmpty(deviceName)){
        	nameView.setText(deviceName);
        }
        
        backTopLayout = findViewById(R.id.back_top_rl);
        backTopLayout.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back_tv);
        backButton.setOnClickListener(this);
        powerButton = (Button) findViewById(R.id.device_switch);
        powerButton.setOnClickListener(this);
        
        //middle view
        pmView = (TextView) findViewById(R.id.location_pm_tv);
        runTimeView = (TextView) findViewById(R.id.run_time_tv);
        strainerLifeView = (TextView) findViewById(R.id.strainer_lefttime_tv);
        airView = (ImageView) findViewById(R.id.air_value_icon);
        airValueView = (TextView) findViewById(R.id.air_value);
        uvStatusIcon = (ImageView) findViewById(R.id.uv_status);
       
        runTime = device.getRunTime();
        // Run time is set only here, from the cached Device; refreshDevice does not touch
        // runTimeView.
        runTimeText = ScheduleUtil.formatDuration(runTime);
        runTimeView.setText(runTimeText);
               
        //menu
        autoModeButton = (ImageView) findViewById(R.id.equipment_control_auto_mode_ib);
        autoModeButton.setOnClickListener(this);
        
        sleepModeButton = (ImageView) findViewById(R.id.equipment_control_sleep_mode_ib);
        sleepModeButton.setOnClickListener(this);
        
        firstGearButton = (ImageView) findViewById(R.id.equipment_control_first_gear_ib);
        firstGearButton.setOnClickListener(this);

        secondGearButton = (ImageView) findViewById(R.id.equipment_control_second_gear_ib);
        secondGearButton.setOnClickListener(this);

        thirdGearButton = (ImageView) findViewById(R.id.equipment_control_third_gear_ib);
        thirdGearButton.setOnClickListener(this);

        speedGearButton = (ImageView) findViewById(R.id.equipment_control_speed_grad_ib);
        speedGearButton.setOnClickListener(this);
        
        autoModeLabel = (TextView) findViewById(R.id.equipment_control_auto_mode_tv);
        sleepModeLabel = (TextView) findViewById(R.id.equipment_control_sleep_mode_tv);
        firstGearLabel = (TextView) findViewById(R.id.equipment_control_first_gear_tv);
        secondGearLabel = (TextView) findViewById(R.id.equipment_control_second_gear_tv);
        thirdGearLabel = (TextView) findViewById(R.id.equipment_control_third_gear_tv);
        speedModeLabel =(TextView) findViewById(R.id.equipment_control_speed__mode_tv);
        
        // Starts with only the auto label visible, before refreshDevice picks the label for the
        // reported mode.
        resetModeLabels();
        
        //bottom view
        pmBottomView = (TextView) findViewById(R.id.location_pm_tv_bottom);
        vocView = (TextView) findViewById(R.id.location_voc_tv);
        temperatureView = (TextView) findViewById(R.id.location_temperature_tv);
        humidityView = (TextView) findViewById(R.id.location_humidity_tv);
        
        sterilizeLayout = findViewById(R.id.sterilize_rl);
        capacityLayout = findViewById(R.id.capacity_rl);
        strainerLayout = findViewById(R.id.strainer_rl);
        countLayout = findViewById(R.id.count_rl);
        sterilizeLayout.setOnClickListener(this);
        capacityLayout.setOnClickListener(this);
        strainerLayout.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        
        bottomPowerButton = (ImageButton) findViewById(R.id.device_switvh_bottom);
        bottomPowerButton.setOnClickListener(this);
        
        // Fills the views from the cached Device; fresh values come later through requestFilterLife in
        // onResume.
        refreshDevice(device);
        
	}
	
	/**
	 * Same visibility result as showModeLabel(1).
	 */
	private void resetModeLabels(){	
		autoModeLabel.setVisibility(View.VISIBLE);
		sleepModeLabel.setVisibility(View.INVISIBLE);
		firstGearLabel.setVisibility(View.INVISIBLE);
		secondGearLabel.setVisibility(View.INVISIBLE);
		thirdGearLabel.setVisibility(View.INVISIBLE);
		speedModeLabel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows exactly one of the six mode labels: 1 auto, 2 sleep, 3 to 5 the first to third gear, 6
	 * speed. Any other value leaves visibility as it was. The numbering matches updateModeIcons,
	 * not the 0 to 4 gearMode codes.
	 */
	void showModeLabel(int mode){
		switch(mode){
		case 1:
			autoModeLabel.setVisibility(View.VISIBLE);
			sleepModeLabel.setVisibility(View.INVISIBLE);
			firstGearLabel.setVisibility(View.INVISIBLE);
			secondGearLabel.setVisibility(View.INVISIBLE);
			thirdGearLabel.setVisibility(View.INVISIBLE);
			speedModeLabel.setVisibility(View.INVISIBLE);
			break;
		case 2:
			autoModeLabel.setVisibility(View.INVISIBLE);
			sleepModeLabel.setVisibility(View.VISIBLE);
			firstGearLabel.setVisibility(View.INVISIBLE);
			secondGearLabel.setVisibility(View.INVISIBLE);
			thirdGearLabel.setVisibility(View.INVISIBLE);
			speedModeLabel.setVisibility(View.INVISIBLE);
			break;
		case 3:	
			autoModeLabel.setVisibility(View.INVISIBLE);
			sleepModeLabel.setVisibility(View.INVISIBLE);
			firstGearLabel.setVisibility(View.VISIBLE);
			secondGearLabel.setVisibility(View.INVISIBLE);
			thirdGearLabel.setVisibility(View.INVISIBLE);
			speedModeLabel.setVisibility(View.INVISIBLE);
			break;
		case 4:
			autoModeLabel.setVisibility(View.INVISIBLE);
			sleepModeLabel.setVisibility(View.INVISIBLE);
			firstGearLabel.setVisibility(View.INVISIBLE);
			secondGearLabel.setVisibility(View.VISIBLE);
			thirdGearLabel.setVisibility(View.INVISIBLE);
			speedModeLabel.setVisibility(View.INVISIBLE);
			break;
		case 5:	
			autoModeLabel.setVisibility(View.INVISIBLE);
			sleepModeLabel.setVisibility(View.INVISIBLE);
			firstGearLabel.setVisibility(View.INVISIBLE);
			secondGearLabel.setVisibility(View.INVISIBLE);
			thirdGearLabel.setVisibility(View.VISIBLE);
			speedModeLabel.setVisibility(View.INVISIBLE);
			break;
		case 6:
			autoModeLabel.setVisibility(View.INVISIBLE);
			sleepModeLabel.setVisibility(View.INVISIBLE);
			firstGearLabel.setVisibility(View.INVISIBLE);
			secondGearLabel.setVisibility(View.INVISIBLE);
			thirdGearLabel.setVisibility(View.INVISIBLE);
			speedModeLabel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Copies a Device snapshot into the fields and views. initViews calls it with the cached
	 * device, and being package-private it can also be called from elsewhere in the package. It
	 * overwrites the optimistic state set by onClick, so a change the snapshot does not yet
	 * reflect is replaced by what the snapshot holds.
	 */
	void refreshDevice(Device device) {
		if(!StringUtils.isEmpty(pmLevel)){
			pmView.setText(pmLevel);
		}
		
		strainerUsed = device.getFilterLife();
		// The device reports the used share, so the remainder is shown: a used value of 35
		// displays "65%".
		strainerLifeView.setText((100 - strainerUsed)+"%");
		
		power = device.getPower();
		gearMode = device.getMode();
		sleep = device.getSleepMode();
		runStatus = device.getRunStatus();
		uv = device.getUv();
		pm = device.getPmValue();
		temperature = device.getTemp();
		humidity = device.getHum();
		vocLevel = device.getVoc();
		lampStatus = device.getLight();
		// Shown as a plain number; the icon below gets its color from the same value.
		airValue = device.getBrytyIndex();
		airValueView.setText(airValue+"");
		
		// The bands are 0 to 20 green, 21 to 40 yellow, 41 to 70 orange and 71 to 99 red. A value
		// of 100 or more, or below 0, matches none, so the previous image stays. For example, 45
		// draws orange, and 100 keeps whatever was shown before.
		if(airValue >= 0 && airValue <= 20){
			airView.setImageResource(R.drawable.brytyindex_green);
		}else if(airValue > 20 && airValue <= 40){
			airView.setImageResource(R.drawable.brytyindex_yeloow);
		}else if(airValue > 40 && airValue <= 70){
			airView.setImageResource(R.drawable.brytyindex_orange);
		}else if(airValue > 70 && airValue < 100){
			airView.setImageResource(R.drawable.brytyindex_red);
		}
		
		// Only 255 draws the on image; 0 and any other value draw off.
		switch(power){
		case 0:
			powerButton.setBackgroundResource(R.drawable.equipment_control_off);
			break;
		case 255:
			powerButton.setBackgroundResource(R.drawable.equipment_control_on);
			break;
		default:
			powerButton.setBackgroundResource(R.drawable.equipment_control_off);
			break;
		}
		
		// Only 255 shows the UV icon; 0 and any other value hide it.
		switch(uv){
		case 0:
			uvStatusIcon.setVisibility(View.INVISIBLE);
			break;
		case 255:
			uvStatusIcon.setVisibility(View.VISIBLE);
			break;
		default:
			uvStatusIcon.setVisibility(View.INVISIBLE);
			break;
		}
		
		// Only 0 and 255 change sleepOpen; any other value keeps the earlier flag.
		switch(sleep){
		case 0:
			sleepOpen = false;
			break;
		case 255:
			sleepOpen = true;
			break;
		default:
			break;
		}
		// Draws a baseline first: every gear flag cleared and the sleep icon and label forced on.
		// The gearMode switch below redraws for codes 0 to 4 and clears sleepOpen, so the sleep
		// icon and label remain only when the reported mode is outside 0 to 4.
		auto = false;
		firstGear = false;
		secondGear = false;
		thirdGear = false;
		speedGear = false;
		updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,2);
		showModeLabel(2);
		
		// Each code sets one flag and draws with the matching index: 0 uses 1 (auto), 1 to 3 use 3
		// to 5, and 4 uses 6 (speed). For example, gearMode 2 sets secondGear and calls
		// updateModeIcons and showModeLabel with 4.
		switch(gearMode){
		case 0:
			auto = true;
			sleepOpen = false;
			firstGear = false;
			secondGear = false;
			thirdGear = false;
			speedGear = false;
			updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,1);
			showModeLabel(1);
			gearMode = 0;
			break;
		case 1:
			auto = false;
			sleepOpen = false;
			firstGear = true;
			secondGear = false;
			thirdGear = false;
			speedGear = false;
			updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,3);
			showModeLabel(3);
			gearMode = 1;
			break;
		case 2:
			auto = false;
			sleepOpen = false;
			firstGear = false;
			secondGear = true;
			thirdGear = false;
			speedGear = false;
			updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,4);
			showModeLabel(4);
			gearMode = 2;
			break;
		case 3:
			auto = false;
			sleepOpen = false;
			firstGear = false;
			secondGear = false;
			thirdGear = true;
			speedGear = false;
			updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,5);
			showModeLabel(5);
			gearMode = 3;
			break;
		case 4:
			auto = false;
			sleepOpen = false;
			firstGear = false;
			secondGear = false;
			thirdGear = false;
			speedGear = true;
			updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,6);
			showModeLabel(6);
			gearMode = 4;
			break;
		default:
			break;
		}
		
		// The raw PM value from the device, separate from the pmLevel text shown in the middle
		// view.
		pmBottomView.setText(pm+"");
		// Levels 1, 2 and 3 get the three graded labels; 0 or any other value gets the placeholder
		// label.
		switch(vocLevel){
		case 1:
			vocView.setText("优");
			break;
		case 2:
			vocView.setText("良");
			break;
		case 3:
			vocView.setText("差");
			break;
		default:
			vocView.setText("暂无");
			break;
		}
		
		temperatureView.setText(temperature+"");	
		humidityView.setText(humidity+"");
		
	}

    /**
     * Sends code 4117 with the bare mac string as obj, not a Bundle. Nothing is sent while
     * serviceMessenger is null, and a RemoteException is only logged.
     */
    final void requestStatus() {
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, 4117, mac));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same shape as requestStatus but with code 65859; onResume calls it on every resume.
     */
    final void requestFilterLife() {
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, 65859, mac));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * BIND_AUTO_CREATE creates NetworkService if needed; the connection result arrives later
     * through serviceConnection, not before bindService returns.
     */
    private void bindNetworkService() {
        Intent intent = new Intent(DeviceControlActivity.this, NetworkService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Sends the unregister message before unbinding, while the Messenger is still usable. Its
     * RemoteException is swallowed so that unbindService runs in every case.
     */
    private void unbindNetworkService() {
        if (serviceMessenger != null) {
            try {
                // unregister this client from the service
                Message message = Message.obtain(null, 2);
                message.replyTo = replyMessenger;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
            }
        }
        // Called even when serviceMessenger is null, because onResume binds whether or not the
        // connection ever completed.
        unbindService(serviceConnection);
    }
       
    /**
     * Finishes directly, the same as the two back views in onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    
    /**
     * Code 4113 with a Bundle holding the mac and switchStatus. onClick calls it after flipping
     * power, so the button shows the new state before the device confirms it.
     */
    void sendPowerState(boolean powerState){
    	if (serviceMessenger != null) { 
    		try { 
    			Bundle bundle = new Bundle(); 
    			bundle.putString("mac", mac); 
    			bundle.putBoolean("switchStatus", powerState);    			
    			serviceMessenger.send(Message.obtain(null, 4113,bundle)); 
    		} catch (RemoteException e) { 
    			e.printStackTrace(); 
    		} 
    	}
    }
    
    /**
     * Code 4145 with the mac and sleepSwitch. Sleep travels apart from the gear code, so choosing
     * sleep leaves gearMode unchanged.
     */
    private void sendSleepState(boolean sleepState){
    	if (serviceMessenger != null) {
    		try { 
    			Bundle bundle = new Bundle(); 
    			bundle.putString("mac", mac); 
    			bundle.putBoolean("sleepSwitch", sleepState);    			
    			serviceMessenger.send(Message.obtain(null, 4145,bundle)); 
    		} catch (RemoteException e) { 
    			e.printStackTrace(); 
    		} 
    	}
    }
    
    /**
     * Code 4144 with the mac and modeIndex, the 0 to 4 gearMode value.
     */
    void sendGearMode(int modeIndex){
    	if(serviceMessenger != null){
    		Bundle bundle = new Bundle();
    		bundle.putString("mac", mac);
    		bundle.putInt("modeIndex", modeIndex);
    		try {
    			serviceMessenger.send(Message.obtain(null, 4144,bundle)); 
    		}catch (RemoteException e) { 
    			e.printStackTrace(); 
    		} 
    	}
    }
    
    /**
     * Code 4162 with the mac and uvSwitch.
     */
    private void sendUvState(boolean uvState){
    	if ((serviceMessenger != null)) {
    		try { 
    			Bundle bundle = new Bundle(); 
    			bundle.putString("mac", mac); 
    			bundle.putBoolean("uvSwitch", uvState);    			
    			serviceMessenger.send(Message.obtain(null, 4162,bundle)); 
    		} catch (RemoteException e) { 
    			e.printStackTrace(); 
    		} 
    	}
    }
    
    /**
     * Code 4148 with the mac and an int stored under brightness, in the same shape as
     * sendGearMode.
     */
    private void sendBrightness(int brightness){
    	if(serviceMessenger != null){
    		Bundle bundle = new Bundle();
    		bundle.putString("mac", mac);
    		bundle.putInt("brightness", brightness);
    		try {
    			serviceMessenger.send(Message.obtain(null, 4148,bundle)); 
    		}catch (RemoteException e) { 
    			e.printStackTrace(); 
    		} 
    	}
    }
 
	/**
	 * Builds a new bottom sheet on each call and stores it in dialog, replacing any earlier one;
	 * its four buttons get listeners that receive this activity. Window attributes are changed
	 * after show(), and the width is stretched to the full display width so the sheet spans the
	 * screen.
	 */
	private void showSwitchDialog(){
		final Resources res = this.getResources();
    	dialog = new Dialog(context, R.style.dialog1);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  	
    	final LayoutInflater inflater = LayoutInflater.from(context);  
    	final View layout = inflater.inflate(R.layout.device_switch_dialog, null);
    	dialog.setContentView(layout);
    	ImageButton refreshButton = (ImageButton)layout.findViewById(R.id.device_switch_dialog);
    	refreshButton.setOnClickListener(new RefreshClickListener(this));
    	ImageButton modeButton = (ImageButton)layout.findViewById(R.id.device_bright_btn);
    	modeButton.setOnClickListener(new ModeClickListener(this));
    	ImageButton levelButton = (ImageButton)layout.findViewById(R.id.device_gears_btn);
    	levelButton.setOnClickListener(new LevelClickListener(this));
    	ImageButton connectButton = (ImageButton)layout.findViewById(R.id.device_switch_btn);
    	connectButton.setOnClickListener(new PowerClickListener(this));    	
    	dialog.show();
    	Display display = getWindowManager().getDefaultDisplay();
    	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
	} 
	
	/**
	 * Does nothing when no dialog was ever shown. onDestroy calls it so the dialog is not left
	 * attached to a finished activity.
	 */
	final void dismissDialog(){ 
        if(dialog != null){
        	dialog.dismiss(); 
        }       
	} 
	 
	/**
	 * Each control updates its fields and views first and then sends the command, so the screen
	 * shows the choice even when nothing goes out because serviceMessenger is null.
	 */
	@Override 
	public void onClick(View v) { 
		switch(v.getId()){ 
		case R.id.back_top_rl:
			this.finish();
			break;
    	case R.id.back_tv:
    		this.finish();
    		break;
			case R.id.device_switch:
				// Only 0 and 255 toggle; with any other reported power value the click does
				// nothing and sends nothing.
				if(power == 0){
					power = 255;
					sendPowerState(true);
					powerButton.setBackgroundResource(R.drawable.equipment_control_on);
				}else if(power == 255){
					power = 0;
					sendPowerState(false);
					powerButton.setBackgroundResource(R.drawable.equipment_control_off);
				}
				break;
			case R.id.equipment_control_auto_mode_ib:
				// The auto and four gear buttons flip their own flag but call updateModeIcons with
				// their forced index, so the tapped icon is drawn on either way and the same
				// gearMode is sent again. The flipped flag shows only when onResume redraws with
				// mode 0. For example, two taps on the second gear leave secondGear false, the
				// icon on, and gearMode 2 sent twice.
				auto = !auto;
				sleepOpen = false;
				firstGear = false;
				secondGear = false;
				thirdGear = false;
				speedGear = false;
				updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,1);
				showModeLabel(1);
				gearMode = 0;
				sendGearMode(gearMode);
				break;
			case R.id.equipment_control_sleep_mode_ib:
				auto = false;
				// Sleep keeps gearMode as it was and sends its own message. Index 2 forces the
				// sleep icon on even when sleepOpen has just turned false.
				sleepOpen = !sleepOpen;
				firstGear = false;
				secondGear = false;
				thirdGear = false;
				speedGear = false;
				updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,2);
				showModeLabel(2);
				sendSleepState(sleepOpen);
				break;
			case R.id.equipment_control_first_gear_ib:
				auto = false;
				sleepOpen = false;
				firstGear = ! firstGear;
				secondGear = false;
				thirdGear = false;
				speedGear = false;
				updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,3);
				showModeLabel(3);
				gearMode = 1;
				sendGearMode(gearMode);
				break;
			case R.id.equipment_control_second_gear_ib:
				auto = false;
				sleepOpen = false;
				firstGear = false;
				secondGear = !secondGear;
				thirdGear = false;
				speedGear = false;
				updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,4);
				showModeLabel(4);
				gearMode = 2;
				sendGearMode(gearMode);
				break;
			case R.id.equipment_control_third_gear_ib:
				auto = false;
				sleepOpen = false;
				firstGear = false;
				secondGear = false;
				thirdGear = !thirdGear;
				speedGear = false;
				updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,5);
				showModeLabel(5);
				gearMode = 3;
				sendGearMode(gearMode);
				break;
			case R.id.equipment_control_speed_grad_ib:
				auto = false;
				sleepOpen = false;
				firstGear = false;
				secondGear = false;
				thirdGear = false;
				speedGear = !speedGear;
				updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,6);
				showModeLabel(6);
				gearMode = 4;
				sendGearMode(gearMode);
				break;
			case R.id.sterilize_rl:
				// With a value other than 0 or 255, uv stays the same and the message below
				// carries false.
				if(uv == 0){
					uv = 255;
					uvStatusIcon.setVisibility(View.VISIBLE);	
				}else if(uv == 255){
					uv = 0;
					uvStatusIcon.setVisibility(View.INVISIBLE);	
				}
				// Sends the resulting state: true only when uv is now 255.
				sendUvState(uv == 255 ? true:false);
				break;
			case R.id.device_switvh_bottom:
				showSwitchDialog();
				break;
			case R.id.capacity_rl:
				// The three tiles open detail screens, each passed the same mac extra.
				startActivity(new Intent(this, SmartModeActivity.class).putExtra("mac", mac));
				break;
			case R.id.strainer_rl:
				startActivity(new Intent(this, MeshManagementActivity.class).putExtra("mac", mac));
				break;
			case R.id.count_rl:
				startActivity(new Intent(this, StatisticsActivity.class).putExtra("mac", mac));
				break;
			default:
				break; 
		} 
	} 
	
	/**
	 * Draws all six mode icons. Mode 0 takes each icon from its flag; modes 1 to 6 force the auto,
	 * sleep, first, second, third or speed icon on and take the other five from their flags; any
	 * other mode draws nothing.
	 */
	private void updateModeIcons(boolean swAuto,boolean swSleep,boolean swFirstGear,boolean swSecondGear,
			boolean swThirdGear,boolean swSpeedGear,int mode) {
		
		final Resources res = getResources();
		switch(mode){
			case 0:
				autoModeButton.setImageDrawable(swAuto ? res.getDrawable(R.drawable.equipment_control_auto_mode_on) :
					res.getDrawable(R.drawable.equipment_control_auto_mode_off));
				sleepModeButton.setImageDrawable(swSleep ? res.getDrawable(R.drawable.equipment_control_sleep_mode_on) :
					res.getDrawable(R.drawable.equipment_control_sleep_mode_off));
				firstGearButton.setImageDrawable(swFirstGear ? res.getDrawable(R.drawable.equipment_control_first_gear_on) :
					res.getDrawable(R.drawable.equipment_control_first_gear_off));
				secondGearButton.setImageDrawable(swSecondGear ? res.getDrawable(R.drawable.equipment_control_second_gear_on) :
					res.getDrawable(R.drawable.equipment_control_second_gear_off));
				thirdGearButton.setImageDrawable(swThirdGear ? res.getDrawable(R.drawable.equipment_control_third_gear_on) :
					res.getDrawable(R.drawable.equipment_control_third_gear_off));
				speedGearButton.setImageDrawable(swSpeedGear ? res.getDrawable(R.drawable.equipment_control_speed_on) :
					res.getDrawable(R.drawable.equipment_control_speed_off));
				break;
			case 1:
				autoModeButton.setImageDrawable(res.getDrawable(R.drawable.equipment_control_auto_mode_on));
				sleepModeButton.setImageDrawable(swSleep ? res.getDrawable(R.drawable.equipment_control_sleep_mode_on) :
					res.getDrawable(R.drawable.equipment_control_sleep_mode_off));
				firstGearButton.setImageDrawable(swFirstGear ? res.getDrawable(R.drawable.equipment_control_first_gear_on) :
					res.getDrawable(R.drawable.equipment_control_first_gear_off));
				secondGearButton.setImageDrawable(swSecondGear ? res.getDrawable(R.drawable.equipment_control_second_gear_on) :
					res.getDrawable(R.drawable.equipment_control_second_gear_off));
				thirdGearButton.setImageDrawable(swThirdGear ? res.getDrawable(R.drawable.equipment_control_third_gear_on) :
					res.getDrawable(R.drawable.equipment_control_third_gear_off));
				speedGearButton.setImageDrawable(swSpeedGear ? res.getDrawable(R.drawable.equipment_control_speed_on) :
					res.getDrawable(R.drawable.equipment_control_speed_off));
				break;
			case 2:
				autoModeButton.setImageDrawable(swAuto ? res.getDrawable(R.drawable.equipment_control_auto_mode_on) :
					res.getDrawable(R.drawable.equipment_control_auto_mode_off));
				sleepModeButton.setImageDrawable(res.getDrawable(R.drawable.equipment_control_sleep_mode_on));
				firstGearButton.setImageDrawable(swFirstGear ? res.getDrawable(R.drawable.equipment_control_first_gear_on) :
					res.getDrawable(R.drawable.equipment_control_first_gear_off));
				secondGearButton.setImageDrawable(swSecondGear ? res.getDrawable(R.drawable.equipment_control_second_gear_on) :
					res.getDrawable(R.drawable.equipment_control_second_gear_off));
				thirdGearButton.setImageDrawable(swThirdGear ? res.getDrawable(R.drawable.equipment_control_third_gear_on) :
					res.getDrawable(R.drawable.equipment_control_third_gear_off));
				speedGearButton.setImageDrawable(swSpeedGear ? res.getDrawable(R.drawable.equipment_control_speed_on) :
					res.getDrawable(R.drawable.equipment_control_speed_off));
				break;
			case 3:
				autoModeButton.setImageDrawable(swAuto ? res.getDrawable(R.drawable.equipment_control_auto_mode_on) :
					res.getDrawable(R.drawable.equipment_control_auto_mode_off));
				sleepModeButton.setImageDrawable(swSleep ? res.getDrawable(R.drawable.equipment_control_sleep_mode_on) :
					res.getDrawable(R.drawable.equipment_control_sleep_mode_off));
				firstGearButton.setImageDrawable(res.getDrawable(R.drawable.equipment_control_first_gear_on));
				secondGearButton.setImageDrawable(swSecondGear ? res.getDrawable(R.drawable.equipment_control_second_gear_on) :
					res.getDrawable(R.drawable.equipment_control_second_gear_off));
				thirdGearButton.setImageDrawable(swThirdGear ? res.getDrawable(R.drawable.equipment_control_third_gear_on) :
					res.getDrawable(R.drawable.equipment_control_third_gear_off));
				speedGearButton.setImageDrawable(swSpeedGear ? res.getDrawable(R.drawable.equipment_control_speed_on) :
					res.getDrawable(R.drawable.equipment_control_speed_off));
				break;
			case 4:
				autoModeButton.setImageDrawable(swAuto ? res.getDrawable(R.drawable.equipment_control_auto_mode_on) :
					res.getDrawable(R.drawable.equipment_control_auto_mode_off));
				sleepModeButton.setImageDrawable(swSleep ? res.getDrawable(R.drawable.equipment_control_sleep_mode_on) :
					res.getDrawable(R.drawable.equipment_control_sleep_mode_off));
				firstGearButton.setImageDrawable(swFirstGear ? res.getDrawable(R.drawable.equipment_control_first_gear_on) :
					res.getDrawable(R.drawable.equipment_control_first_gear_off));
				secondGearButton.setImageDrawable(res.getDrawable(R.drawable.equipment_control_second_gear_on));
				thirdGearButton.setImageDrawable(swThirdGear ? res.getDrawable(R.drawable.equipment_control_third_gear_on) :
					res.getDrawable(R.drawable.equipment_control_third_gear_off));
				speedGearButton.setImageDrawable(swSpeedGear ? res.getDrawable(R.drawable.equipment_control_speed_on) :
					res.getDrawable(R.drawable.equipment_control_speed_off));
				break;
			case 5:
				autoModeButton.setImageDrawable(swAuto ? res.getDrawable(R.drawable.equipment_control_auto_mode_on) :
					res.getDrawable(R.drawable.equipment_control_auto_mode_off));
				sleepModeButton.setImageDrawable(swSleep ? res.getDrawable(R.drawable.equipment_control_sleep_mode_on) :
					res.getDrawable(R.drawable.equipment_control_sleep_mode_off));
				firstGearButton.setImageDrawable(swFirstGear ? res.getDrawable(R.drawable.equipment_control_first_gear_on) :
					res.getDrawable(R.drawable.equipment_control_first_gear_off));
				secondGearButton.setImageDrawable(swSecondGear ? res.getDrawable(R.drawable.equipment_control_second_gear_on) :
					res.getDrawable(R.drawable.equipment_control_second_gear_off));
				thirdGearButton.setImageDrawable(res.getDrawable(R.drawable.equipment_control_third_gear_on));
				speedGearButton.setImageDrawable(swSpeedGear ? res.getDrawable(R.drawable.equipment_control_speed_on) :
					res.getDrawable(R.drawable.equipment_control_speed_off));
				break;
			case 6:
				autoModeButton.setImageDrawable(swAuto ? res.getDrawable(R.drawable.equipment_control_auto_mode_on) :
					res.getDrawable(R.drawable.equipment_control_auto_mode_off));
				sleepModeButton.setImageDrawable(swSleep ? res.getDrawable(R.drawable.equipment_control_sleep_mode_on) :
					res.getDrawable(R.drawable.equipment_control_sleep_mode_off));
				firstGearButton.setImageDrawable(swFirstGear ? res.getDrawable(R.drawable.equipment_control_first_gear_on) :
					res.getDrawable(R.drawable.equipment_control_first_gear_off));
				secondGearButton.setImageDrawable(swSecondGear ? res.getDrawable(R.drawable.equipment_control_second_gear_on) :
					res.getDrawable(R.drawable.equipment_control_second_gear_off));
				thirdGearButton.setImageDrawable(swThirdGear ? res.getDrawable(R.drawable.equipment_control_third_gear_on) :
					res.getDrawable(R.drawable.equipment_control_third_gear_off));
				speedGearButton.setImageDrawable(res.getDrawable(R.drawable.equipment_control_speed_on));
				break;
			default:
				break;
		}		
	}
	
	/**
	 * The no-title feature must be requested before setContentView, and initViews needs the
	 * content view already set.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_control); 
		this.initViews(); 
	}
	
	/**
	 * Cancels the refresh timer so no task runs after the activity is gone, and dismisses the
	 * switch dialog before super.onDestroy.
	 */
	@Override
	public void onDestroy(){
		if (refreshTimer != null) {
            refreshTimer.cancel();
            timerScheduled = false;
        }
		dismissDialog();
		super.onDestroy();
	}
	
	/**
	 * Binds on every resume. It then redraws the mode icons from the current flags with mode 0, so
	 * no icon is forced on here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bindNetworkService();
		updateModeIcons(auto, sleepOpen, firstGear, secondGear, thirdGear, speedGear,0);
		// bindService connects asynchronously, so on a first resume serviceMessenger may still be
		// null here and this filter-life request is silently skipped.
		requestFilterLife();
	}
	
    /**
     * Releases the binding that onResume took, so the service connection is not held while the
     * screen is stopped.
     */
    @Override
    protected void onStop() {
        unbindNetworkService();
        super.onStop();
    }

}
