/*
 * Round-trips a weekly timer through ScheduleUtil with the default zone at GMT+8. The local 07:30
 * becomes a device hour and a day distance, and the week is encoded shifted by that distance into
 * the byte that is sent. Decoding that byte with the device hour and minute must give back 07:30,
 * enabled, with the same flags as the unshifted week. The default zone is restored after each
 * test.
 */
package com.pelralia.bolai.util;

import static org.junit.Assert.assertEquals;

import com.pelralia.bolai.domain.TimeSwitcher;

import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleUtilTest {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void aLocalTimerCrossesMidnightToTheDeviceAndBack() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		// Monday and Wednesday at 07:30 in GMT+8 are Sunday and Tuesday at 23:30 on the device.
		boolean[] week = { true, false, true, false, false, false, false };
		Map target = ScheduleUtil.computeTargetTimeFromLocal(7, 30);
		assertEquals(23, target.get("targetHour"));
		// 07:30 minus 8 hours is 23:30 on the previous day, so the distance is -1 day.
		assertEquals(-1, target.get("distance"));
		byte sent = ScheduleUtil.encodeShiftedWeek(week, (Integer) target.get("distance"), true);
		assertEquals((byte) 0b11000010, sent);

		TimeSwitcher back = ScheduleUtil.toTimeSwitcher(sent, (byte) 23, (byte) 30);
		assertEquals(7, back.getHour());
		assertEquals(30, back.getMinute());
		assertEquals(1, back.getEnabled());
		// The decoded flags must equal the local week encoded without a shift, so the shift back
		// undoes the -1 exactly.
		assertEquals(ScheduleUtil.encodeWeek(week, true), back.getWeekFlags());
	}
}
