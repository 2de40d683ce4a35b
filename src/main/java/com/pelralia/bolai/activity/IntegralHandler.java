/*
 * Handler that turns numbered messages from the integral screen's background work into UI updates.
 * Code 1 starts a ranking load and code 3 fills the score and rank labels from a JSON reply. When
 * the server cannot be reached, code 4 shows a toast and resets the labels to zero. Codes 5 and 6
 * set the share headings or restore the default headings. Each code picks one branch, and msg.obj
 * must hold the type that branch casts to.
 */
package com.pelralia.bolai.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.droid.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class IntegralHandler extends Handler {

    final IntegralManagementActivity activity;

    IntegralHandler(IntegralManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.loadRanking();
                break;
            case 2:
                Toast.makeText(activity, "分享失败未获取到积分", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // obj must be a JSONObject; optString returns an empty string for a missing key,
                // so a reply without totalScore shows only the "分" suffix.
                JSONObject json = (JSONObject) msg.obj;
                String integral = json.optString("totalScore");
                String ranking = json.optString("rank");
                activity.integralTv.setText(integral + "分");
                activity.rankingTv.setText(ranking + "名");
                break;
            case 4:
                Toast.makeText(activity.context, activity.resources.getString(R.string.tip_connect_server_fail), Toast.LENGTH_SHORT).show();
                activity.integralTv.setText("0分");
                activity.rankingTv.setText("0名");
                break;

            case 5:
                Map<String, String> map = (Map<String, String>) msg.obj;
                activity.shareTitle = map.get("pmTitle");
                activity.shareText = map.get("rankTitle");
                // Both texts must be non-empty before they replace the labels; otherwise the
                // labels keep their old text, though the two fields already hold the new values.
                if (!StringUtils.isEmpty(activity.shareTitle) && !StringUtils.isEmpty(activity.shareText)) {
                    activity.aggregateScoreTv.setText(activity.shareTitle);
                    activity.userRankingTv.setText(activity.shareText);
                }
                break;
            case 6:
                activity.aggregateScoreTv.setText("您的总积分为：");
                activity.userRankingTv.setText("当前用户排名：第");
                break;

        }
        super.handleMessage(msg);
    }

}
