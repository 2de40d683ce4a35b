/*
 * Shares the integral screen's saved image to WeChat through ShareSDK and then closes the share
 * dialog. It fills a QQ.ShareParams object but passes it to the Wechat platform, with SHARE_IMAGE
 * as the share type. The result goes to the activity's platformListener.
 */
package com.pelralia.bolai.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.AppStorage;

import java.io.File;

class WechatShareClickListener implements View.OnClickListener {

    final IntegralManagementActivity activity;

    WechatShareClickListener(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 分享微信
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle("积分排名");
        sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        sp.setText("示例空气净化器");
        File f = new AppStorage().getImageDir();
        // The image must be in AppStorage's image directory under the name held in the activity's
        // imagePath.
        sp.setImagePath(new File(f, activity.imagePath).getAbsolutePath());
        sp.setSite(activity.getString(R.string.app_name));
        sp.setSiteUrl("http://sharesdk.cn");
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        weixin.setPlatformActionListener(activity.platformListener); // 设置分享事件回调
        // 执行图文分享
        weixin.share(sp);
        activity.shareDialog.dismiss();
    }

}
