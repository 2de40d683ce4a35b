/*
 * Runs the account journeys J1 to J5 through the app's screens against the cloud's service desk.
 * Each test calls Host.start before it runs and closes the database after. Screens are built with
 * Robolectric, text is typed into their fields, and button clicks start the app's requests.
 * Host.waitFor then pumps the main looper until the next screen is started or the desk's state
 * shows the change. Each journey signs up its own phone number, so the accounts one test makes on
 * the cloud do not meet another's.
 */
package com.pelralia.bolai.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.BackPasswordActivity;
import com.pelralia.bolai.activity.LoginActivity;
import com.pelralia.bolai.activity.MainActivity;
import com.pelralia.bolai.activity.ModifyPasswordActivity;
import com.pelralia.bolai.activity.RegisterGetAuthcodeActivity;
import com.pelralia.bolai.activity.RegisterMainActivity;
import com.pelralia.bolai.activity.SetNewPasswordActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.engine.SendSmsCodeTask;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 to J5: log in, third-party login, register, recover a password, change it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * A dialog must have been shown already; j4 checks for one before calling this.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The screen that screen has started, if any. */
	static String next(Activity screen) {
		// Peeking leaves the intent queued, so a later getNextStartedActivity still gets it. Null
		// means no screen has been started yet.
		Intent next = shadowOf(screen).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void j1_logInAndReachTheDeviceList() throws Exception {
		Host.signUp("13800001001", "secret1");
		// The account exists on the cloud, but the stored password is cleared, so the login screen
		// is the one that saves it.
		new SettingsStore(RuntimeEnvironment.getApplication()).setPassword(null);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username_et, "13800001001");
		// Fewer than six characters, which is rejected with a dialog.
		type(login, R.id.password_et, "123");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("密码不能少于6位", dialogMessage());

		type(login, R.id.password_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		Host.waitFor("the device list", 20, () -> MainActivity.class.getName().equals(next(login)));
		// After login, the stored password is the hash of secret1, not the plain text that signUp
		// kept.
		assertEquals(StringUtils.hash("secret1"), new SettingsStore(login).getPassword());
	}

	@Test
	public void j2_logInWithWechat() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No account is made first. The desk's state then lists the WeChat user wx10001.
		login.findViewById(R.id.weinxin_login_btn).performClick();
		Host.waitFor("the device list", 20, () -> MainActivity.class.getName().equals(next(login)));
		// The trailing space keeps a longer user id that starts with wx10001 from matching.
		assertTrue(Host.desk("state").contains("user wx10001 "));
		assertEquals("wx10001", new SettingsStore(login).getUsername());
	}

	@Test
	public void j3_registerAnAccount() throws Exception {
		RegisterGetAuthcodeActivity phone = Robolectric.buildActivity(RegisterGetAuthcodeActivity.class).setup().get();
		// A seven-digit number fails the format check, shown in a dialog.
		type(phone, R.id.phone_number_et, "1380000");
		phone.findViewById(R.id.send_validate_code).performClick();
		assertEquals("手机号码格式不正确", dialogMessage());
		type(phone, R.id.phone_number_et, "13800001003");
		phone.findViewById(R.id.send_validate_code).performClick();
		Host.waitFor("the second step", 20, () -> RegisterMainActivity.class.getName().equals(next(phone)));

		// The register screen is built from the intent the first step started, which takes that
		// intent off the queue.
		RegisterMainActivity register = Robolectric.buildActivity(RegisterMainActivity.class, shadowOf(phone).getNextStartedActivity()).setup().get();
		// The code is the one the desk holds for this number.
		type(register, R.id.auth_code_et, Host.smsCode("13800001003"));
		type(register, R.id.password_et, "secret3");
		// A confirm password that differs from the password, caught with a dialog.
		type(register, R.id.confirm_password_et, "secret4");
		type(register, R.id.cnickname_et, "小红");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("两次输入的密码不一致", dialogMessage());
		type(register, R.id.confirm_password_et, "secret3");
		register.findViewById(R.id.register_btn).performClick();
		// The cloud keeps the password as its StringUtils.hash value.
		Host.waitFor("the account on the cloud", 20, () -> Host.desk("state").contains("user 13800001003 password=" + StringUtils.hash("secret3")));
		Host.waitFor("the success dialog", 10, () -> "注册成功".equals(dialogMessage()));
	}

	@Test
	public void j4_recoverAForgottenPassword() throws Exception {
		Host.signUp("13800001004", "secret1");
		final BackPasswordActivity back = Robolectric.buildActivity(BackPasswordActivity.class).setup().get();
		type(back, R.id.forget_pwd_phone_et, "1380000");
		back.findViewById(R.id.forget_reg_btn).performClick();
		// On this screen the format error comes as a toast, not a dialog.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(back, R.id.forget_pwd_phone_et, "13800001004");
		back.findViewById(R.id.forget_reg_btn).performClick();
		// An empty code means the desk has not sent one yet.
		Host.waitFor("the code sent", 20, () -> !Host.smsCode("13800001004").isEmpty());
		type(back, R.id.smscode_et, Host.smsCode("13800001004"));
		back.findViewById(R.id.complete_btn).performClick();
		Host.waitFor("the new-password step", 20, () -> SetNewPasswordActivity.class.getName().equals(next(back)));

		SetNewPasswordActivity reset = Robolectric.buildActivity(SetNewPasswordActivity.class, shadowOf(back).getNextStartedActivity()).setup().get();
		type(reset, R.id.et_password, "renewed1");
		type(reset, R.id.et_password2, "renewed1");
		reset.findViewById(R.id.btn_confirm).performClick();
		Host.waitFor("the new password on the cloud", 20, () -> Host.desk("state").contains("user 13800001004 password=" + StringUtils.hash("renewed1")));
		// The null check runs first, because dialogMessage needs a dialog to read.
		Host.waitFor("the success dialog", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null && "密码修改成功".equals(dialogMessage()));
	}

	@Test
	public void j4_aResetThatEndsAfterTheScreenWasLeftShowsNoDialog() throws Exception {
		Host.signUp("13800001006", "secret1");
		// Asks for a reset code directly, so the test starts at the new-password screen.
		new SendSmsCodeTask(new Handler(Looper.getMainLooper()), "13800001006").run();
		// The intent carries the smsCode and username the new-password screen reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNewPasswordActivity.class).putExtra("smsCode", Host.smsCode("13800001006")).putExtra("username", "13800001006");
		SetNewPasswordActivity reset = Robolectric.buildActivity(SetNewPasswordActivity.class, intent).setup().get();
		type(reset, R.id.et_password, "renewed2");
		type(reset, R.id.et_password2, "renewed2");
		reset.findViewById(R.id.btn_confirm).performClick();
		// The screen is finished before the request ends, so its answer arrives after the screen
		// was left.
		reset.finish();
		final SettingsStore settings = new SettingsStore(reset);
		// before is the password that signUp stored. The wait ends once the reset's handling
		// changes it.
		final String before = settings.getPassword();
		Host.waitFor("the reset reported", 20, () -> !before.equals(settings.getPassword()));
		// The last dialog shown is still the progress, not the success dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void j5_changeThePassword() throws Exception {
		Host.signUp("13800001005", "secret1");
		ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		type(change, R.id.et_old_password, "wrong12");
		type(change, R.id.et_password, "changed1");
		type(change, R.id.et_password2, "changed1");
		change.findViewById(R.id.btn_confirm).performClick();
		// A wrong old password is rejected with a toast.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_old_password, "secret1");
		change.findViewById(R.id.btn_confirm).performClick();
		Host.waitFor("the changed password on the cloud", 20, () -> Host.desk("state").contains("user 13800001005 password=" + StringUtils.hash("changed1")));
		// The locally kept password becomes the hash of the new one.
		Host.waitFor("the password kept", 10, () -> StringUtils.hash("changed1").equals(new SettingsStore(change).getPassword()));
	}
}
