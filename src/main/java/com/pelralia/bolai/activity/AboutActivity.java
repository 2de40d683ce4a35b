/*
 * Shows the about screen. onCreate hides the window title, sets the about_main layout and then
 * calls initViews, which needs that layout to find its views. initViews writes the installed
 * version name after a format string and sets the title. It also gives the version button and the
 * back area listener objects that take this activity. startVersionCheck starts VersionCheckService
 * with extras naming a download service, a package, a URL string and a notification flag; it is
 * package-visible and is not called within this class.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.droid.net.VersionCheckService;

public class AboutActivity extends Activity {
	
	private TextView titleText;
	private View backLayout;
	private Button versionButton;
	
	private Resources res;
	private SettingsStore appPrefs;
	
	private void initViews(){
		res = getResources();
		
		appPrefs = new SettingsStore(this);
		
        // packageInfo stays null if the lookup throws NameNotFoundException, which is ignored; the
        // version view then keeps the text the layout gave it.
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
        	TextView aboutVersion = (TextView) findViewById(R.id.about_tv);
        	// The version name is appended directly after the format string rather than
        	// substituted into it.
        	aboutVersion.setText(getString(R.string.version_format) + packageInfo.versionName);
        }
        
        versionButton = (Button) findViewById(R.id.about_vesion_btn);
        versionButton.setOnClickListener(new AboutClickListener(this));
        
        backLayout = findViewById(R.id.back_top_rl);
        backLayout.setOnClickListener(new AboutCloseListener(this));
        
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(res.getString(R.string.help));
	}
	
	final void startVersionCheck() {
		// "notification" is a boolean extra and the other three are strings; all of them are read
		// by VersionCheckService.
		Intent intent = new Intent(AboutActivity.this, VersionCheckService.class);
		intent.putExtra("download", "com.pelralia.bolai.service.MyDownloadApkService");
		intent.putExtra("package", "com.pelralia.bolai");
		intent.putExtra("urlString", "https://updates.example/files/app-version.json");
		intent.putExtra("notification", true);
		startService(intent);
	}
	
	/**
	 * 监听返回按钮
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.about_main);
		
		initViews();
	}

}
