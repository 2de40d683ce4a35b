/*
 * Shares the integral screen's saved image, with a fixed text, to Sina Weibo through ShareSDK. The
 * result goes to the activity's platformListener, and the share dialog is then closed. Unlike the
 * QQ and WeChat listeners, it sets no title or site fields.
 */
package com.pelralia.bolai.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.pelralia.bolai.storage.AppStorage;

import java.io.File;

class WeiboShareClickListener implements View.OnClickListener {

    final IntegralManagementActivity activity;

    WeiboShareClickListener(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 分享微博
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setText("示例空气净化器");
        sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        File f = new AppStorage().getImageDir();
        sp.setImagePath(new File(f, activity.imagePath).getAbsolutePath());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Passing true turns off single sign-on in ShareSDK, so authorisation does not go through
        // an installed Weibo client.
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(activity.platformListener); // 设置分享事件回调
        // 执行图文分享
        weibo.share(sp);
        activity.shareDialog.dismiss();
    }

}
