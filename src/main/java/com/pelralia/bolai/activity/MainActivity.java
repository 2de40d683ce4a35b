/*
 * Main screen: lists the user's devices in a pull-to-refresh list with a sliding side menu, and
 * talks to NetworkService through Messengers. Commands go out through serviceMessenger with
 * integer message codes, and replies come back to replyHandler, which is also shared with
 * DeviceAdapter and the background tasks. serviceMessenger is never assigned in this class, and
 * every sending method silently does nothing while it is null. The service is bound in onResume
 * and unbound in onStop. A Timer refresh, a connectivity receiver and a location client are
 * started in onCreate and released in onDestroy.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.DeviceAdapter;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.bolai.engine.ConnectionChangeReceiver;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.IntegralQueryTask;
import com.pelralia.bolai.engine.SignTask;
import com.pelralia.bolai.listener.StatusListener;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.bolai.service.SynchUpService;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.BitmapUtils;
import com.pelralia.bolai.util.NetUtil;
import com.pelralia.droid.util.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Timer;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{
	private RelativeLayout clientServiceRl;
    private RelativeLayout helpRl;
    private RelativeLayout aboutRl;
    private RelativeLayout storeRl;
    private RelativeLayout forumRl;
    TextView integralText;
    PullToRefreshListView deviceListView;
    SettingsStore loginPrefs;
	private String username;
	String signResult;
	List<Device> devices;
	Device selectedDevice;
	DeviceAdapter deviceAdapter;
	private DisplayMetrics dm;
	private Timer timer;
	String localPm;
	Messenger serviceMessenger;
	protected Resources res;
	private ConnectionChangeReceiver connectionReceiver;//监听网络状态变化的广播
	SlidingPaneLayout slidingPanel;
	 private ImageButton leftMenuBtn;
	 private ImageButton addDeviceBtn;
	 private ImageView headPortraitView;
	 private TextView usernameTv;
	 private Button personalSetBtn;
	 private Button signInBtn;
	 private RelativeLayout setRl;
	 private RelativeLayout strainerManageRl;
	 private RelativeLayout integralManagementRl;
	 private long exitTime = 0;
	 boolean loadingFlag = false;
	 /**
	  * Used as both the initial delay and the period of the device refresh timer, in milliseconds.
	  */
	 private final long refreshInterval = 3000;
	 /**
	  * Never set to true in this class, so initViews always schedules the refresh task.
	  */
	 private boolean reloadOnStart = false;
	 String pendingMac = null;
	 LocationClient locationClient = null;
	 /**
	  * Created during construction, before onCreate registers it with locationClient.
	  */
	 private BDLocationListener locationListener = new MainLocationListener(this);
	 String locationText = "";
	 
	//主线程向service发送开关指令(0x1011)
	void sendSwitchStatus(Device device, boolean status){
		if(serviceMessenger != null){
			try {
				Bundle bundle = new Bundle();
				bundle.putString("mac", device.getMac());
				bundle.putBoolean("switchStatus", status);
				Message statusMsg = Message.obtain(null, 4113, bundle);
				serviceMessenger.send(statusMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	//向service请求设备的滤网寿命
	final void requestFilterLife(Device device){
		if(serviceMessenger != null){
			if(device != null){
				try {
					// The MAC string itself is the message payload; nothing is sent for a null
					// device.
					Message msg = Message.obtain(null, 65859, device.getMac());
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Must run after locationClient is created and before start, which is the order onCreate
	 * follows. Results use Baidu's bd09ll latitude/longitude coordinates and are requested every
	 * 1000 ms, with an address, description and POI list.
	 */
	private void configureLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}
	
	private void initViews(){
		timer = new Timer();
		if(!reloadOnStart){
			// MainDeviceRefreshTask first runs 3000 ms after scheduling and then every 3000 ms,
			// until onDestroy cancels the timer.
			timer.scheduleAtFixedRate(new MainDeviceRefreshTask(this), refreshInterval, refreshInterval);
		}
		res = getResources();
		loginPrefs = new SettingsStore(this);
		// This first list comes from the database; onResume replaces it with DeviceManager's list
		// when that list is non-empty.
		devices = new DeviceDao().getAllDevices();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// deviceCallback and replyHandler are field initializers, so they are already set when
		// onCreate reaches this line even though they are declared further down. The screen width
		// in pixels is passed to the adapter.
		deviceAdapter = new DeviceAdapter(this, devices, deviceCallback, replyHandler, dm.widthPixels);
		username = UserInfo.getInstance().getNickName();
		slidingPanel = (SlidingPaneLayout) findViewById(R.id.sliding_panel_layout);
		slidingPanel.closePane();
		leftMenuBtn = (ImageButton) findViewById(R.id.main_left_menu);
		leftMenuBtn.setOnClickListener(this);
		addDeviceBtn = (ImageButton) findViewById(R.id.add_device_btn);
		addDeviceBtn.setOnClickListener(this);
		headPortraitView = (ImageView) findViewById(R.id.user_head_portrait);
		usernameTv = (TextView) findViewById(R.id.username_tv);

        personalSetBtn = (Button) findViewById(R.id.personal_set);
        signInBtn = (Button) findViewById(R.id.sign_in_btn);
        setRl = (RelativeLayout) findViewById(R.id.set_rl);
        strainerManageRl = (RelativeLayout) findViewById(R.id.strainer_manage_rl);
        integralManagementRl = (RelativeLayout) findViewById(R.id.integral_management_rl);
        clientServiceRl = (RelativeLayout) findViewById(R.id.client_serve_rl);
        helpRl = (RelativeLayout) findViewById(R.id.help_rl);
        aboutRl = (RelativeLayout) findViewById(R.id.about_rl);
        storeRl = (RelativeLayout) findViewById(R.id.store_rl);
        forumRl = (RelativeLayout) findViewById(R.id.forum_rl);
        integralText = (TextView) findViewById(R.id.now_integral);
        
        headPortraitView.setOnClickListener(this);
        personalSetBtn.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
        setRl.setOnClickListener(this);
        strainerManageRl.setOnClickListener(this);
        integralManagementRl.setOnClickListener(this);
        clientServiceRl.setOnClickListener(this);
        helpRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        storeRl.setOnClickListener(this);
        forumRl.setOnClickListener(this);
		// An empty nickname leaves the layout's default text in the name view.
		if(!StringUtils.isEmpty(username)){
			usernameTv.setText(username);
		}

		deviceListView = (PullToRefreshListView) findViewById(R.id.lv_device);
		deviceListView.setOnRefreshListener(new MainRefreshListener(this));
		ListView actualListView = deviceListView.getRefreshableView();
		actualListView.setOnItemClickListener(new MainItemClickListener(this));
		NetUtil.updateNetworkStatus(this);
		registerConnectionReceiver();
	}
	
	
	final void requestStatusRefresh(){
		if(serviceMessenger != null){
			try {
				// Message 8195 carries Boolean false as its payload. A RemoteException is
				// swallowed without logging.
				Message msg = Message.obtain(null, 8195, false);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
	}

	final void startIntegralQuery(){
		// Runs on a new thread and replies to replyHandler with code 0x02. onResume triggers it on
		// every return to this screen.
		IntegralQueryTask task = new IntegralQueryTask(this, replyHandler, 0x02);
		new Thread(task).start();
	}

	private final StatusListener deviceCallback = new MainDeviceListener(this);

	final Handler replyHandler = new MainMessageHandler(this);
	
	/**
	 * Wraps replyHandler so that messages sent to this Messenger are handled by replyHandler.
	 */
	final Messenger replyMessenger = new Messenger(replyHandler);

	private final ServiceConnection serviceConnection = new MainServiceConnection(this);
	
	private void bindNetworkService(){
		Intent intent = new Intent(this, NetworkService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindNetworkService(){
		if(serviceMessenger != null){
			try {
				// Before unbinding, message 2 is sent with replyMessenger as replyTo.
				// unbindService then runs whether or not the send happened.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		unbindService(serviceConnection);
	}
		
	private void registerConnectionReceiver(){
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		// A new receiver is created for each registration; unregisterConnectionReceiver releases
		// it in onDestroy.
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, filter);
	}
	
	private void unregisterConnectionReceiver(){
		if(connectionReceiver != null){
			unregisterReceiver(connectionReceiver);
		}
	}

	private void logoutAndStopServices(){
		Intent syncUp = new Intent(this, SynchUpService.class);
		stopService(syncUp);
		Intent networkService = new Intent(this, NetworkService.class);
		stopService(networkService);
		DatabaseHelper.getInstance().closeDatabase();
		// The services are stopped and the database closed first. The exit runnable runs 300 ms
		// later, after onKeyDown's onBackPressed call has returned.
		new Handler().postDelayed(new ProcessExitRunnable(this), 300);
	}
	
	public void requestDeviceStatus(Device device){
		if(serviceMessenger != null){
			if(device != null){
				try {
					// Message 4117 with the device MAC as payload; nothing is sent for a null
					// device.
					Message msg = Message.obtain(null, 4117, device.getMac());
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 切换网络时通知服务
	 */
	public void sendChangeNetwork(){
		if(serviceMessenger != null){
			// The toast appears only while the service is bound. Message 8209 is then sent with no
			// payload.
			Toast.makeText(this, getString(R.string.change_net_tip), Toast.LENGTH_LONG).show();
			try {
				Message msg = Message.obtain(null, 8209);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// This switches on the result code, not the request code. RESULT_OK or a result code of
    	// 0x1111 closes this screen; any other result keeps it open.
    	switch(resultCode){
    	case Activity.RESULT_OK:
    		this.finish();
    		break;
    	case 0x1111:
    		this.finish();
    		break;
    	default:
    		break;
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_head_portrait:
			// The portrait and the personal settings button open the same screen with request code
			// 0x1111.
			startActivityForResult(new Intent(MainActivity.this, PersonalDataActivity.class), 0x1111);
			break;
		case R.id.personal_set:
			startActivityForResult(new Intent(MainActivity.this, PersonalDataActivity.class), 0x1111);
			break;
		case R.id.sign_in_btn:
			// The sign-in result comes back to replyHandler from a background thread.
			SignTask task = new SignTask(this, replyHandler);
			new Thread(task).start();
			break;
		case R.id.set_rl:
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			break;
		case R.id.strainer_manage_rl:
			startActivity(new Intent(MainActivity.this, MessageListActivity.class));
			break;
		case R.id.integral_management_rl:
			startActivity(new Intent(MainActivity.this, IntegralManagementActivity.class));
			break;
		case R.id.client_serve_rl:
			startActivity(new Intent(MainActivity.this, ClientServiceActivity.class));
			break;
		case R.id.about_rl:
			startActivity(new Intent(MainActivity.this, AboutActivity.class));
			break;
		case R.id.main_left_menu:
			// The pane state and the adapter's swipe flag are changed together on every toggle.
			if(slidingPanel.isOpen()){
				slidingPanel.closePane();
				deviceAdapter.setSwipeEnabled(false);
			}else{
				slidingPanel.openPane();
				deviceAdapter.setSwipeEnabled(true);
			}
			break;
		case R.id.add_device_btn:
			startActivity(new Intent(MainActivity.this, SeachDeviceActivity.class));
			break;
		case R.id.help_rl:
			startActivity(new Intent(MainActivity.this, HelpActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		// Uses the application context and registers the listener before configuring and starting
		// the client. initViews runs only afterwards.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		configureLocation();
		locationClient.start();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		unregisterConnectionReceiver();
		// Cancelling the timer stops all further MainDeviceRefreshTask runs.
		timer.cancel();
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the side pane is open, back only closes it. Otherwise a second press within
			// 2000 ms of the exit toast stops the services and leaves.
			if(slidingPanel.isOpen()){
				slidingPanel.closePane();
			}else{
		    	if((System.currentTimeMillis()-exitTime) > 2000){  
		    		Toast.makeText(this, getResources().getString(R.string.tip_exit), Toast.LENGTH_SHORT).show();                                
		    		exitTime = System.currentTimeMillis();   
		    	} else {
		    		logoutAndStopServices();
		    		this.onBackPressed();
		    	}
			}
	        return true;   
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binding happens on every resume and is undone in onStop.
		bindNetworkService();
    	@SuppressWarnings("deprecation")
		PullToRefreshListView lv = deviceListView;
    	lv.setMode(Mode.PULL_FROM_START);
    	lv.setAdapter(deviceAdapter);
    	Bitmap bitmap = BitmapUtils.loadBitmap(this, loginPrefs.getUserPhoto());
    	// The photo is cropped into a circle whose radius is half the bitmap's width; for example,
    	// a 200 px wide image gets radius 100.
    	bitmap = BitmapUtils.toRoundBitmap(bitmap, bitmap.getWidth()/2);
    	headPortraitView.setImageBitmap(bitmap);
		devices = DeviceManager.getInstance().getDevices();
		// An empty or null list from DeviceManager keeps whatever list the adapter already shows.
		if(devices != null && devices.size() > 0){
			deviceAdapter.setDevices(devices);
			deviceAdapter.notifyDataSetChanged();
		}
		loginPrefs = new SettingsStore(this);
		username = UserInfo.getInstance().getNickName();
		if(!StringUtils.isEmpty(username)){
			usernameTv.setText(username);
		}
		// Syncs the adapter's swipe flag with the pane state on each return to this screen.
		if(slidingPanel.isOpen()){
			deviceAdapter.setSwipeEnabled(false);
		}else{
			deviceAdapter.setSwipeEnabled(true);
		}
		startIntegralQuery();
	}

	@Override
	protected void onStop() {
		unbindNetworkService();
		super.onStop();
	}
	
	
}
