/*
 * Keeps two periodic sync jobs running while the service is started. SyncUpDeviceTask and
 * SyncUpImageTask each get their own single-thread scheduler, rebuilt on every start command and
 * shut down in onDestroy.
 */
package com.pelralia.bolai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelralia.bolai.engine.SyncUpDeviceTask;
import com.pelralia.bolai.engine.SyncUpImageTask;
import com.pelralia.droid.util.ExecutorUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SynchUpService extends Service {

	private ScheduledExecutorService fastSyncExecutor;
	private ScheduledExecutorService slowSyncExecutor;

	@Override
	public IBinder onBind(Intent intent){
		// Binding throws, so the service can only be used through startService.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){

		//每3秒执行一次
		// A repeated or sticky start stops the executors of the run before it.
		ExecutorUtils.shutdown(fastSyncExecutor);
		fastSyncExecutor = Executors.newSingleThreadScheduledExecutor();
		// The first run waits one full period. With a fixed rate on one thread, a run longer than
		// the period delays the next run instead of overlapping it.
		fastSyncExecutor.scheduleAtFixedRate(new SyncUpDeviceTask(this), 3000, 3000, TimeUnit.MILLISECONDS);

		//每5秒执行一次
		ExecutorUtils.shutdown(slowSyncExecutor);
		slowSyncExecutor = Executors.newSingleThreadScheduledExecutor();
		slowSyncExecutor.scheduleAtFixedRate(new SyncUpImageTask(this), 5000, 5000, TimeUnit.MILLISECONDS);

		return START_STICKY;

	}

	//关闭线程池
	@Override
	public void onDestroy(){
		ExecutorUtils.shutdown(fastSyncExecutor);
		ExecutorUtils.shutdown(slowSyncExecutor);
	}

}
