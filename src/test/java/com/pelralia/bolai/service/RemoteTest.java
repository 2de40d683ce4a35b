/*
 * Checks that a purifier reachable only through the server is controlled through it. The test
 * signs a user up and starts the service, gives the phone's Wi-Fi the DHCP setting of another
 * network, and opens the main screen until the known purifier is reported online remotely. It then
 * opens the control screen for MAC, waits for the strainer text the server's status brings, and
 * toggles power. It waits for the device state to change while the device is not online locally. A
 * second toggle, made after asking TcpClient to connect again, must flip power back. Last, two
 * commands for a MAC not on this phone are sent through the service's Messenger and must leave its
 * handler queue.
 */
package com.pelralia.bolai.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.DeviceControlActivity;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.TcpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

	static final String MAC = "112233445566";

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void aPurifierReachableOnlyThroughTheServerIsSwitchedThroughIt() throws Exception {
		Host.signUp("13900000002", "secret2");
		NetworkService service = Host.start();
		// The phone's Wi-Fi is on a network without the purifier.
		DhcpInfo elsewhere = new DhcpInfo();
		elsewhere.ipAddress = 0x0100007F;
		elsewhere.netmask = 0x000000FF;
		// Robolectric's shadow hands this DhcpInfo to any code that asks the WifiManager, so the
		// app sees this address and netmask for the phone's network.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(elsewhere);
		final Device device = Host.knownPurifier();
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitFor("the server to report the purifier online", 30, () -> device.isRemoteOnline());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtra("mac", MAC);
		DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
		final TextView strainer = (TextView) control.findViewById(R.id.strainer_lefttime_tv);
		Host.waitFor("the status through the server", 20, () -> "70%".equals(strainer.getText().toString()));
		// Power is read before the click, so the wait accepts the toggle in either direction.
		final String before = Host.deviceState().getProperty("power");
		control.findViewById(R.id.device_switch).performClick();
		Host.waitFor("the purifier to switch through the server", 10, () -> !before.equals(Host.deviceState().getProperty("power")));
		Host.waitFor("the LAN to stay unused", 1, () -> !device.isLocalOnline());

		// Asking the dispatcher again keeps the working connection, which takes the next command.
		TcpClient.getInstance().connect(new Handler(Looper.getMainLooper()));
		control.findViewById(R.id.device_switch).performClick();
		// Comparing with the value read before the first click proves that the second command went
		// through and undid the first.
		Host.waitFor("the purifier to switch back through the server", 10, () -> before.equals(Host.deviceState().getProperty("power")));

		// Commands for a purifier that is not on this phone are dropped.
		Messenger messenger = new Messenger(service.onBind(intent));
		messenger.send(Message.obtain(null, 4101, "AABBCCDDEEFF"));
		messenger.send(Message.obtain(null, 4103, "AABBCCDDEEFF"));
		// The check is only that both messages have left mainHandler's queue within a second;
		// nothing about their effect is asserted.
		Host.waitFor("the service to read them", 1, () -> !service.mainHandler.hasMessages(4101) && !service.mainHandler.hasMessages(4103));
	}
}
