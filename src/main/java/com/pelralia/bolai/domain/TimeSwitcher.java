/*
 * Holds one device timer as a mutable value that can travel between components as a Parcelable,
 * for example in the "time_switcher_list" bundle entry read when timers are deleted. writeToParcel
 * and CREATOR must keep the same field order, or a timer that is read back gets its values shifted
 * into the wrong fields.
 */
package com.pelralia.bolai.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timer of a device: on the given week days at one time it switches the device on or off.
 * Bits 0 to 6 of the week flags are the days, bit 7 enables the timer.
 */
public class TimeSwitcher implements Parcelable {

	private int id;
	private byte weekFlags;
	private int enabled;
	/** 1 switches on, 0 off. */
	private int open;
	private byte hour;
	private byte minute;
	private byte action;
	private byte status;
	private byte type;

	public TimeSwitcher() {
	}

	/**
	 * The argument order differs from the parcel's byte array: weekFlags comes second here, and
	 * hour, minute, action, status and type follow in array order.
	 */
	public TimeSwitcher(int id, byte weekFlags, int enabled, int open, byte hour, byte minute, byte action,
			byte status, byte type) {
		this.id = id;
		this.weekFlags = weekFlags;
		this.enabled = enabled;
		this.open = open;
		this.hour = hour;
		this.minute = minute;
		this.action = action;
		this.status = status;
		this.type = type;
	}

	public int getId() { return id; }
	public void setId(byte id) { this.id = id; }

	public byte getWeekFlags() { return weekFlags; }
	public void setWeekFlags(byte weekFlags) { this.weekFlags = weekFlags; }

	public int getEnabled() { return enabled; }
	public void setEnabled(int enabled) { this.enabled = enabled; }

	public int getOpen() { return open; }
	public void setOpen(int open) { this.open = open; }

	public byte getHour() { return hour; }
	public void setHour(byte hour) { this.hour = hour; }
	public byte getMinute() { return minute; }
	public void setMinute(byte minute) { this.minute = minute; }

	public byte getAction() { return action; }
	public byte getStatus() { return status; }
	public void setStatus(byte status) { this.status = status; }
	public byte getType() { return type; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(enabled);
		out.writeInt(open);
		// The six byte fields travel as one array after the three ints, and the reader takes them
		// by index 0 to 5.
		out.writeByteArray(new byte[] { weekFlags, hour, minute, action, status, type });
	}

	public static final Parcelable.Creator<TimeSwitcher> CREATOR = new Parcelable.Creator<TimeSwitcher>() {
		@Override
		public TimeSwitcher createFromParcel(Parcel in) {
			int id = in.readInt();
			int enabled = in.readInt();
			int open = in.readInt();
			byte[] b = in.createByteArray();
			// b[0] is weekFlags, so a timer written with weekFlags 0x7F and hour 8 comes back with
			// the same values; the array must hold at least six bytes.
			return new TimeSwitcher(id, b[0], enabled, open, b[1], b[2], b[3], b[4], b[5]);
		}

		@Override
		public TimeSwitcher[] newArray(int size) {
			return new TimeSwitcher[size];
		}
	};
}
