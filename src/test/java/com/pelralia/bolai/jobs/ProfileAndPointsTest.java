/*
 * Covers the profile screen and the points centre. The set-up signs up a fresh phone number and
 * runs a SyncDownTask and DeviceManager.loadDevices on the test thread to load the account's data,
 * then builds MainActivity. The phone number is kept in a field so cloud checks can find the
 * account's line in Host.desk("state") through DevicesTest.line. The profile screen is held by its
 * controller so it can be paused and resumed, as when returning from a child screen. Cloud updates
 * and toasts are polled with Host.waitFor.
 */
package com.pelralia.bolai.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.IntegralManagementActivity;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.activity.ModifyNicknameActivity;
import com.pelralia.bolai.activity.PersonalDataActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.database.ImageQueueDao;
import com.pelralia.bolai.domain.UserInfo;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.EditUserInfoTask;
import com.pelralia.bolai.engine.SyncDownTask;
import com.pelralia.bolai.storage.AppStorage;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 and J14: the profile, and the points centre with sign-in and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPointsTest {

	static int account = 0;
	String phone;
	MainActivity main;

	@Before
	public void aLoggedInUserOnTheMainScreen() throws Exception {
		Host.start();
		// Incremented before use, so the first test signs up 13800004001 and the second
		// 13800004002.
		phone = "1380000400" + (++account);
		Host.signUp(phone, "secret1");
		// What login does before the main screen: the account's data comes down from the cloud.
		new SyncDownTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())).run();
		DeviceManager.getInstance().loadDevices();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void j6_theNicknameAndSexAreEditedAndSaved() throws Exception {
		// A short area is shown as it is.
		UserInfo.getInstance().setArea("北京东城区");
		main.findViewById(R.id.personal_set).performClick();
		ActivityController<PersonalDataActivity> screen = Robolectric.buildActivity(PersonalDataActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		PersonalDataActivity profile = screen.get();
		profile.findViewById(R.id.nickname_rl).performClick();
		ModifyNicknameActivity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		((EditText) nickname.findViewById(R.id.modify_nickname_et)).setText("   ");
		nickname.findViewById(R.id.confirm_btn).performClick();
		// Pausing and resuming makes the profile refresh its fields as on return from the nickname
		// screen; the blank nickname was refused, so the synced one is still shown.
		screen.pause().resume();
		assertEquals("小明", ((TextView) profile.findViewById(R.id.nickname_tv)).getText().toString());

		profile.findViewById(R.id.nickname_rl).performClick();
		nickname = Robolectric.buildActivity(ModifyNicknameActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		((EditText) nickname.findViewById(R.id.modify_nickname_et)).setText("大明");
		nickname.findViewById(R.id.confirm_btn).performClick();
		screen.pause().resume();
		profile.findViewById(R.id.sex_rl).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		// Picking the man button shows 男 on the screen and reaches the cloud as sex=1.
		sex.findViewById(R.id.man_btn).performClick();
		assertEquals("男", ((TextView) profile.findViewById(R.id.sex_tv)).getText().toString());
		assertEquals("北京东城区", ((TextView) profile.findViewById(R.id.address_tv)).getText().toString());
		((EditText) profile.findViewById(R.id.detailed_address_et)).setText("中山路1号");
		profile.findViewById(R.id.save).performClick();
		// The first check requires a password entry for this phone; the other three require each
		// edited field on the same "user <phone> " line.
		Host.waitFor("the profile on the cloud", 20, () -> Host.desk("state").contains("user " + phone + " password") && DevicesTest.line(Host.desk("state"), "user " + phone + " ").contains("sex=1") && DevicesTest.line(Host.desk("state"), "user " + phone + " ").contains("nickName=大明")
				&& DevicesTest.line(Host.desk("state"), "user " + phone + " ").contains("address=中山路1号"));
		Host.waitFor("the saved toast", 5, () -> ShadowToast.showedToast("保存成功"));
	}

	@Test
	public void j6_aPhotoFromTheAlbumIsUploadedAndFetchedAtTheNextLogin() throws Exception {
		main.findViewById(R.id.personal_set).performClick();
		ActivityController<PersonalDataActivity> screen = Robolectric.buildActivity(PersonalDataActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		PersonalDataActivity profile = screen.get();
		profile.findViewById(R.id.userphoto_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_the_album_to_choose_btn).performClick();
		Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The album answers with a content URI; handling it starts a crop request, which is taken
		// from the queue next.
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The crop result is a 120 by 120 bitmap of one solid colour, so the saved file has known
		// content.
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(40, 120, 200));
		// The crop result is delivered between pause and resume, the order a screen gets results
		// in when it comes back to the front.
		screen.pause();
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		screen.resume();
		profile.findViewById(R.id.save).performClick();

		// The file name is the one the save recorded in SettingsStore; its bytes are read now so
		// they can be compared with what the later sync-down fetches.
		final String name = new SettingsStore(profile).getUserPhoto();
		File photo = new File(new AppStorage().getImageDir(), name);
		byte[] saved = Files.readAllBytes(photo.toPath());
		// The upload counts as done only once both the user's imageName and the images line on the
		// cloud name the file.
		Host.waitFor("the photo on the cloud", 20, () -> DevicesTest.line(Host.desk("state"), "user " + phone + " ").contains("imageName=" + name) && DevicesTest.line(Host.desk("state"), "images ").contains(name));
		// An empty image queue shows that the upload left nothing pending.
		Host.waitFor("the upload queue emptied", 10, () -> new ImageQueueDao().peekImageQueue() == null);
		Host.waitFor("the saved toast", 5, () -> ShadowToast.showedToast("保存成功"));

		// Deleting the local copy forces the sync-down below to fetch it again; identical bytes
		// then prove the round trip.
		photo.delete();
		new SyncDownTask(profile, new Handler(Looper.getMainLooper())).run();
		assertArrayEquals(saved, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void j6_aPhotoNotYetOnTheCloudLeavesNoFileAtTheNextLogin() throws Exception {
		// Saves the profile through the edit task directly, with an image name that was never
		// uploaded.
		new EditUserInfoTask(main, new Handler(Looper.getMainLooper()), "1", "", "", "", "小明", "not-uploaded.png", "").run();
		new SyncDownTask(main, new Handler(Looper.getMainLooper())).run();
		// The image name is still stored in settings even though no file is downloaded for it.
		assertEquals("not-uploaded.png", new SettingsStore(main).getUserPhoto());
		assertFalse(new File(new AppStorage().getImageDir(), "not-uploaded.png").exists());
	}

	@Test
	public void j14_signInAndShareEarnPointsShownInThePointsCentre() throws Exception {
		main.findViewById(R.id.sign_in_btn).performClick();
		Host.waitFor("the sign-in", 20, () -> ShadowToast.showedToast("签到成功"));
		// A second sign-in on the same account must show the failure toast.
		main.findViewById(R.id.sign_in_btn).performClick();
		Host.waitFor("the second sign-in refused", 20, () -> ShadowToast.showedToast("签到失败"));

		main.findViewById(R.id.integral_management_rl).performClick();
		final IntegralManagementActivity points = Robolectric.buildActivity(IntegralManagementActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final TextView score = (TextView) points.findViewById(R.id.integral_tv);
		// The single successful sign-in gives 5 points.
		Host.waitFor("the points", 20, () -> "5分".equals(score.getText().toString()));
		points.findViewById(R.id.one_share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_img).performClick();
		// The share dialog's weixin entry adds 10 points: 5 + 10 = 15.
		Host.waitFor("the points for sharing", 20, () -> "15分".equals(score.getText().toString()));
	}
}
