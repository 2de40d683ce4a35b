/*
 * Shares the integral screen's saved image to QQ through ShareSDK. It fills the title, text, image
 * path and site fields, registers the activity's platformListener to receive the outcome, starts
 * the share and closes the share dialog.
 */
package com.pelralia.bolai.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.AppStorage;

import java.io.File;

class QqShareClickListener implements View.OnClickListener {

    final IntegralManagementActivity activity;

    QqShareClickListener(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 分享qq
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle("积分排名");
        sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        sp.setText("示例空气净化器");
        File f = new AppStorage().getImageDir();
        // imagePath is a file name looked up inside AppStorage's image directory, so it must be
        // set before this button is used.
        sp.setImagePath(new File(f, activity.imagePath).getAbsolutePath());
        sp.setSite(activity.getString(R.string.app_name));
        sp.setSiteUrl("http://sharesdk.cn");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(activity.platformListener); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
        activity.shareDialog.dismiss();
    }

}
