/*
 * Loads saved images, falling back to the launcher icon, and cuts bitmaps into circles or rounded
 * rectangles through one shared masking routine.
 */
package com.pelralia.bolai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.pelralia.bolai.R;
import com.pelralia.bolai.storage.AppStorage;

import java.io.File;

public class BitmapUtils {

	/**
	 * The named image of the app's image folder, or the app's icon when there is none.
	 */
	public static Bitmap loadBitmap(Context context, String fileName) {
		Bitmap bitmap = null;
		if (fileName != null) {
			bitmap = BitmapFactory.decodeFile(new File(new AppStorage().getImageDir(), fileName).getPath());
		}
		// A null name, a missing file, or a file that can't be decoded all fall back to the
		// launcher icon resource.
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}

	/**
	 * The bitmap cut to a circle of the given radius about its centre.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
		float cx = bitmap.getWidth() / 2f;
		float cy = bitmap.getHeight() / 2f;
		// For a 100 by 100 bitmap with radius 50, the square is (0,0)-(100,100), and a corner
		// radius of 50 turns it into a full circle.
		return clip(bitmap, new RectF(cx - radius, cy - radius, cx + radius, cy + radius), radius);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		return clip(bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius);
	}

	private static Bitmap clip(Bitmap bitmap, RectF shape, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shape is drawn first as an opaque mask on the transparent ARGB_8888 output. SRC_IN
		// then keeps the bitmap's pixels only where the mask lies, leaving the rest transparent.
		canvas.drawRoundRect(shape, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
