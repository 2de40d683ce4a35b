/*
 * Checks control of a purifier found on the LAN: the power and gear buttons on the control screen,
 * and timers added on the smart-mode screen. The set-up stores a username, a password and the
 * timer switch in SettingsStore before Host.start. It then gets the known purifier and pulls the
 * main list until the purifier answers locally. Each test watches the purifier's side through
 * Host.deviceState() properties and the app's side through the Device object or the screen.
 */
package com.pelralia.bolai.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.AddTimerActivity;
import com.pelralia.bolai.activity.DeviceControlActivity;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.activity.SmartModeActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.widget.CustomTimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	static final String MAC = "112233445566";
	Device device;

	@Before
	public void aKnownPurifierIsFoundOnTheLan() throws Exception {
		// These are written before Host.start and the main screen are created, so the stored login
		// and timer switch are already in place when those run.
		SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
		settings.setUsername("13800000001");
		settings.setPassword("secret1");
		settings.setTimerEnabled(true);
		Host.start();
		device = Host.knownPurifier();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A pull on the device list searches the LAN again.
		Host.pullDown(main.findViewById(R.id.lv_device));
		Host.waitFor("the purifier to answer on the LAN", 20, () -> device.isLocalOnline());
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void powerAndGearFromTheControlScreenReachThePurifierAndItsStatusComesBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtra("mac", MAC);
		final DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
		// Filter life is shown as the part left, 100 − 30 = 70%, so this text shows that a status
		// report has reached the screen.
		final TextView strainer = (TextView) control.findViewById(R.id.strainer_lefttime_tv);
		// The purifier reports 30% of its filter used.
		Host.waitFor("the status on the screen", 20, () -> "70%".equals(strainer.getText().toString()));

		control.findViewById(R.id.device_switch).performClick();
		// The switch press turns the purifier off, so its power property becomes 0.
		Host.waitFor("the purifier to switch off", 10, () -> "0".equals(Host.deviceState().getProperty("power")));
		control.findViewById(R.id.equipment_control_first_gear_ib).performClick();
		Host.waitFor("the purifier to run in first gear", 10, () -> "1".equals(Host.deviceState().getProperty("mode")));
		// The app's Device object learns the new power from the purifier's status report, which is
		// waited for separately from the command.
		Host.waitFor("the purifier's status to report it off", 20, () -> device.getPower() == 0);
	}

	@Test
	public void aTimerAddedOnTheSmartModeScreenIsKeptByThePurifierAndListed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartModeActivity.class).putExtra("mac", MAC);
		ActivityController<SmartModeActivity> screen = Robolectric.buildActivity(SmartModeActivity.class, intent).setup();
		SmartModeActivity smart = screen.get();
		smart.findViewById(R.id.add_timing).performClick();
		// The smart-mode screen is paused and stopped, as it would be while the timer screen
		// covers it.
		screen.pause().stop();
		Intent add = shadowOf(smart).getNextStartedActivity();
		AddTimerActivity timer = Robolectric.buildActivity(AddTimerActivity.class, add).setup().get();
		((CustomTimePicker) timer.findViewById(R.id.ctp_on)).setCurrentHour(7);
		((CustomTimePicker) timer.findViewById(R.id.ctp_on)).setCurrentMinute(30);
		((CustomTimePicker) timer.findViewById(R.id.ctp_off)).setCurrentHour(9);
		((CustomTimePicker) timer.findViewById(R.id.ctp_off)).setCurrentMinute(30);
		timer.findViewById(R.id.complete_tv).performClick();
		// The purifier keeps timers as ";"-separated entries; one on time and one off time make 2.
		Host.waitFor("the purifier to keep both timers", 10, () -> Host.deviceState().getProperty("timers").split(";").length == 2);
		assertTrue(Host.deviceState().getProperty("timers").contains(":on;"));

		// Bringing the screen back to the front lets it reload the timers into its list.
		screen.restart().start().resume();
		final ListView list = (ListView) smart.findViewById(R.id.timing_listview);
		// The adapter may not be set until the timers load, so null is checked before the count.
		Host.waitFor("the timers listed", 10, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);

		// A timer switched from its row keeps its time.
		final String kept = Host.deviceState().getProperty("timers");
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_time_use).performClick();
		// A change in the timers text shows that the purifier accepted the switched timer.
		Host.waitFor("the switched timer kept by the purifier", 10, () -> !kept.equals(Host.deviceState().getProperty("timers")));
		// The pattern requires exactly two entries, each with a minute of 30 and ending in on or
		// off, so the toggle left both times as they were.
		assertTrue(Host.deviceState().getProperty("timers").matches("(\\d+:\\p{XDigit}{2}:\\d{2}:30:o(n|ff);){2}"));
	}
}
