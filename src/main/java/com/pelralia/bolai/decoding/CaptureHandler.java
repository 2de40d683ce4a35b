/*
 * The constructor sets the format and character-set hints, draws the viewfinder and asks
 * CameraManager for the first frame; CameraManager must already be initialised and open. Each
 * DECODE message carries one frame. A failed decode asks for the next frame, while a success stops
 * the loop and calls handleDecode. quit stops the loop and drops queued frames.
 */
package com.pelralia.bolai.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelralia.bolai.activity.CaptureActivity;
import com.pelralia.bolai.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Decodes the camera's preview frames one after another until one holds a code, and hands its
 * text to the scanner screen.
 */
public final class CaptureHandler extends Handler {

	/**
	 * The code that both requestPreviewFrame and handleMessage use for frame messages.
	 */
	private static final int DECODE = 1;
	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Null arguments leave the hint out, so the reader falls back to its own defaults.
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		activity.drawViewfinder();
		CameraManager.get().requestPreviewFrame(this, DECODE);
	}

	@Override
	public void handleMessage(Message message) {
		// A frame that arrives after a success or after quit is dropped without asking for
		// another, which ends the loop.
		if (!running || message.what != DECODE) {
			return;
		}
		byte[] frame = (byte[]) message.obj;
		int width = message.arg1;
		int height = message.arg2;
		// The whole frame is the luminance source: the crop starts at 0,0, covers the full width
		// and height, and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			running = false;
			activity.handleDecode(result, null);
		} catch (ReaderException notFound) {
			// Only a failed decode asks for another frame.
			CameraManager.get().requestPreviewFrame(this, DECODE);
		} finally {
			// Resets the reader after every attempt, whether a code was found or not.
			reader.reset();
		}
	}

	public void quit() {
		running = false;
		removeMessages(DECODE);
	}
}
