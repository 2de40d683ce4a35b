/*
 * Drives a scan from the device edit screen. The scan button's result request is used to build
 * CaptureActivity, and a synthetic NV21 preview frame holding a QR code is fed through the shadow
 * camera. The scanner's result is then passed back to the editor, whose code field must show the
 * encoded text. The database is closed after each test.
 */
package com.pelralia.bolai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.camera.CameraManager;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.storage.SettingsStore;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	/** A preview frame in NV21, its brightness the QR code of text, centred on white. */
	private static byte[] previewFrame(String text, int width, int height) throws Exception {
		// The code's side is half the frame height, so it fits inside the frame with a white
		// margin on every side.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
		// NV21 is a full-size luma plane followed by chroma at half the size, width*height*3/2
		// bytes in all. Only the luma plane, the first width*height bytes, is drawn on. Filling
		// everything with 0xFF makes the background white.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		// Centres the code. For a 640x480 preview the side is 240, so left is (640-240)/2 = 200
		// and top is (480-240)/2 = 120.
		int left = (width - code.getWidth()) / 2;
		int top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Each dark module sets its luma to 0. Code row y lands on frame row top+y.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void aCodeInThePreviewIsScannedIntoTheDeviceScreen() throws Exception {
		Host.start();
		new SettingsStore(RuntimeEnvironment.getApplication()).setUsername("13800000001");
		Host.knownPurifier();
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditDeviceActivity.class).putExtra("mac", "112233445566");
		EditDeviceActivity editor = Robolectric.buildActivity(EditDeviceActivity.class, edit).setup().get();
		editor.findViewById(R.id.scan_code).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();

		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The surface callback is made by hand with the holder of the preview view, so that the
		// scanner goes on to its camera set-up.
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		// Reads the private field camera by reflection, to reach the shadow that takes preview
		// frames.
		Field opened = CameraManager.class.getDeclaredField("camera");
		opened.setAccessible(true);
		Camera camera = (Camera) opened.get(CameraManager.get());
		// The frame is built at the preview size the camera is set to, so its length matches what
		// the preview callback expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(previewFrame("BL-2024-0001", size.width, size.height));
		// Runs the main-looper work the frame set off, through to the scanner setting its result.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// Hands the scanner's result to the editor, matched to the request intent the editor
		// started.
		shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("BL-2024-0001", ((EditText) editor.findViewById(R.id.input_meag_code)).getText().toString());
	}
}
