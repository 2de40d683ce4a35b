/*
 * Sets up, for Robolectric tests, the network the app expects and gives the tests shared helpers.
 * start fakes a connected Wi-Fi link through the Wi-Fi and connectivity shadows. It also binds one
 * NetworkService, held in a static field, to every bindService the app makes. The other helpers
 * read the device side's state file, query or drive the cloud's service desk over HTTP, make
 * accounts through the app's own tasks and add known devices. waitFor pumps the main looper and
 * creates the services the app has started until a condition holds. Tests call start first, so
 * bound screens find the service.
 */
package com.pelralia.bolai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.SignUpTask;
import com.pelralia.bolai.engine.SmsCodeTask;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part that Robolectric leaves to a run: the phone connected by Wi-Fi, on this
 * machine's side of the stand-in device's network (stubs/stand-ins.sh: 10.77.0.1/24), NetworkService created as
 * Android would once for the process and its binder handed to every bindService, and the
 * scanner's beep.
 */
public final class Host {

	/** This machine's side of the device network, as stubs/stand-ins.sh lays it out. */
	static final int PHONE_IP = 0x01004D0A;
	static final int NETMASK = 0x00FFFFFF;
	/**
	 * Built by the first start that finds it null and handed out by every later call while the
	 * field is set. Later calls reuse the same instance and whatever state it holds.
	 */
	private static NetworkService service;

	private Host() {
	}

	public static NetworkService start() throws Exception {
		// Gives every media source an empty MediaInfo. A MediaPlayer that is handed any data
		// source, such as the scanner's beep, then finds media info for it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Quoted, as WifiInfo reports the SSID of a named network.
		shadowOf(info).setSSID("\"bolai-home\"");
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		// The same machine-side address that PHONE_IP gives to DhcpInfo below.
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 77, 0, 1 }));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = PHONE_IP;
		dhcp.netmask = NETMASK;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// One connected Wi-Fi NetworkInfo is registered for TYPE_WIFI and also as the active
		// network. Either lookup the app makes therefore sees Wi-Fi up.
		NetworkInfo onWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, onWifi);
		shadowOf(connectivity).setActiveNetworkInfo(onWifi);
		if (service == null) {
			service = Robolectric.buildService(NetworkService.class).create().get();
		}
		ComponentName name = new ComponentName(app, NetworkService.class);
		// Registered again on every start, so a bindService in the current test connects to the
		// binder from this one service. onBind runs once per start.
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, NetworkService.class)));
		return service;
	}

	/** What the device stand-in has carried out, from its state file. */
	public static Properties deviceState() throws Exception {
		Properties state = new Properties();
		// The path is relative to the working directory, and the file is read as UTF-8 properties.
		// If the file is missing, this throws FileNotFoundException.
		try (Reader in = new InputStreamReader(new FileInputStream("target/stand-ins/device.state"), "UTF-8")) {
			state.load(in);
		}
		return state;
	}

	/** The cloud stand-in's service desk: its answer to path. */
	public static String desk(String path) throws Exception {
		// A plain GET whose whole body is read as UTF-8. getInputStream throws on an HTTP error
		// status, so a failing desk call fails the caller.
		HttpURLConnection desk = (HttpURLConnection) new URL("https://api.example/desk/" + path).openConnection();
		return new String(desk.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Has the cloud stand-in's service desk do path. */
	public static void deskPost(String path) throws Exception {
		HttpURLConnection desk = (HttpURLConnection) new URL("https://api.example/desk/" + path).openConnection();
		desk.setRequestMethod("POST");
		// Reading the body sends the request and waits for the desk's answer. The body itself is
		// dropped.
		desk.getInputStream().readAllBytes();
	}

	/** The SMS code that the cloud stand-in sent to phone, as the service desk sees it. */
	public static String smsCode(String phone) throws Exception {
		// The desk answers with JSON, and its code field is returned.
		return new JSONObject(desk("smscode?phone=" + phone)).getString("code");
	}

	/** An account on the cloud, made through the app's own signup requests, and kept as logged in. */
	public static void signUp(String phone, String password) throws Exception {
		// The tasks get a main-looper Handler to post to, but nothing reads what they post. Both
		// tasks run on this thread, one after the other.
		Handler ignore = new Handler(Looper.getMainLooper());
		// Runs first, so the desk has a code for the phone when smsCode reads it on the next line.
		new SmsCodeTask(ignore, phone, 1).run();
		// The cloud gets the password hashed with StringUtils.hash, together with the code just
		// sent. The nickname and the last argument are fixed.
		new SignUpTask(ignore, phone, StringUtils.hash(password), smsCode(phone), "小明", "").run();
		SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
		// Keeps the account locally as logged in: the phone as username and the password exactly
		// as given, unhashed.
		settings.setUsername(phone);
		settings.setPassword(password);
	}

	/** A finger pulling the view down from its top. */
	public static void pullDown(View view) {
		// Every event carries t as both its down time and its event time.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		// Sixty moves in 10-pixel steps from y 15 to 605, all at x 50. The finger lifts 600 pixels
		// below where it went down at y 5.
		for (int y = 15; y <= 605; y += 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 605, 0));
	}

	/** Creates and starts, as Android would, the services that the app has started since. */
	static void startServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Drains the queue of started-service intents that Robolectric records. Each intent is
		// taken off the queue, so each startService call yields exactly one service build.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			// Each intent needs an explicit component, because its class name is loaded directly.
			Class<? extends Service> kind = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			// NetworkService is skipped, because start already made the one instance the app is
			// bound to.
			if (kind != NetworkService.class) {
				// Runs create and then onStartCommand with flags 0 and start id 1, as for a first
				// start.
				Robolectric.buildService(kind, started).create().startCommand(0, 1);
			}
		}
	}

	/** The stand-in purifier, as a device that the user added earlier, with the user's devices loaded. */
	public static Device knownPurifier() {
		// The user's stored devices are loaded first, so the purifier is added beside them in
		// DeviceManager.
		DeviceManager.getInstance().loadDevices();
		return knownDevice("112233445566", "客厅净化器");
	}

	/** A device that the user added earlier, beside the devices loaded. */
	public static Device knownDevice(String mac, String name) {
		Device device = new Device();
		device.setMac(mac);
		device.setName(name);
		DeviceManager.getInstance().addDevice(device);
		return device;
	}

	/** Runs the main looper, and starts the services started, until the condition holds. */
	public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. The multiplier 1000L keeps the product in long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is checked before any work. One that already holds returns at once,
		// without running the looper.
		while (!condition.call()) {
			startServices();
			// Checked after startServices and before idling. A timeout fails with a message that
			// names what was awaited.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Advances the main looper by 100 ms and runs the posted work that falls due. The 50
			// ms sleep then gives background threads real time to finish network calls.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}
}
