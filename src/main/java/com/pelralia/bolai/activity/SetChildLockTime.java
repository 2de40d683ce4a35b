/*
 * Lets the user set a child-lock time for each device and sends the times to NetworkService. The
 * device list comes from DeviceManager and is handed by reference to ChildLockTimeAdapter, so
 * sendChildLockTimes reads whatever times the Device objects hold at the moment of the tap. The
 * service Messenger is bound in onResume and released in onStop. The complete button sends one
 * message per device whose time is nonzero and sets a result from the last device sent.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.ChildLockTimeAdapter;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.service.NetworkService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetChildLockTime extends Activity implements OnClickListener{

    private View backTopLayout;
    private Resources resources;
    private Button completeButton;
    private TextView titleView;
    
    private ListView listView;
    private ChildLockTimeAdapter adapter;
    
    private Context context;
    
    /**
     * Replaced in initViews by DeviceManager's list before the adapter is built.
     */
    private List devices = new ArrayList();
    /**
     * MAC of the last device sent; it persists across taps and stays null until a device has been
     * sent.
     */
    private String currentMac;
    
    Messenger service;
    
    private final Handler handler = new ChildLockTimeHandler(this);
    final Messenger replyMessenger = new Messenger(handler);
    
    private final ServiceConnection serviceConnection = new ChildLockServiceConnection(this);
    
    private void initViews() {
        context = this;
        resources = getResources();
        devices = DeviceManager.getInstance().getDevices();
        backTopLayout = findViewById(R.id.back_top_rl);
        backTopLayout.setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.complete_btn);
        completeButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.top_title);
        titleView.setText(resources.getString(R.string.child_lock_time));
        listView = (ListView) findViewById(R.id.childlock_lv);
        adapter = new ChildLockTimeAdapter(context, devices);
        listView.setAdapter(adapter);
    }
    
    private void sendChildLockTimes() {
        // With no service bound, nothing is sent and currentMac keeps its previous value.
        if (service != null) {
            Iterator it = devices.iterator();
            while (it.hasNext()) {
                Device device = (Device) it.next();
                // A time of 0 means the device is skipped. Each other device gets its own message
                // 4163 carrying its MAC and its child-lock time.
                if (device.getChildLockTime() != 0) {
                    try {
                        // currentMac is set before the send, so it names this device even when the
                        // send throws.
                        currentMac = device.getMac();
                        Bundle bundle = new Bundle();
                        bundle.putString("mac", currentMac);
                        bundle.putInt("childLockTime", device.getChildLockTime());
                        Message msg = Message.obtain(null, 4163, bundle);
                        service.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
	
	private void bindNetworkService() {
        Intent intent = new Intent(this, NetworkService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    private void unbindNetworkService() {
        if (service != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                service.send(msg);
            } catch (RemoteException e) {}
        }
        unbindService(serviceConnection);
    }

	@Override
    public void onBackPressed() {
		finish();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
            case R.id.complete_btn:
                sendChildLockTimes();
                // Looks up the last device sent, using "" when none has been sent. The result is
                // its time divided by 60, so 1800 gives 30 and 90 gives 1 by integer division; -1
                // is returned when no device is found.
                Device last = DeviceManager.getInstance().findByAddress(currentMac == null ? "" : currentMac);
                setResult(RESULT_OK, new Intent().putExtra("childlockTime", last == null ? -1 : last.getChildLockTime() / 60));
                break;
            case R.id.back_top_rl:
                finish();
                break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_childlock_time);
        initViews();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    bindNetworkService();
	}
	
	@Override
	protected void onStop() {
	    // Unbinding runs before super.onStop; when bound it first sends message 2 with replyTo,
	    // ignoring a failed send.
	    unbindNetworkService();
	    super.onStop();
	}
}
