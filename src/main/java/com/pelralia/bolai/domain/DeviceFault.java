/*
 * Implements Parcelable so that a repair request can travel in a Parcel. writeToParcel packs the
 * eleven strings into one array, then writes state, time and score. The creator reads them back in
 * exactly that order, so a new field must be added at the same position on both sides. Setters
 * store values without checks.
 */
package com.pelralia.bolai.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A repair request of the after-sales service. State 1 is open, 2 repaired, 4 confirmed, 5
 * appraised.
 */
public class DeviceFault implements Parcelable {

	private String id;
	private String name;
	private String phone;
	private int state;
	private String address;
	private String toAddress;
	private long time;
	private String fault;
	private String description;
	private String message;
	private String mac;
	private String type;
	private int score;
	private String content;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public int getState() { return state; }
	public void setState(int state) { this.state = state; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public void setToAddress(String toAddress) { this.toAddress = toAddress; }

	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }

	public String getFault() { return fault; }
	public void setFault(String fault) { this.fault = fault; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public void setMessage(String message) { this.message = message; }

	public String getMac() { return mac; }
	public void setMac(String mac) { this.mac = mac; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }

	@Override
	public int describeContents() {
		// Nothing here holds a file descriptor, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Array order: id, name, phone, address, toAddress, fault, description, message, mac,
		// type, content. Null entries are written as nulls.
		out.writeStringArray(new String[] { id, name, phone, address, toAddress, fault, description, message, mac, type, content });
		out.writeInt(state);
		out.writeLong(time);
		out.writeInt(score);
	}

	public static final Parcelable.Creator<DeviceFault> CREATOR = new Parcelable.Creator<DeviceFault>() {
		@Override
		public DeviceFault createFromParcel(Parcel in) {
			// The array must hold at least 11 entries; its indexes mirror the order writeToParcel
			// used.
			String[] s = in.createStringArray();
			DeviceFault f = new DeviceFault();
			f.id = s[0];
			f.name = s[1];
			f.phone = s[2];
			f.address = s[3];
			f.toAddress = s[4];
			f.fault = s[5];
			f.description = s[6];
			f.message = s[7];
			f.mac = s[8];
			f.type = s[9];
			f.content = s[10];
			// The int and long values follow the array in the order they were written: state,
			// time, score.
			f.state = in.readInt();
			f.time = in.readLong();
			f.score = in.readInt();
			return f;
		}

		@Override
		public DeviceFault[] newArray(int size) {
			// Entries start as null and are filled by the caller.
			return new DeviceFault[size];
		}
	};
}
