/*
 * Packs a weekly switch schedule into one byte and converts schedule times between local time and
 * the UTC clock stored with that byte. The byte keeps weekday i (0 Monday to 6 Sunday) in bit i
 * and the timer flag in bit 7. computeTargetTimeFromLocal moves a local hour and minute back by
 * the zone offset and reports any weekday change, and encodeShiftedWeek applies that shift to the
 * chosen days. toTimeSwitcher reverses both steps when decoding. The remaining methods format
 * times and weekday lists for display.
 */
package com.pelralia.bolai.util;

import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.droid.util.ByteUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class ScheduleUtil {
	
	public static byte encodeShiftedWeek(boolean[] week, int distance, boolean timer) {
		boolean[] tempWeek = new boolean[7];
		for(int i=0; i<week.length; i++){
			if(week[i]){
				//星期天是第7天
				int day = i+1+distance;
				// The wrap handles only a one-day shift, which is all the compute methods produce:
				// Sunday (i 6) with distance 1 gives day 8, which becomes 1, index 0, Monday.
				if(day>7) {
					day = 1;
				}else if(day<1) {
					day = 7;
				}
				day--;
				tempWeek[day] = true;
			}
		}
		return encodeWeek(tempWeek, timer);
	}
	
	public static byte encodeWeek(boolean[] week, boolean timer) {
		byte result = 0;
		if(week.length==7){
            StringBuilder sb = new StringBuilder();
            if(timer){
            	sb.append("1");
            }
            else {
            	sb.append("0");
            }
			// Writing the timer flag first, then week[6] down to week[0], puts day i at bit i and
			// the flag at bit 7. That is the layout toTimeSwitcher reads back.
			for(int i=(week.length-1); i>=0; i--){
				if(week[i]){
					sb.append("1");
				}
				else {
					sb.append("0");
				}
			}
			String binStr = sb.toString();
			result = ByteUtils.binaryToByte(binStr);
		}
		return result;
	}
	
	public static TimeSwitcher toTimeSwitcher(byte decodedDay, byte decodedHour, byte decodedMinute) {
		boolean[] decodedWeek = new boolean[7];
		// Decoded times are moved forward by the local offset: 20:00 at GMT+8 becomes 04:00 with
		// distance 1, so a Monday bit becomes Tuesday.
		Map map = computeTargetTimeToLocal(decodedHour, decodedMinute);
		int targetHour = (Integer)map.get("targetHour");
		int targetMinute = (Integer)map.get("targetMinute");
		int distance = (Integer)map.get("distance");
		TimeSwitcher t = new TimeSwitcher();
		for(int i=6; i>=0; i--) {
			if(ByteUtils.testBit(decodedDay, i)) {
				//i+1+distance，星期天是第7天
				int day = i+1+distance;
				if(day<1) {
					day = 7;
				}else if(day>7) {
					day = 1;
				}
				day--;
				decodedWeek[day] = true;   //边界值判断
			}
		}
		boolean isTimer = ByteUtils.testBit(decodedDay, 7);
		t.setEnabled(isTimer?1:0);
		t.setWeekFlags(encodeWeek(decodedWeek, isTimer));
		t.setHour((byte)targetHour);
		t.setMinute((byte)targetMinute);
		return t;
	}
	
	public static String joinWeekdayNames(byte day, String[] weekdays) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<7; i++) {
			//第7位是选择标志位
			if(ByteUtils.testBit(day, i)) {
				sb.append(weekdays[i]).append(", ");
			}
		}
		if(sb.length()>0) {
			// Drops the trailing comma and space; with no days set, the result is empty. weekdays
			// must have at least seven entries in bit order.
			sb.delete(sb.length()-2, sb.length());
		}
		return sb.toString();
	}
	
	private static String twoDigits(int d) {
		String s;
		if(d>= 10) {
			s = String.valueOf(d);
		} else {
			s = "0" + String.valueOf(d);
		}
		return s;
	}
	
	public static String formatTime(int hour, int minute) {
		String h = twoDigits(hour);
		String m = twoDigits(minute);
		return h + ":" + m;
	}
	
	public static String formatDuration(long millis) {
		long hours = millis/3600000;
		// Minutes left after whole hours: 5400000 ms gives 1 hour and 30 minutes, printed as 1:30.
		long minutes = (millis-hours*60*60*1000)/60000;
		String h = String.valueOf(hours);
		String m = twoDigits((int) minutes);
		return h + ":" + m;
	}
	
	public static String formatHours(long millis) {
		long hours = millis/3600000;
		return String.valueOf(hours);
	}
	
	public static Map computeTargetTimeFromLocal(int hour, int minute) {
		Map map = new HashMap();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		//添加星期信息
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(dayOfWeek==0) {
			dayOfWeek = 7;
		}
		//添加时区信息
		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		// The offsets are those in force today, and the date stays today, so only the weekday
		// change matters. For example, 03:00 Monday at GMT+8 becomes 19:00 Sunday, and 7 - 1 = 6
		// is then mapped to -1.
		calendar.add(Calendar.MILLISECOND, -(dstOffset+zoneOffset));
		int newDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(newDayOfWeek==0) {
			newDayOfWeek = 7;
		}
		int distance = newDayOfWeek-dayOfWeek;
		// A move across the Sunday-Monday boundary shows up as 6 or -6 and is folded back to a
		// one-day shift.
		if(distance==6) {
			distance = -1;
		}
		if(distance==-6) {
			distance = 1;
		}
		int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
		int targetMinute = calendar.get(Calendar.MINUTE);
		map.put("targetHour", targetHour);
		map.put("targetMinute", targetMinute);
		map.put("distance", distance);
		return map;
	}
	
	private static Map computeTargetTimeToLocal(int hour, int minute) {
		Map map = new HashMap();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		//添加星期信息
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(dayOfWeek==0) {
			dayOfWeek = 7;
		}
		//添加时区信息
		int dstOffset = calendar.get(Calendar.DST_OFFSET);
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		calendar.add(Calendar.MILLISECOND, +(dstOffset+zoneOffset));
		int newDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
		if(newDayOfWeek==0) {
			newDayOfWeek = 7;
		}
		int distance = newDayOfWeek-dayOfWeek;
		if(distance==6) {
			distance = -1;
		}
		if(distance==-6) {
			distance = 1;
		}
		int targetHour = calendar.get(Calendar.HOUR_OF_DAY);
		int targetMinute = calendar.get(Calendar.MINUTE);
		map.put("targetHour", targetHour);
		map.put("targetMinute", targetMinute);
		map.put("distance", distance);
		return map;
	}

}
