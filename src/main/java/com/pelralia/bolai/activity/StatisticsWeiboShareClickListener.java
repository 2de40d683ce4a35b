/*
 * Sends only the saved statistics image to the SinaWeibo platform, with SSOSetting(true) applied
 * and the activity's platformListener receiving the results. Unlike the QQ and Wechat listeners,
 * no title, site or title link is set.
 */
package com.pelralia.bolai.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.pelralia.bolai.storage.AppStorage;

import java.io.File;

/**
 * Shares only the saved statistics image, with empty text, then closes the share dialog.
 */
class StatisticsWeiboShareClickListener implements View.OnClickListener{
	
	final StatisticsActivity activity;
	
	StatisticsWeiboShareClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
		sp.setText("");
		AppStorage as = new AppStorage();
		File sdPic = as.getImageDir();
		// The image is read from activity.imageName in the app image directory.
		File imagePath = new File(sdPic, activity.imageName);
		sp.setImagePath(imagePath.getAbsolutePath());
		 
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// The setting is applied on the platform object before share(), so it is in place for this
		// share.
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(activity.platformListener);
		// 执行图文分享
		weibo.share(sp);
		// The dialog closes as soon as share() returns, without waiting for the listener.
		activity.shareDialog.dismiss();
	}
	
}
