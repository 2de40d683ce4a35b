/*
 * Converts dp to pixels and reads the current hour and minute from the default-zone calendar.
 */
package com.pelralia.bolai.util;

import android.content.Context;

import java.util.Calendar;

public class DisplayUtil {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5 is
		// 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The hour of the day now. */
	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
}
