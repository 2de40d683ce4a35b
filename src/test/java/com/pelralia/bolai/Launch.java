/*
 * Starts the app the way a launcher would. After Host.start it resolves the activity the manifest
 * marks as the launcher, builds and shows it, and draws its decor view into an ARGB bitmap. The
 * bitmap is saved as a PNG, and the path is printed.
 */
package com.pelralia.bolai;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, in Robolectric: the launcher activity of the manifest, with
 * NetworkService created and bound (Host), and saves a picture of its screen to
 * target/launch.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Host.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.pelralia.bolai");
		// The first launcher match is taken. If there is none, get(0) throws
		// IndexOutOfBoundsException.
		ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		// The activity class is loaded by the name that the package manager resolved, so the test
		// hardcodes no class.
		Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity to resumed, and visible attaches its window. The decor view
		// then has a width and height for the bitmap.
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().visible().get();
		// The condition is true at once, so this returns without idling the looper.
		Host.waitFor("the first screen", 2, () -> true);

		View root = activity.getWindow().getDecorView();
		// Both sizes must be above zero, or createBitmap throws.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/launch.png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertNotNull(picture);
		System.out.println("started " + screen.getName() + "; its screen is in " + file.getAbsolutePath());
	}
}
