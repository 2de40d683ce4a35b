/*
 * Points screen that shows the user's score and ranking and lets them share a screenshot. On each
 * resume it starts IntegralQueryTask and ShareTitleTask on new threads, both reporting to the
 * shared handler. Tapping the share button saves a screenshot of the whole window and opens a
 * share dialog at the bottom of the screen. Each of that dialog's buttons gets a listener built
 * with this activity.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.pelralia.bolai.R;
import com.pelralia.bolai.engine.IntegralQueryTask;
import com.pelralia.bolai.engine.ShareSignTask;
import com.pelralia.bolai.engine.ShareTitleTask;
import com.pelralia.bolai.storage.AppStorage;
import com.pelralia.droid.util.IoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.UUID;

public class IntegralManagementActivity extends Activity implements
		View.OnClickListener {
	private View backTopLayout;
	private TextView titleView;
	TextView integralTv;
	TextView rankingTv;
	Context context;
	Resources resources;
	private Button shareButton;
	Dialog shareDialog;
	TextView aggregateScoreTv;
	TextView userRankingTv;
	/**
	 * Holds only the file name returned by saveScreenshot, not a full path; the file itself goes
	 * into the AppStorage image directory.
	 */
	String imagePath;
	protected String shareTitle;
	protected String shareText;
	/**
	 * Created on the main thread, so whatever the tasks post to it runs on the UI thread.
	 */
	private Handler handler = new IntegralHandler(this);
	/**
	 * One share-result listener, built with this activity.
	 */
	PlatformActionListener platformListener = new IntegralShareListener(this);
	
	private void initViews() {
		context = this;
		resources = getResources();
		backTopLayout = findViewById(R.id.back_top_rl);
		backTopLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(resources.getString(R.string.integral_center));
		integralTv = (TextView) findViewById(R.id.integral_tv);
		rankingTv = (TextView) findViewById(R.id.ranking_tv);
		shareButton = (Button) findViewById(R.id.one_share_btn);
		shareButton.setOnClickListener(this);
		aggregateScoreTv = (TextView) findViewById(R.id.aggregate_score);
		userRankingTv = (TextView) findViewById(R.id.now_user_ranking);
	}
	
	private void showShareDialog(View view) {
		// ShareSDK is initialised and the screenshot is saved before the dialog is built, so each
		// tap writes a new image file.
		ShareSDK.initSDK(this);
		imagePath = saveScreenshot(view);
		shareDialog = new Dialog(context, R.style.dialog1);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.device_share_dialog, null);
		shareDialog.setContentView(dialogView);
		((ImageView) dialogView.findViewById(R.id.share_community_img))
				.setOnClickListener(new WebsiteClickListener(this));
		((ImageView) dialogView.findViewById(R.id.share_weixin_img))
				.setOnClickListener(new WechatShareClickListener(this));
		((ImageView) dialogView.findViewById(R.id.share_qq_img))
				.setOnClickListener(new QqShareClickListener(this));
		((ImageView) dialogView.findViewById(R.id.share_weibo_img))
				.setOnClickListener(new WeiboShareClickListener(this));
		((Button) dialogView.findViewById(R.id.cancel_btn))
				.setOnClickListener(new DismissClickListener(this));
		// Gravity, animation and width are applied after show(), and the width is set to the full
		// display width so the dialog spans the bottom edge.
		shareDialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		lp.width = display.getWidth();
		shareDialog.getWindow().setAttributes(lp);
	}
	
	// Saves a screenshot of the root view as a PNG and returns its file name.
	private String saveScreenshot(View view) {
		FileOutputStream fos = null;
		File dir = new AppStorage().getImageDir();
		// A random UUID name gives each call a new file, so the exists check below only guards
		// against a name collision.
		String fileName = UUID.randomUUID().toString() + ".png";
		File file = new File(dir, fileName);
		// Capturing the root view covers the whole window, not just the tapped button.
		view = view.getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap screenshot = view.getDrawingCache();
		if (screenshot != null) {
			System.out.println("bitmap got!");
		}
		// When no bitmap was drawn or the file already exists, nothing is written, but the name is
		// still returned.
		if (screenshot != null && !file.exists()) {
			try {
				try {
					fos = new FileOutputStream(file);
					// PNG is lossless, so the quality value 100 has no effect.
					screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
					System.out.println("file"+fileName+"outputdone.");
				} catch (FileNotFoundException exception) {
					exception.printStackTrace();
				}
			} finally {
				// Runs whether or not opening or writing the file succeeded.
				IoUtil.closeQuietly(fos);
			}
		}
		return fileName;
	}

	/**
	 * Starts ShareSignTask on a new thread with the shared handler.
	 */
	final void submitShare() {
		ShareSignTask task = new ShareSignTask(this, handler);
		new Thread(task).start();
	}

	final void loadRanking() {
		IntegralQueryTask task = new IntegralQueryTask(this, handler, 1);
		new Thread(task).start();
	}

	private void loadShareTitles() {
		ShareTitleTask task = new ShareTitleTask(this, handler);
		new Thread(task).start();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		case R.id.one_share_btn:
			showShareDialog(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.integral_management);
		initViews();
	}

	/**
	 * Ranking and share titles are fetched again every time the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadRanking();
		loadShareTitles();
	}
}
