/*
 * Sends the current Wi-Fi network's SSID and password to a device through the configuration flow
 * of WifiConfigActivity. This class fills and reads the inherited fields ssidText, passwordEdit,
 * connectButton, configuring and the tip strings. The connect button posts message 4369 to handler
 * at once and 8738 after 60 seconds. startConnect begins configuration and onConfigResult receives
 * the outcome; on success the device MAC goes to NetworkService through a Messenger bound in
 * onResume and released in onStop.
 */
package com.pelralia.bolai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.droid.util.StringUtils;
import com.wifi.smart.config.base.ConfigResult;
import com.wifi.smart.config.base.WifiConfigActivity;
import com.wifi.smart.config.base.WifiHelper;

public class SeachDeviceActivity extends WifiConfigActivity implements OnClickListener{

    private ImageView searchAnimationView;
    private AnimationDrawable searchAnimation;
    private View backTopLayout;
    private TextView titleView;
    private Resources resources;
    private long startTime;
    private boolean searching;
    private int configState = -1;
    
    /**
     * Null until the service connection supplies it; sendMacAddress, stopConnect and
     * unbindNetworkService each check for null first.
     */
    Messenger service;
    
    Handler handler = new SearchDeviceHandler(this);
    /**
     * Set as replyTo in the unbind message, so the service can address this activity's handler.
     */
    final Messenger replyMessenger = new Messenger(handler);
    
    private final ServiceConnection serviceConnection = new SearchDeviceServiceConnection(this);
    
    private void sendMacAddress(String mac) {
        if (service != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("mac", mac);
                // Message 4097 carries the MAC in a Bundle as obj; with no service bound, the MAC
                // is dropped.
                Message msg = Message.obtain(null, 4097, bundle);
                service.send(msg);
            } catch (RemoteException e) {
                Log.e("SeachDeviceActivity", e.getMessage(), e);
            }
        }
    }

    private void initViews() {
        resources = this.getResources();
        backTopLayout = findViewById(R.id.back_top_rl);
        backTopLayout.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.top_title);
        titleView.setText(resources.getString(R.string.add_device));
        ssidText = (TextView) findViewById(R.id.ssid);
        passwordEdit = (EditText) findViewById(R.id.pwd);
        showPasswordCheck = (CheckBox) findViewById(R.id.showPwd);
        connectButton = (Button) findViewById(R.id.connect);
        searchAnimationView = (ImageView) findViewById(R.id.seach_animation_iv);
        searchAnimationView.setBackgroundResource(R.drawable.search_the_animation);
        searchAnimation = (AnimationDrawable) searchAnimationView.getBackground();
    }
    
    private void loadStrings() {
        configuringTip = getString(R.string.tip_configuring_device);
        configSuccessTip = getString(R.string.tip_device_config_success);
        wifiNotConnectedTip = getString(R.string.tip_wifi_not_connected);
    }

    /**
     * Must run after initViews, which looks up connectButton; showPasswordCheck must also be set
     * by then.
     */
    private void bindListeners() {
        connectButton.setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }
    
    final void startConnect() {
        String ssid = ssidText.getText().toString();
        String pwd = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(ssid)) {
            Toast.makeText(this, "请打开网络", Toast.LENGTH_SHORT).show();
        } else if(StringUtils.isEmpty(pwd)){
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            connectButton.setText("正在搜索");
            passwordEdit.setCursorVisible(false);
            searching = true;
            searchAnimation.start();
            if (!configuring) {
                //发送SSID和密码进行配网
                String name = getCurrentSsid().replace("\"", "");
                WifiHelper wifiHelper = new WifiHelper(this);
                WifiInfo info = wifiHelper.getConnectionInfo();
                boolean isWifiEnabled = wifiHelper.getWifiManager().isWifiEnabled();
                //'0x'、'<none>'这两种特殊字符，需要处理
                if (!isWifiEnabled || name.length() == 0 || "0x".equals(name) || "<none>".equals(info.getBSSID())) {
                    // If any of the four checks fails, onConfigFailed stops the animation and
                    // shows the Wi-Fi tip, and configuring stays false.
                    onConfigFailed();
                } else {
                    startTime = System.currentTimeMillis();
                    startConfig(name, pwd);
                    connectButton.setClickable(false);
                    // Setting configuring stops a repeated call from starting a second
                    // configuration until onConfigResult clears the flag.
                    configuring = true;
                }
            }
        }
    }

    /**
     * The connect button becomes clickable again unless the send to the service throws. With no
     * service bound, nothing is sent.
     */
    final void stopConnect() {
        searching = false;
        try {
            Message msg = Message.obtain(null, 8200);
            if (service != null) {
                service.send(msg);
            }
            connectButton.setClickable(true);
        } catch (RemoteException e) {
            Log.e("SeachDeviceActivity", e.getMessage(), e);
        }
    }
    
    private void bindNetworkService() {
        Intent intent = new Intent(this, NetworkService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    private void unbindNetworkService() {
        if (service != null) {
            try {
                // Message 2 is sent with replyTo set to this screen's Messenger before unbinding;
                // a RemoteException is ignored and unbindService still runs.
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                service.send(msg);
            } catch (RemoteException e) {}
        }
        unbindService(serviceConnection);
    }
    
    @Override
    protected void onConfigFailed() {
        searchAnimation.stop();
        Toast.makeText(this, wifiNotConnectedTip, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.smart_config);
        initViews();
        loadStrings();
        bindListeners();
    }

    @Override
    protected void onConfigResult(ConfigResult result) {
        // Cleared first so that a new configuration can start. Code 0 is success and -1 is
        // timeout; any other code changes only configuring and the button's clickability. useTime
        // is the milliseconds since startConnect: a start of 1000 and a current time of 4500 give
        // 3500.
        configuring = false;
        long useTime = System.currentTimeMillis() - startTime;
        if (result.code == 0) {
            Log.d("SeachDeviceActivity", "EasyJoine config succuss! MAC:" + result.mac +",use time：" + useTime + "ms");
            sendMacAddress(result.mac);
        } else if (result.code == -1) {
            Log.d("SeachDeviceActivity", "EasyJoine config timeout!");
            searchAnimation.stop();
            connectButton.setText("重新搜索");
        }
        connectButton.setClickable(true);
    }
    
    @Override
    public void onBackPressed() {
        // While searching, back cancels instead of leaving: the pending 60-second 8738 is removed,
        // 8738 is sent at once, and the button and animation are reset. A second back then
        // finishes the screen.
        if(searching == true){
            handler.removeMessages(8738);
            handler.sendEmptyMessage(8738);
            connectButton.setText("搜索");
            connectButton.setClickable(true);
           searchAnimation.stop();
           searching = false;
        }else
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_top_rl:
            finish();
            break;
        case R.id.connect:
            // The delayed 8738 is the 60-second timeout that onBackPressed replaces with an
            // immediate one.
            handler.sendEmptyMessage(4369);
            handler.sendEmptyMessageDelayed(8738, 60000L);
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Binds on each resume; onStop unbinds.
        bindNetworkService();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        unbindNetworkService();
    }
}
