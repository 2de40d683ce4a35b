/*
 * Walks the secondary screens: settings with the push switch and the child-lock time, push
 * messages arriving as broadcasts, the message list, the app update download and the screens
 * reached only by navigation. Each test signs up a fresh account and gets the known purifier. Each
 * screen is built from the intent that the previous screen started, read through Robolectric's
 * shadow of that activity. Results are read from toasts, started class names, the notification
 * manager's shadow, files on external storage and the purifier properties that Host.deviceState()
 * returns.
 */
package com.pelralia.bolai.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.AboutActivity;
import com.pelralia.bolai.activity.AddMeshActivity;
import com.pelralia.bolai.activity.ClientServiceActivity;
import com.pelralia.bolai.activity.DeviceControlActivity;
import com.pelralia.bolai.activity.FeedbackActivity;
import com.pelralia.bolai.activity.HelpActivity;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.activity.MeshDetailInfoActivity;
import com.pelralia.bolai.activity.MeshManagementActivity;
import com.pelralia.bolai.activity.MessageListActivity;
import com.pelralia.bolai.activity.RepairsListActivity;
import com.pelralia.bolai.activity.SetChildLockTime;
import com.pelralia.bolai.activity.SettingActivity;
import com.pelralia.bolai.activity.SmartModeActivity;
import com.pelralia.bolai.activity.StatisticsActivity;
import com.pelralia.bolai.activity.TroublshootingActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.storage.SettingsStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13, J18, J20, J21 and J24: settings, messages, the app update, the plain screens, pushes. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	static final String MAC = "112233445566";
	/**
	 * Incremented before use, so the first test signs up 13800005001, the second 13800005002, and
	 * so on.
	 */
	static int account = 0;
	Device device;

	@Before
	public void aLoggedInUserWithThePurifier() throws Exception {
		Host.start();
		Host.signUp("1380000500" + (++account), "secret1");
		device = Host.knownPurifier();
	}

	@After
	public void closeDatabase() {
		// Runs after every test, pass or fail, so the next set-up does not find this test's
		// database still open.
		DatabaseHelper.getInstance().closeDatabase();
	}

	static String started(Activity from) {
		// Each call consumes the oldest start recorded for from, so checks must follow clicks in
		// the same order; if nothing was started, getNextStartedActivity returns null and this
		// line throws.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void j13_pushAndChildLockSettingsReachTheirTargets() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.pullDown(main.findViewById(R.id.lv_device));
		// The purifier is brought online first, because the child-lock time chosen later is
		// checked in the purifier's own state.
		Host.waitFor("the purifier online", 20, () -> device.isLocalOnline());
		main.findViewById(R.id.set_rl).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((CheckBox) settings.findViewById(R.id.is_open_push)).setChecked(true);
		// Ticking the box alone stores the push flag in SettingsStore; no save button is pressed.
		assertTrue(new SettingsStore(settings).isPushNotification());

		settings.findViewById(R.id.child_lock_time_rl).performClick();
		// The child-lock screen is started for a result, so it comes from the for-result queue;
		// its intent builds the screen, and the result sent back is read at the end.
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		SetChildLockTime lock = Robolectric.buildActivity(SetChildLockTime.class, asked.intent).setup().get();
		ListView list = (ListView) lock.findViewById(R.id.childlock_lv);
		// The row comes straight from the adapter, not from a laid-out list, which is enough to
		// click its button and read its text.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.childlock_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_tow).performClick();
		// The dialog option picked above sets the row button's text to ten minutes.
		assertEquals("10分钟", ((TextView) row.findViewById(R.id.childlock_btn)).getText().toString());
		lock.findViewById(R.id.complete_btn).performClick();
		// The purifier holds the time in seconds: 10 minutes × 60 = 600.
		Host.waitFor("the purifier's child lock", 10, () -> "600".equals(Host.deviceState().getProperty("childLockSeconds")));
		// The result for settings carries the same time in minutes; the default of -1 would show
		// the extra was missing.
		assertEquals(10, shadowOf(lock).getResultIntent().getIntExtra("childlockTime", -1));
	}

	void push(String content, String custom) {
		// A broadcast with the push-message action, limited to this app's package; content carries
		// the message text and custom_content the extra data.
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage("com.pelralia.bolai");
		push.putExtra("content", content).putExtra("custom_content", custom);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
	}

	@Test
	public void j24_aPushIsKeptAndNotified() throws Exception {
		// A push whose custom content is not JSON must produce no notification, so only the second
		// push counts below.
		push("坏消息", "not json");
		push("滤芯该更换了", "{\"msgType\":\"1\"}");
		NotificationManager notes = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must exist, which proves the malformed push was not notified.
		Host.waitFor("the notification", 5, () -> shadowOf(notes).size() == 1);
		assertEquals("滤芯该更换了", shadowOf(shadowOf(notes).getAllNotifications().get(0)).getContentText().toString());
	}

	@Test
	public void j18_pushedMessagesAreListed() throws Exception {
		push("滤芯该更换了", "{\"msgType\":\"1\"}");
		Host.waitFor("the push kept", 5, () -> true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.strainer_manage_rl).performClick();
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.message_list);
		// The single push sent in this test must give exactly one listed message.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("滤芯该更换了", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_content)).getText().toString());
	}

	@Test
	public void j20_aNewerVersionIsDownloaded() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.about_rl).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.about_vesion_btn).performClick();
		// The download is expected under external storage at bolai/apk, named for version 1.1.
		final File apk = new File(Environment.getExternalStorageDirectory(), "bolai/apk/app-1.1.apk");
		// Waits until the file exists and is non-empty before its contents are read.
		Host.waitFor("the package of 1.1", 20, () -> apk.exists() && apk.length() > 0);
		// The whole file, decoded as UTF-8, must equal this text byte for byte.
		assertEquals("Package of version 1.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void j21_thePlainScreensOpenFromTheirEntries() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.help_rl).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		help.findViewById(R.id.using_the_tutorial_rl).performClick();
		// The tutorial entry only shows a toast with its title and starts no screen.
		assertEquals("使用教程", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.client_serve_rl).performClick();
		ClientServiceActivity service = Robolectric.buildActivity(ClientServiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		service.findViewById(R.id.troublshooting_rl).performClick();
		assertEquals(TroublshootingActivity.class.getName(), started(service));
		service.findViewById(R.id.warranty_list_rl).performClick();
		assertEquals(RepairsListActivity.class.getName(), started(service));
		service.findViewById(R.id.feedback_rl).performClick();
		assertEquals(FeedbackActivity.class.getName(), started(service));

		// The control screen is built straight from an intent with the mac extra; the purifier is
		// never brought online in this test.
		Intent control = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtra("mac", MAC);
		DeviceControlActivity screen = Robolectric.buildActivity(DeviceControlActivity.class, control).setup().get();
		screen.findViewById(R.id.capacity_rl).performClick();
		assertEquals(SmartModeActivity.class.getName(), started(screen));
		screen.findViewById(R.id.count_rl).performClick();
		assertEquals(StatisticsActivity.class.getName(), started(screen));
		screen.findViewById(R.id.strainer_rl).performClick();
		// Mesh management is built from the intent that the strainer entry started, because its
		// own entries are checked next.
		MeshManagementActivity mesh = Robolectric.buildActivity(MeshManagementActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		mesh.findViewById(R.id.replace_the_screenrl).performClick();
		assertEquals(AddMeshActivity.class.getName(), started(mesh));
		mesh.findViewById(R.id.mesh_management_rl).performClick();
		assertEquals(MeshDetailInfoActivity.class.getName(), started(mesh));
	}
}
