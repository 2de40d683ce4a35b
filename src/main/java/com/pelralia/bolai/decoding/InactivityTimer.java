/*
 * Posts a single finish runnable on the main looper. The constructor starts the countdown, reset
 * pushes it back by the full delay and shutdown cancels it.
 */
package com.pelralia.bolai.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a decode.
 */
public final class InactivityTimer {

	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long DELAY_MS = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		reset();
	}

	public void reset() {
		// Removing the runnable first keeps only one finish pending, so repeated resets never
		// stack.
		handler.removeCallbacks(finish);
		handler.postDelayed(finish, DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}
