/*
 * Downloads the app installer for the version passed in the remoteVersion extra. onStartCommand
 * builds the file URL from that version, turns on forced download and sets the save folder, then
 * hands over to the base DownloadService.
 */
package com.pelralia.bolai.service;

import android.content.Intent;

import com.pelralia.droid.net.DownloadService;

/**
 * 在后台下载指定版本的安装包
 */
public class MyDownloadApkService extends DownloadService{
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        String remoteVersion = intent.getExtras().getString("remoteVersion");
        String url = "https://downloads.example/files/app-" + remoteVersion + ".apk";
        setForceDownload(true);
        setDownloadUrl(url);
        setSaveDir("/bolai/apk");
        return super.onStartCommand(intent, flags, startId);
    }
    
}
