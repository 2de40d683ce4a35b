/*
 * Runs a barcode scanning screen. It opens the camera once the preview surface exists, lets
 * CaptureHandler decode frames, and gets the decoded result in handleDecode, which beeps, vibrates
 * and finishes with the text. hasSurface ties onResume to the surface callbacks, so the camera
 * opens from whichever of the two runs while the surface is ready. onPause quits the handler and
 * closes the camera, and onResume opens it again. The InactivityTimer is created in onCreate,
 * reset on each decode and shut down in onDestroy.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.bolai.R;
import com.pelralia.bolai.camera.CameraManager;
import com.pelralia.bolai.decoding.CaptureHandler;
import com.pelralia.bolai.decoding.InactivityTimer;
import com.pelralia.bolai.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Barcode scanning screen. It drives the camera preview through CaptureHandler and returns the
 * decoded text as the "result" extra.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, OnClickListener {

	private Resources res;
	private View topTitleLayout;
	private TextView topTitleTextView;
	
	private CaptureHandler handler;

	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume uses it to decide whether to open
	 * the camera at once or wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * This and characterSet are set to null on each resume and passed to CaptureHandler when it is
	 * built.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set on each resume: the beep plays only in normal ringer mode, and vibration is always on.
	 */
	private boolean playBeep;
	private boolean vibrate;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.camera);

		// CameraManager is set up here, before any resume or surface callback calls
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		
		res = this.getResources();
		topTitleLayout = findViewById(R.id.back_top_rl);
		topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(res.getString(R.string.add_the_screen));
		topTitleLayout.setOnClickListener(this);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view))
				.getHolder();
		// If the surface still exists from before the pause, the camera opens directly. Otherwise
		// surfaceCreated opens it once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is quit and cleared so the next initCamera builds a new one, and then
			// the camera is closed.
			handler.quit();
			handler = null;
		}
		CameraManager.get().close();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the method returns without creating a handler, so no decoding
			// starts.
			CameraManager.get().open(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a second surfaceCreated from opening the camera again while the flag is
		// still set.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void drawViewfinder() {
		viewfinderView.refresh();
	}

	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		// The inactivity timer restarts and feedback plays before the text is checked, so even an
		// empty result beeps and vibrates.
		inactivityTimer.reset();
		playBeepAndVibrate();
		String resultText = result.getText();
		// An empty text shows a toast and finishes without setting a result, so the caller gets
		// RESULT_CANCELED.
		if (resultText.equals("")) {
			Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultText);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}
		CaptureActivity.this.finish();
	}
	
	/**
	 * Builds the beep player once. If playBeep is false nothing is prepared, and a later resume in
	 * normal ringer mode creates it then. A failed load leaves mediaPlayer null, and
	 * playBeepAndVibrate takes that as no sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
				// The asset descriptor is closed once the data source is set, and the volume is
				// one tenth on both channels.
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		// playBeep is checked again because it is recomputed on each resume, while the player
		// built earlier may still exist.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}
	
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding when playback ends lets the same prepared player start again for the next
			// scan.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.back_top_rl:
			finish();
			break;
		}
	}
	
}
