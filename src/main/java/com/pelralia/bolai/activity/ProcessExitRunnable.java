/*
 * Ends the app by killing its own process when run, with no other steps before it.
 */
package com.pelralia.bolai.activity;

import android.os.Process;

class ProcessExitRunnable implements Runnable{
	
	final MainActivity activity;
	
	ProcessExitRunnable(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Process.killProcess(Process.myPid());
	}

}
