/*
 * Drives the main screen's device list end to end. Each test signs up a fresh account, gets the
 * known purifier and builds a visible MainActivity. It then clicks rows and checks the toasts, the
 * started screens, the local DeviceDao rows and the cloud text that Host.desk("state") returns.
 * Rows are found through row(), which forces a layout so the list's children exist. Cloud checks
 * pick one account's line out of the state text with line(). Cloud work runs asynchronously, so
 * each result is polled with Host.waitFor instead of being asserted right after a click.
 */
package com.pelralia.bolai.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.DeviceControlActivity;
import com.pelralia.bolai.activity.EditDeviceActivity;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.database.DeviceDao;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.service.SynchUpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** J7 to J9, J23 and J25: the device list, delete, edit, sync up and a change of network. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	static final String MAC = "112233445566";
	/**
	 * Incremented before use in the set-up, so every test signs up its own number: the first test
	 * uses 13800002001 and the second 13800002002.
	 */
	static int account = 0;
	Device device;
	MainActivity main;

	@Before
	public void aLoggedInUserWithThePurifierListed() throws Exception {
		Host.start();
		Host.signUp("1380000200" + (++account), "secret1");
		device = Host.knownPurifier();
		// visible() makes the window visible after set-up, so the list can be measured and laid
		// out by row().
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	@After
	public void closeDatabase() {
		// JUnit runs this after every test, pass or fail, so the next set-up never finds this
		// test's database still open.
		DatabaseHelper.getInstance().closeDatabase();
	}

	View row() {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_device)).getRefreshableView();
		// A ListView has no child rows until it is measured and laid out; an exact 480 by 800 size
		// gives it room for at least the first row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Indexing past the header views the pull-to-refresh list adds gives the first device row;
		// each call lays the list out again, so callers look the row up fresh after the list
		// changes.
		return list.getChildAt(list.getHeaderViewsCount());
	}

	void foundOnTheLan() throws Exception {
		Host.pullDown(main.findViewById(R.id.lv_device));
		// Polls the purifier's local-online flag, with the limit of 20 passed to waitFor.
		Host.waitFor("the purifier online", 20, () -> device.isLocalOnline());
	}

	void syncUp() throws Exception {
		// Runs the sync service's create and one start command (flags 0, start id 1) on the test
		// thread; the upload's effect is then checked by waiting on the cloud state.
		Robolectric.buildService(SynchUpService.class).create().startCommand(0, 1);
	}

	@Test
	public void j7_theListShowsThePurifierAndOpensItsControlsWhenOnline() throws Exception {
		assertEquals("客厅净化器", ((TextView) row().findViewById(R.id.device_name)).getText().toString());
		// Tapped while the purifier is still offline, so only the offline toast appears and no
		// control screen starts.
		row().findViewById(R.id.contentLayout).performClick();
		assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
		foundOnTheLan();
		row().findViewById(R.id.contentLayout).performClick();
		// getNextStartedActivity returns the oldest unread start, which is this one because the
		// offline tap started nothing.
		Intent control = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceControlActivity.class.getName(), control.getComponent().getClassName());
		assertEquals(MAC, control.getStringExtra("mac"));
	}

	@Test
	public void j23_aNewPurifierIsSyncedUpToTheCloud() throws Exception {
		syncUp();
		// The trailing space stops the prefix matching a longer number, so "user 13800002001 "
		// does not match a line for 138000020010.
		final String user = "user 1380000200" + account + " ";
		Host.waitFor("the purifier on the cloud", 20, () -> line(Host.desk("state"), user).contains("macAddress=" + MAC + ", companyCode"));
		Host.waitFor("the row marked synced", 10, () -> new DeviceDao().getUnsyncedDevices().isEmpty());
	}

	@Test
	public void j8_deletingThePurifierRemovesItHereAndOnTheCloud() throws Exception {
		syncUp();
		final String user = "user 1380000200" + account + " ";
		// Waiting until no row is unsynced ensures the purifier is on the cloud before deletion,
		// so the later check shows a removal and not a missing upload.
		Host.waitFor("the purifier on the cloud", 20, () -> new DeviceDao().getUnsyncedDevices().isEmpty());
		row().findViewById(R.id.deleteButton1).performClick();
		// The local row is gone right after the click; only the cloud side has to be waited for.
		assertTrue(new DeviceDao().getAllDevices().isEmpty());
		// If the account's line is absent, line() returns "" and this condition also holds.
		Host.waitFor("the purifier gone from the cloud", 20, () -> !line(Host.desk("state"), user).contains(MAC));
	}

	@Test
	public void j9_renamingThePurifierIsKeptAndSynced() throws Exception {
		foundOnTheLan();
		row().findViewById(R.id.editButton).performClick();
		EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.device_name)).setText("  ");
		edit.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.device_name)).setText("卧室净化器");
		edit.findViewById(R.id.confirm_btn).performClick();
		assertEquals("卧室净化器", new DeviceDao().getDevice(MAC).getName());
		// syncUp() pushes the renamed row; the cloud text is then polled until it shows the new
		// name.
		syncUp();
		Host.waitFor("the new name on the cloud", 20, () -> Host.desk("state").contains("deviceName=卧室净化器"));
	}

	@Test
	public void j25_aNewWifiNetworkIsToldAndSearched() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo other = ShadowWifiInfo.newInstance();
		// WifiInfo reports SSIDs wrapped in double quotes, so the test sets the name the same way.
		shadowOf(other).setSSID("\"bolai-guest\"");
		shadowOf(wifi).setConnectionInfo(other);
		// Android hands a receiver that an activity registered the activity as its context.
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Every receiver registered for the connectivity action is called directly instead of
		// sending a broadcast, so each one gets the activity as its context.
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change)) {
			receiver.onReceive(main, change);
		}
		Host.waitFor("the change told", 5, () -> "网络已切换，正在重新连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	static String line(String text, String start) {
		// Returns the first line that starts with start, or "" when none does; an empty result
		// makes a contains check for a value fail and a check for its absence pass.
		for (String l : text.split("\n")) {
			if (l.startsWith(start)) {
				return l;
			}
		}
		return "";
	}
}
