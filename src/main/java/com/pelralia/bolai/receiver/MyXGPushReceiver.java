/*
 * Handles push text messages from the Tencent XG push library. onTextMessage takes the message
 * text as the title and reads a message type and a URL from the JSON custom payload, and it
 * ignores the message unless the type parses. A valid message plays the default notification sound
 * and is saved through MessageDao with a formatted receive time. It is then shown as a system
 * notification whose tap fires either an ACTION_VIEW intent for the URL or LoginActivity.
 */
package com.pelralia.bolai.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.LoginActivity;
import com.pelralia.bolai.database.MessageDao;
import com.pelralia.bolai.domain.PushMessage;
import com.pelralia.droid.util.StringUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class MyXGPushReceiver extends XGPushBaseReceiver{
    
    /**
     * Player for the most recent ringtone; each playRingtone call replaces it with a new instance
     * and keeps no reference to the earlier one.
     */
    private MediaPlayer mediaPlayer;
    
    private void playRingtone(){
        try{
            // MediaPlayer.create is given the application context, so playback does not use the
            // receiver's context; any exception in this block is only logged, and start is still
            // attempted whenever a player exists.
            mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), getDefaultRingtoneUri());
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.prepare();
        } catch(IllegalStateException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }    
        //未设置默认通知铃声时 create 返回 null
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
    }
    
    private Uri getDefaultRingtoneUri(){
        return RingtoneManager.getActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_NOTIFICATION);
    }

    @SuppressLint("NewApi")
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        //接收通知
        String title = message.getContent();
        String customContent = message.getCustomContent();
        String url = null;
        // -1 marks an invalid message. It stays -1 when the payload is not JSON, or when msgType
        // is absent or not an integer, because parseInt then throws into the empty catch. A
        // msgType of -1 is treated the same way.
        int pushType = -1;
        try {
            JSONObject object = new JSONObject(customContent);
            pushType = Integer.parseInt(object.optString("msgType"));
            url = object.optString("url");
        } catch (Exception ex) {
            //解析失败时视为无效通知
        }
        //当接收无效通知时，不响应
        if(pushType != -1){
            //播放提示音
            playRingtone();
            //保存通知
            long curTime = System.currentTimeMillis();
            PushMessage record = new PushMessage();
            record.setContent(title);
            record.setMsgType(pushType);
            record.setUrl(url);
            record.setReceiveTime(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(curTime));
            MessageDao dao = new MessageDao();
            dao.saveMessage(record);
            //没有跳转url，则默认跳转到登录页面
            Intent intent = new Intent();
            // Only type 0 with a URL that StringUtils.isEmpty reports as non-empty opens the link;
            // every other type, and type 0 without a URL, opens LoginActivity.
            if(pushType == 0 && !StringUtils.isEmpty(url)){
                //如果为url，直接打开
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "text/html");
            } else {
                //否则直接打开登录页面
                intent.setClass(context, LoginActivity.class);
            }
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notify = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(title)
                .setWhen(curTime)
                .setContentIntent(pending)
                .build();
            // FLAG_AUTO_CANCEL removes the notification from the tray when the user taps it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the receive time in whole seconds, for example 5,000,999 ms gives id 5000.
            // A second message within the same second therefore replaces the first notification,
            // while messages in later seconds stack.
            manager.notify((int)(curTime / 1000), notify);
        }
    }

    /**
     * These overrides are empty, so registration, tag, click and show results from the push
     * library cause no action here.
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        //反注册返回
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        //设置标签返回
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        //删除标签返回
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        //注册返回
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        //点击通知返回
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        //显示通知返回
    }

}
