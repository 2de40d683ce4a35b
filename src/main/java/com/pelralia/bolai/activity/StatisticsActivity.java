/*
 * Screen that shows a device's statistics on four ViewPager pages (day, week, month, year), with
 * the device's online time above them and a share button. The device is found by the "mac" extra
 * of the starting intent. Tapping a tab highlights it through setEnergyTab and moves the pager,
 * and swipes go to StatisticsPageChangeListener. To share, the screen captures its root view to a
 * PNG in the app image directory, keeps the file name in imageName, and opens a bottom dialog
 * whose per-platform click listeners each receive this activity.
 */
package com.pelralia.bolai.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.FragmentListPagerAdapter;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.statistics.StatisticsPmDayFragment;
import com.pelralia.bolai.statistics.StatisticsPmMonthFragment;
import com.pelralia.bolai.statistics.StatisticsPmWeekFragment;
import com.pelralia.bolai.statistics.EnergyYearFragment;
import com.pelralia.bolai.storage.AppStorage;
import com.pelralia.bolai.util.ScheduleUtil;
import com.pelralia.droid.util.IoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

//用电统计界面
public class StatisticsActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView onlineTextView;
	private View backTopView, dayTab, weekTab, monthTab, yearTab;
	private ViewPager viewPager;
	/**
	 * The four pager fragments in tab order (day, week, month, year); index i matches
	 * setCurrentItem(i) in onClick.
	 */
	private ArrayList fragments;
	private Intent intent;

	private String onlineText = "";
	/**
	 * Online time read from Device.getOnlineTime; it stays 0 when there is no intent, and
	 * ScheduleUtil.formatHours turns it into the label text.
	 */
	private long deviceOnlineTime;
	private String mac;
	private Device device;
	Context context;
	private ImageButton shareButton;// 分享
	Dialog shareDialog;
	/**
	 * File name of the latest screenshot written by saveScreenshot; it is a name inside
	 * AppStorage's image directory, not a full path.
	 */
	String imageName;

	// 设置控件俩选中颜色
	void setEnergyTab(int tab) {
		// Tabs 1 to 4 are day, week, month and year; the chosen tab gets the clicked background
		// and the other three get the plain one. Any other number changes nothing.
		switch (tab) {
		case 1:
			dayTab.setBackgroundResource(R.drawable.statistics_time_bg_click);
			weekTab.setBackgroundResource(R.drawable.statistics_time_bg);
			monthTab.setBackgroundResource(R.drawable.statistics_time_bg);
			yearTab.setBackgroundResource(R.drawable.statistics_time_bg);
			break;
		case 2:
			dayTab.setBackgroundResource(R.drawable.statistics_time_bg);
			weekTab.setBackgroundResource(R.drawable.statistics_time_bg_click);
			monthTab.setBackgroundResource(R.drawable.statistics_time_bg);
			yearTab.setBackgroundResource(R.drawable.statistics_time_bg);
			break;
		case 3:
			dayTab.setBackgroundResource(R.drawable.statistics_time_bg);
			weekTab.setBackgroundResource(R.drawable.statistics_time_bg);
			monthTab.setBackgroundResource(R.drawable.statistics_time_bg_click);
			yearTab.setBackgroundResource(R.drawable.statistics_time_bg);
			break;
		case 4:
			dayTab.setBackgroundResource(R.drawable.statistics_time_bg);
			weekTab.setBackgroundResource(R.drawable.statistics_time_bg);
			monthTab.setBackgroundResource(R.drawable.statistics_time_bg);
			yearTab.setBackgroundResource(R.drawable.statistics_time_bg_click);
			break;
		}
	}

	// 分享the dialog
	private void showShareDialog(View v) {
		// ShareSDK is set up each time the dialog opens, so it is ready before a platform button
		// in the dialog is tapped.
		ShareSDK.initSDK(this);
		// Each time the dialog opens, a new screenshot is taken and the name it returns replaces
		// imageName.
		imageName = saveScreenshot(v);
		shareDialog = new Dialog(context, R.style.dialog1);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.device_share_dialog, null);
		shareDialog.setContentView(view);
		ImageView shareCommunityBtn = (ImageView) view
				.findViewById(R.id.share_community_img);
		shareCommunityBtn.setOnClickListener(new StatisticsWebsiteClickListener(this));

		ImageView shareWeixinBtn = (ImageView) view
				.findViewById(R.id.share_weixin_img);
		shareWeixinBtn.setOnClickListener(new StatisticsWechatShareClickListener(this));
		ImageView shareQQBtn = (ImageView) view.findViewById(R.id.share_qq_img);
		shareQQBtn.setOnClickListener(new StatisticsQqShareClickListener(this));
		ImageView shareWeiBoBtn = (ImageView) view
				.findViewById(R.id.share_weibo_img);
		shareWeiBoBtn.setOnClickListener(new StatisticsWeiboShareClickListener(this));

		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new StatisticsDismissClickListener(this));
		// The window is adjusted after show(): it is anchored to the bottom, animated with the
		// mystyle style and stretched to the display width.
		shareDialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
		Window window = shareDialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		// Display.getWidth gives the full screen width in pixels, so the dialog spans the whole
		// screen horizontally.
		lp.width = display.getWidth(); // 设置宽度
		shareDialog.getWindow().setAttributes(lp); // 设置生效

	}

	// 截取当前界面并保存为 png，返回文件名
	private String saveScreenshot(View v) {
		File dir = new AppStorage().getImageDir();
		// A random UUID name such as "<uuid>.png" keeps each capture separate, so the exists()
		// check below normally passes.
		String fileName = UUID.randomUUID().toString() + ".png";
		File imageFile = new File(dir, fileName);
		FileOutputStream fos = null;
		// The root view is captured, so the saved image shows the whole window and not just the
		// tapped view.
		View view = v.getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// getDrawingCache may return null; in that case no file is written, but the generated name
		// is still returned to the caller.
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			System.out.println("bitmap got!");
		}
		if (bitmap != null && !imageFile.exists()) {

			try {
				fos = new FileOutputStream(imageFile);
				// For PNG the quality value 100 has no effect, because PNG is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				System.out.println("file" + fileName + "outputdone.");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// closeQuietly runs in finally, so the stream is handled whether compress finishes
				// or the open throws, in which case fos is still null.
				IoUtil.closeQuietly(fos);

			}
		}

		return fileName;
	}

	// 分享the 结果
	private PlatformActionListener shareListener = new ShareResultListener(this);

	/**
	 * handler and platformListener have package access, so other classes in this package can reach
	 * them through an activity reference.
	 */
	final Handler handler = new ShareToastHandler(this);

	PlatformActionListener platformListener = new ShareToastListener(this);

	private void initViews() {
		// context is set first because later code reads it, for example the Dialog and
		// LayoutInflater calls in showShareDialog.
		context = this;
		intent = getIntent();
		// Without an intent, mac and device stay null and the label shows the formatted zero time;
		// with an intent, findByAddress must return a device, since getOnlineTime is called on the
		// result.
		if (intent != null) {
			mac = intent.getStringExtra("mac");
			device = DeviceManager.getInstance().findByAddress(mac);
			deviceOnlineTime = device.getOnlineTime();
		}
		onlineTextView = (TextView) this.findViewById(R.id.online_tv);

		onlineText = ScheduleUtil.formatHours(deviceOnlineTime);

		onlineTextView.setText(onlineText);

		backTopView = this.findViewById(R.id.back_top_rl);
		backTopView.setOnClickListener(this);

		shareButton = (ImageButton) this.findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);

		dayTab = this.findViewById(R.id.energy_day_rl);
		weekTab = this.findViewById(R.id.energy_week_rl);
		monthTab = this.findViewById(R.id.energy_month_rl);
		yearTab = this.findViewById(R.id.energy_year_rl);

		dayTab.setOnClickListener(this);
		weekTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);
		yearTab.setOnClickListener(this);

		viewPager = (ViewPager) this.findViewById(R.id.vp_display2);
		// A limit of 0 is below ViewPager's minimum of 1, so the pager keeps its default of one
		// page kept on each side.
		viewPager.setOffscreenPageLimit(0);

		fragments = new ArrayList();
		fragments.add(new StatisticsPmDayFragment());
		fragments.add(new StatisticsPmWeekFragment());
		fragments.add(new StatisticsPmMonthFragment());
		fragments.add(new EnergyYearFragment());
		// The adapter gets the list in tab order, so page indexes 0 to 3 line up with
		// setEnergyTab's tabs 1 to 4.
		viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(),
				fragments));
		viewPager.setOnPageChangeListener(new StatisticsPageChangeListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.energy_menu_layout);
		// initViews looks up views in the layout, so it must run after setContentView.
		initViews();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_top_rl:
			this.finish();
			break;
		case R.id.share_btn:
			// The capture is taken from the share button's root view; showShareDialog then takes
			// its own capture and replaces imageName with that name.
			imageName = saveScreenshot(v);
			showShareDialog(v);
			break;
		case R.id.energy_day_rl:
			// Each tab click sets both the highlight and the pager position: tab n goes with page
			// n-1, so week is tab 2 and page 1.
			setEnergyTab(1);
			viewPager.setCurrentItem(0);
			break;
		case R.id.energy_week_rl:
			setEnergyTab(2);
			viewPager.setCurrentItem(1);
			break;
		case R.id.energy_month_rl:
			setEnergyTab(3);
			viewPager.setCurrentItem(2);
			break;
		case R.id.energy_year_rl:
			setEnergyTab(4);
			viewPager.setCurrentItem(3);
			break;
		}
	}
}
