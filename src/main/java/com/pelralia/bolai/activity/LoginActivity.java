/*
 * Handles sign-in, either with a phone number and password or through a ShareSDK social platform
 * (WeChat, QQ or Sina Weibo). Password login checks the input, saves the credentials to
 * SettingsStore, shows a progress dialog and runs LoginTask on a new thread. Third-party login
 * asks the platform for the user's profile, saves platform-prefixed credentials and posts message
 * 7 to the same LoginHandler. The package-visible follow-up steps (startThirdPartyLogin,
 * startProfileBind, startSyncTask, registerPush, dismissLoginProgress, enterMain) are never called
 * inside this class. enterMain marks the application logged in and hands control to MainActivity.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.R;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.EditUserInfoTask;
import com.pelralia.bolai.engine.LoginTask;
import com.pelralia.bolai.engine.OtherLoginTask;
import com.pelralia.bolai.engine.SyncDownTask;
import com.pelralia.bolai.service.NetworkService;
import com.pelralia.bolai.service.SynchUpService;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.NetUtil;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.droid.widget.TipDialog;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener,PlatformActionListener {
	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView forgetPasswordView;
	private Button registerBtn;
	private Button loginBtn;
	private Button weixinLoginBtn;
	private Button qqLoginBtn;
	private Button xinlangLoginBtn;
	private ProgressDialog progressDialog;
	String pushToken;
	/**
	 * Field copy created in initViews and used by onComplete to store the third-party credentials;
	 * attemptLogin uses its own local instance instead.
	 */
	private SettingsStore loginPrefs;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast, because the current time minus 0 is far above 2000 ms.
	 */
	private long exitTime = 0;
	//第三方登录信息
	private String sex="";
	private String headImage="";
	private String userId="";
	private String userName="";
	private String otherAccount="";
	private String otherUid="";
	boolean isOther = false;
	
	/**
	 * Every background task started here (LoginTask, OtherLoginTask, EditUserInfoTask,
	 * SyncDownTask) and both platform callbacks report through this one handler.
	 */
	private final Handler handler = new LoginHandler(this);
	
	private void initViews(){
		loginPrefs = new SettingsStore(this);
		// The SDK is initialised here, before any getPlatform call in the loginWith methods can
		// run.
		ShareSDK.initSDK(this);
		
		usernameEditText = (EditText) findViewById(R.id.username_et);
		passwordEditText = (EditText) findViewById(R.id.password_et);
		forgetPasswordView = (TextView) findViewById(R.id.forget_password);
		registerBtn = (Button) findViewById(R.id.register_btn);
		loginBtn = (Button) findViewById(R.id.login_btn);
		weixinLoginBtn = (Button) findViewById(R.id.weinxin_login_btn);
		qqLoginBtn = (Button) findViewById(R.id.qq_login_btn);
		xinlangLoginBtn = (Button) findViewById(R.id.xinlang_login_btn);
		
		registerBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		weixinLoginBtn.setOnClickListener(this);
		qqLoginBtn.setOnClickListener(this);
		xinlangLoginBtn.setOnClickListener(this);
	}
	
	/**
	 * 新浪登陆
	 */
	private void loginWithSinaWeibo(){
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this); // 设置分享事件回调
		//关闭sso授权
		setPlatForm(weibo);
	}
	
	/**
	 * 微信登陆
	 */
	private void loginWithWechat(){
		Platform weChat = ShareSDK.getPlatform(this, Wechat.NAME);
		weChat.setPlatformActionListener(this); // 设置分享事件回调
		setPlatForm(weChat);
	}

	/**
	 * QQ登陆
	 */
	private void loginWithQq(){
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		// An authorization that is still valid is removed first, so showUser cannot reuse a cached
		// QQ account. The Weibo and WeChat paths skip this step.
		if(qq.isValid()) {
        qq.removeAccount(true);
    }
		qq.setPlatformActionListener(this);
		setPlatForm(qq);
	}


	/**
	 * 设置ShareSDK
	 */
	private void setPlatForm(Platform platform){
		if(null == platform) return;
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		// Requests the authorised user's own profile. The result arrives later in onComplete with
		// ACTION_USER_INFOR, or in onError or onCancel.
		platform.showUser(null);
	}

	/**
	 * 第三方登陆注册或者修改账号
	 */
	final void startThirdPartyLogin(){
		// otherAccount holds the platform prefix ("xl", "wx" or "QQ") chosen in onComplete, so
		// this must run after onComplete has filled it.
		OtherLoginTask task = new OtherLoginTask(this, handler, otherAccount);
		new Thread(task).start();
	}

	/**
	 * Called from onCreate only when the user is not already logged in. If both a saved username
	 * and password exist, it logs in at once and skips attemptLogin's checks.
	 */
	private void autoFillCredentials(){
		SettingsStore settingsStore = new SettingsStore(this);
		String username = settingsStore.getUsername();
		String password = settingsStore.getPassword();
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(password)){
			return;
		}
		usernameEditText.setText(username);
		usernameEditText.setSelection(username.length());
		// The field is filled from getShowPassword rather than getPassword; attemptLogin stores
		// the same value in both.
		passwordEditText.setText(settingsStore.getShowPassword());
		startLoginTask();
	}

	private void attemptLogin(){
		Resources res = getResources();
		String username = usernameEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. For example, "13812345678"
		// matches, while "16012345678" (wrong prefix) and "1381234567" (10 digits) fail.
		Pattern pattern = Pattern.compile("^(((13)|(14)|(15)|(17)|(18))\\d{9})$");
        Matcher matcher = pattern.matcher(username);
		// The checks run in order and only the first failure is shown as a TipDialog; nothing is
		// saved or sent until all of them pass.
		if(StringUtils.isEmpty(username)){
			TipDialog tip = new TipDialog(this);
			tip.show(res.getString(R.string.tip_no_email));
		}else if(!matcher.matches()){
			TipDialog tip = new TipDialog(this);
			tip.show(res.getString(R.string.tip_invalid_phone));
		}else if(StringUtils.isEmpty(password)){
			TipDialog tip = new TipDialog(this);
			tip.show(res.getString(R.string.tip_no_password));
        }else if(passwordEditText.length() < 6){
			TipDialog tip = new TipDialog(this);
			tip.show(res.getString(R.string.tip_password_too_short));
		}else{
			/** 前端用户名和密码校验通过，准备验证 */
			final SettingsStore loginPrefs = new SettingsStore(this);
			// The credentials are stored before the task starts; LoginTask itself is handed only
			// this activity and the handler.
			loginPrefs.setUsername(username);
			loginPrefs.setPassword(password);
			loginPrefs.setShowPassword(password);
			startLoginTask();
		}
	}

	final void enterMain(){
		MyApplication application = MyApplication.getInstance();
		application.setLoggedIn(true);
		DeviceManager.getInstance().loadDevices();
		// When the "isLoginOut" extra is true, the background services are not started again and
		// MainActivity receives reLogin=true.
		boolean reLogin = getIntent().getBooleanExtra("isLoginOut", false);
		if(!reLogin){
			Intent networkIntent = new Intent();
			networkIntent.setAction("com.pelralia.bolai.service.NetworkService");
			startService(networkIntent);
			Intent syncUpIntent = new Intent();
			syncUpIntent.setAction("com.pelralia.bolai.service.SynchUpService");
			startService(syncUpIntent);
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("reLogin", reLogin);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so back from MainActivity does not
		// return here.
		finish();
	}


	private void startLoginTask(){
		// The dialog is shown before the thread starts; dismissLoginProgress is the only place
		// that closes it.
		showLoginProgress();
		LoginTask task = new LoginTask(this, handler);
		new Thread(task).start();
	}


	/**
	 *第三方资料绑定
	 */
	final void startProfileBind(){
		// Only the gender and nickname from the platform profile are sent; every other profile
		// field is an empty string.
		EditUserInfoTask task = new EditUserInfoTask(this, handler, sex, "", "", "",
				userName, "", "");
		new Thread(task).start();
	}

	final void startSyncTask(){
		SyncDownTask task = new SyncDownTask(this, handler);
		new Thread(task).start();
	}
	
	final void registerPush(){
		Context context = getApplicationContext();
		final SettingsStore settings = new SettingsStore(context);
		// Registers for push under the saved username, then starts XGPushService explicitly.
		XGPushManager.registerPush(context, settings.getUsername(), new TokenCallback(this, settings));
		context.startService(new Intent(context, XGPushService.class));
	}
	
	private void showLoginProgress(){
		// A new dialog is created on every call and the field keeps only the latest one, so
		// dismissLoginProgress closes only the most recent dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.tip_login_wait));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	final void dismissLoginProgress(){
		// The null check covers a call made before any dialog has been shown, such as on a path
		// that never went through startLoginTask.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	private void stopServicesForRelogin(){
		// This reads the "reLogin" extra, while enterMain reads "isLoginOut". Services are stopped
		// and the database closed only when "reLogin" is true.
		boolean reLogin = getIntent().getBooleanExtra("reLogin", false);
		if(reLogin){
			Intent syncUp = new Intent(this, SynchUpService.class);
			stopService(syncUp);
			Intent networkService = new Intent(this, NetworkService.class);
			stopService(networkService);
			DatabaseHelper.getInstance().closeDatabase();
		}
		// The process-ending runnable is always posted, 300 ms later, so onKeyDown's onBackPressed
		// call finishes first.
		new Handler().postDelayed(new KillProcessRunnable(this), 300);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_password:
			startActivity(new Intent(LoginActivity.this, BackPasswordActivity.class));
			break;
		case R.id.register_btn:
			//register.
			startActivity(new Intent(LoginActivity.this, RegisterGetAuthcodeActivity.class));
			break;
		case R.id.login_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
			//Perform login.
			attemptLogin();
			break;
		case R.id.weinxin_login_btn:
			loginWithWechat();
			break;
		case R.id.qq_login_btn:
			loginWithQq();
			break;
		case R.id.xinlang_login_btn:
			loginWithSinaWeibo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
   			HashMap<String, Object> res) {
		// 8: 获取用户资料
		if (action == Platform.ACTION_USER_INFOR) {
			otherUid = platform.getDb().getUserId();
			Message msg = new Message();
			msg.what = 7;
			// The message carries the platform name, its user id and the raw profile map. It is
			// sent only after the fields below are filled, so the handler sees complete state.
			msg.obj = new Object[]{ platform.getName(), otherUid, res };
			PlatformDb platDB = platform.getDb();//获取数平台数据DB
			sex = platDB.getUserGender();
			headImage = platDB.getUserIcon();
			userId = platDB.getUserId();
			userName = platDB.getUserName();
			// Maps the platform name to an account prefix. For example, QQ uid "ABC" becomes
			// username "QQABC". An unmatched name leaves the previous prefix in place.
			if("SinaWeibo".equals(platform.getName())){
				otherAccount = "xl";
			}else if("Wechat".equals(platform.getName())){
				otherAccount = "wx";
			}else if("QQ".equals(platform.getName())){
				otherAccount = "QQ";
			}
			isOther = true;
			// Because both the username and password are now non-empty, autoFillCredentials will
			// log in with them on the next start.
			loginPrefs.setUsername(otherAccount + otherUid);
			loginPrefs.setPassword("123456");
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// initViews runs before the login check, so loginPrefs and the views exist on both
		// branches.
		initViews();
		MyApplication application = MyApplication.getInstance();
		boolean loggedIn = application.isLoggedIn();
		// An already logged-in session skips this screen. CLEAR_TOP brings up the existing
		// MainActivity and this activity finishes.
		if(loggedIn){
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.setResult(Activity.RESULT_OK);
			finish();
		}else{
			if(!NetUtil.isNetworkAvailable(this)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.tip_enable_network));
				builder.setPositiveButton("OK", new LoginDialogClickListener(this));
				builder.create().show();
			}
			// The offline warning does not stop the saved-credential login, which still starts
			// right away.
			autoFillCredentials();
		}
	}

	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only a failed profile request is reported, as message 8. The account is also cleared so
		// the next attempt asks for authorization again.
		if (action == Platform.ACTION_USER_INFOR){
			handler.sendEmptyMessage(8);
			platform.removeAccount(true);
		}
		t.printStackTrace();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// A back press is an exit only when it comes within 2000 ms of the last toast. For
	    	// example, with exitTime=10000, a press at 11500 (1500 ms later) exits, while a press
	    	// at 12500 shows the toast again.
	    	if((System.currentTimeMillis()-exitTime) > 2000){  
	    		Toast.makeText(this, getResources().getString(R.string.tip_exit), Toast.LENGTH_SHORT).show();                                
	    		exitTime = System.currentTimeMillis();   
	    	} else {
	    		stopServicesForRelogin();
	    		this.onBackPressed();
	    	}
	        // Back is always consumed here; exiting happens only through the explicit
	        // onBackPressed call.
	        return true;   
	    }
		return super.onKeyDown(keyCode, event);
	}

	
}
