package com.pelralia.bolai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.pelralia.bolai.service.NetworkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that Robolectric leaves to the test: it creates NetworkService as Android would
 * and hands its binder to every bindService, and it plays the scanner's beep.
 */
public final class Host {

	private Host() {
	}

	public static NetworkService start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Application app = RuntimeEnvironment.getApplication();
		NetworkService service = Robolectric.buildService(NetworkService.class).create().get();
		ComponentName name = new ComponentName(app, NetworkService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, NetworkService.class)));
		return service;
	}
}
