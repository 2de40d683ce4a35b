/*
 * Builds QQ share parameters from a fixed title and text, the app_name string as the site, and the
 * path of a saved image. It then hands them to the QQ platform with the activity's
 * platformListener attached. The image file must already exist under the name held in
 * activity.imageName, in the directory that AppStorage.getImageDir returns.
 */
package com.pelralia.bolai.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.AppStorage;

import java.io.File;

/**
 * Shares title, text and the saved statistics image to QQ, then closes the share dialog.
 */
class StatisticsQqShareClickListener implements View.OnClickListener{
	
	final StatisticsActivity activity;
	
	StatisticsQqShareClickListener(StatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
		sp.setTitle("示例空气净化器");
		sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
		sp.setText("示例空气净化器");
		AppStorage as = new AppStorage();
		File sdPic = as.getImageDir();
		// The image is read from activity.imageName in the app image directory.
		File imagePath = new File(sdPic, activity.imageName);
		// Only a path is passed, so the file is read when the platform shares, not at this point.
		sp.setImagePath(imagePath.getAbsolutePath());
		sp.setSite(activity.getString(R.string.app_name));
		sp.setSiteUrl("http://sharesdk.cn");
		 
		// The listener is attached before share() so that the callbacks for this share go to the
		// activity.
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(activity.platformListener); // 设置分享事件回调
		// 执行图文分享
		qq.share(sp);
		// The dialog closes right after share() is called, before any result arrives.
		activity.shareDialog.dismiss();
		 
	}

}
