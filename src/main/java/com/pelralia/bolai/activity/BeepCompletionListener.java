package com.pelralia.bolai.activity;

import android.media.MediaPlayer;

/**
 * 启动音频播放时，将从头播放
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final CaptureActivity activity;
	
	BeepCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	/**
	 * The player is only rewound here, not released, so it can be started again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the beep has finished playing, rewind to queue up another one.
        mp.seekTo(0);
	}
	
}
