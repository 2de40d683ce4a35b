/*
 * Drives adding a purifier from start to finish under Robolectric. With a username and password
 * stored, it starts the host and opens the main screen. The add button's intent is followed into
 * the search screen, where connect is pressed twice: once before a Wi-Fi password is typed, which
 * must raise the password toast, and once after. The test then waits for the search screen to
 * finish and checks the stored device, the Wi-Fi name the device was given and its owner. The
 * database is closed in an @After method, which JUnit runs even when the test fails.
 */
package com.pelralia.bolai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.activity.SeachDeviceActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.storage.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
/** J10 and J22: a purifier configured, found on the LAN and added by NetworkService. */
public class LanTest {

	/**
	 * The MAC that the added device is expected to be stored under.
	 */
	static final String MAC = "112233445566";

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void aPurifierIsConfiguredFoundOnTheLanAndAdded() throws Exception {
		SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
		settings.setUsername("13800000001");
		settings.setPassword("secret1");
		Host.start();
		DeviceManager.getInstance().loadDevices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.add_device_btn).performClick();
		// The intent that the add button started is replayed into a built SeachDeviceActivity, so
		// the search screen gets whatever extras the main screen put on it.
		Intent next = shadowOf(main).getNextStartedActivity();
		final SeachDeviceActivity search = Robolectric.buildActivity(SeachDeviceActivity.class, next).setup().get();
		search.findViewById(R.id.connect).performClick();
		Host.waitFor("the password asked for", 2, () -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) search.findViewById(R.id.pwd)).setText("wifi-pass");
		search.findViewById(R.id.connect).performClick();

		// Success is seen only as the search screen finishing; up to 30 seconds are allowed for
		// configuring, finding and adding the device.
		Host.waitFor("the search screen to close on success", 30, () -> search.isFinishing());
		assertNotNull(new DeviceDao().getDevice(MAC));
		assertEquals("bolai-home", Host.deviceState().getProperty("wifi"));
		// Binding is waited for rather than asserted at once, since it may land after the search
		// screen has closed.
		Host.waitFor("the device to be bound to the user", 10, () -> "13800000001".equals(Host.deviceState().getProperty("owner")));
	}
}
