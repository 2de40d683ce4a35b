/*
 * A plain holder of a purifier's stored columns, its LAN and server state, and its timers.
 * parseList builds devices from the server's JSON list. equals and hashCode compare by MAC address
 * while ignoring case, so a device read from the server matches the same device found on the LAN.
 * Several getters expose fields under protocol names: getSuffixCode reads deviceType,
 * getPrefixCode reads model and getEncryptionKey reads serialNumber.
 */
package com.pelralia.bolai.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purifier: the columns of t_device, and what the LAN and the server report of it.
 */
public class Device {

	private int id;
	private String mac;
	private String name;
	private String addressCode;
	private String imageName;
	private String companyCode;
	/** The frame's suffix code, as the discovery reply carries it. */
	private String deviceType = "D1";
	private String deviceLocation;
	private int type;
	private String filterNumber;
	/** Percent of the filter used. */
	private int filterLife;
	/** 0 off, 255 on. */
	private int power;
	private int level;
	private int sleepMode;
	private int childrenLock;
	private int light;
	private int pmValue;
	private int temp;
	private int hum;
	private int voc;
	private int brightness;
	private int brytyIndex;
	private long onlineTime;
	private String authCode;
	private int orderNumber;
	private long lastOperation;
	private int operationType;
	private int synch;
	private int deleted;

	/** The frame's prefix code and key, as the discovery reply carries them. */
	private String model = "F1";
	/**
	 * This is the value getEncryptionKey returns; it keeps its default until setSerialNumber
	 * replaces it.
	 */
	private String serialNumber = "7150";
	private String productName;
	private String ipAddress;
	/**
	 * The connection flags are volatile because different threads write and read them; isOnline
	 * combines localOnline and remoteOnline.
	 */
	private volatile boolean localOnline;
	private volatile boolean remoteOnline;
	private volatile boolean reachable;
	private volatile boolean linked;
	private volatile boolean pending;
	private int status;
	/**
	 * A new device starts with bind state 1.
	 */
	private int bindState = 1;
	private int connectMode;
	private int queryInterval;
	private int openIndex;
	private int closeIndex;
	private int mode;
	private int fanSpeed;
	private int targetTemp;
	/** Minutes of running. */
	private int runtime;
	private int filterTime;
	private int uvState;
	private int ionState;
	private int errorCode;
	private int runStatus;
	private int signal;
	private int childLockTime;
	private String firmwareVersion;
	private String latestVersion;
	private Object syncData;
	/**
	 * Starts as an empty list, so getTimerList and fillTimeSwitchers do not meet null unless
	 * setTimerList is given null.
	 */
	private List<TimeSwitcher> timerList = new ArrayList<TimeSwitcher>();

	/**
	 * Reads the list that /api/device/list returns: {"success":true,"list":[{...}]}, each item
	 * under the keys that SyncUpDeviceTask posts.
	 */
	public static List<Device> parseList(String json) {
		// Always returns a list, in the order of the JSON array.
		List<Device> devices = new ArrayList<Device>();
		try {
			// getJSONArray throws when the list key is missing, and the catch then returns an
			// empty list.
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				Device device = new Device();
				// macAddress is the only required key: an item without it throws and ends the
				// loop, while the other keys fall back to empty strings or 0.
				device.setMac(item.getString("macAddress"));
				device.setCompanyCode(item.optString("companyCode"));
				// The current default is passed as the fallback, so an item without deviceType
				// keeps the default suffix code.
				device.setDeviceType(item.optString("deviceType", device.getDeviceType()));
				device.setAuthCode(item.optString("authCode"));
				device.setName(item.optString("deviceName"));
				device.setImageName(item.optString("imageName"));
				device.setDeviceLocation(item.optString("label"));
				device.setType(item.optInt("type"));
				device.setLastOperation(item.optLong("lastOperation"));
				device.setOrderNumber(item.optInt("orderNumber"));
				devices.add(device);
			}
		} catch (JSONException e) {
			// A malformed list gives the devices read before the fault.
		}
		return devices;
	}

	@Override
	public boolean equals(Object o) {
		// Case is ignored, so "aa:bb" and "AA:BB" match; a device whose own mac is null matches
		// nothing.
		return o instanceof Device && mac != null && mac.equalsIgnoreCase(((Device) o).mac);
	}

	@Override
	public int hashCode() {
		// Upper-casing before hashing keeps hashCode consistent with the case-blind equals: "ab"
		// and "AB" both hash as "AB".
		return mac == null ? 0 : mac.toUpperCase().hashCode();
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getMac() { return mac; }
	public void setMac(String mac) { this.mac = mac; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getAddressCode() { return addressCode; }
	public void setAddressCode(String addressCode) { this.addressCode = addressCode; }

	public String getImageName() { return imageName; }
	public void setImageName(String imageName) { this.imageName = imageName; }

	public String getCompanyCode() { return companyCode; }
	public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }

	public String getDeviceType() { return deviceType; }
	public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
	/**
	 * The suffix code reads the same field as getDeviceType.
	 */
	public String getSuffixCode() { return deviceType; }

	public String getDeviceLocation() { return deviceLocation; }
	public void setDeviceLocation(String deviceLocation) { this.deviceLocation = deviceLocation; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public String getFilterNumber() { return filterNumber; }
	public void setFilterNumber(String filterNumber) { this.filterNumber = filterNumber; }

	public int getFilterLife() { return filterLife; }
	public void setFilterLife(int filterLife) { this.filterLife = filterLife; }

	/**
	 * true stores 255 and false stores 0, the two values the power field uses.
	 */
	public void setSwitchOn(boolean on) { this.power = on ? 255 : 0; }
	public int getPower() { return power; }
	public void setPower(int power) { this.power = power; }

	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }

	public int getSleepMode() { return sleepMode; }
	public void setSleepMode(int sleepMode) { this.sleepMode = sleepMode; }

	public int getChildrenLock() { return childrenLock; }
	public void setChildrenLock(int childrenLock) { this.childrenLock = childrenLock; }

	public int getLight() { return light; }
	public void setLight(int light) { this.light = light; }

	public int getPmValue() { return pmValue; }
	public void setPmValue(int pmValue) { this.pmValue = pmValue; }

	public int getTemp() { return temp; }
	public void setTemp(int temp) { this.temp = temp; }

	public int getHum() { return hum; }
	public void setHum(int hum) { this.hum = hum; }

	public int getVoc() { return voc; }
	public void setVoc(int voc) { this.voc = voc; }

	public int getBrightness() { return brightness; }
	public void setBrightness(int brightness) { this.brightness = brightness; }

	public int getBrytyIndex() { return brytyIndex; }
	public void setBrytyIndex(int brytyIndex) { this.brytyIndex = brytyIndex; }

	public long getOnlineTime() { return onlineTime; }
	public void setOnlineTime(long onlineTime) { this.onlineTime = onlineTime; }

	public String getAuthCode() { return authCode; }
	public void setAuthCode(String authCode) { this.authCode = authCode; }

	public int getOrderNumber() { return orderNumber; }
	public void setOrderNumber(int orderNumber) { this.orderNumber = orderNumber; }

	public long getLastOperation() { return lastOperation; }
	public void setLastOperation(long lastOperation) { this.lastOperation = lastOperation; }

	public int getOperationType() { return operationType; }
	public void setOperationType(int operationType) { this.operationType = operationType; }

	public void setSynch(int synch) { this.synch = synch; }
	public void setDeleted(int deleted) { this.deleted = deleted; }

	/**
	 * The prefix code reads model, and the key reads serialNumber; productName has only a setter.
	 */
	public String getPrefixCode() { return model; }
	public void setModel(String model) { this.model = model; }
	public String getEncryptionKey() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public void setProductName(String productName) { this.productName = productName; }

	public String getIp() { return ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }

	/** Found on the LAN; PacketTask sets it on the first discovery reply. */
	public boolean isLocalOnline() { return localOnline; }
	public void setLocalOnline(boolean localOnline) { this.localOnline = localOnline; }

	/** Online through the server, as its 0x84 and 0x85 replies say. */
	public boolean isRemoteOnline() { return remoteOnline; }
	public void setRemoteOnline(boolean remoteOnline) { this.remoteOnline = remoteOnline; }
	/** Reachable either way. */
	public boolean isOnline() { return localOnline || remoteOnline; }

	public void setReachable(boolean reachable) { this.reachable = reachable; }

	public boolean isLinked() { return linked; }
	/**
	 * Only 1 counts as linked; 0, 2 or any other value clears the flag.
	 */
	public void setLinked(int linked) { this.linked = linked == 1; }

	public void setStatus(int status) { this.status = status; }
	public int getBindState() { return bindState; }
	public void setPending(boolean pending) { this.pending = pending; }

	public int getConnectMode() { return connectMode; }

	public int getQueryInterval() { return queryInterval; }
	/**
	 * Takes a short, so the seconds are limited to 32767 before they widen into the int field.
	 */
	public void setQueryInterval(short seconds) { this.queryInterval = seconds; }

	public int getOpenIndex() { return openIndex; }
	public void setOpenIndex(int openIndex) { this.openIndex = openIndex; }
	public int getCloseIndex() { return closeIndex; }
	public void setCloseIndex(int closeIndex) { this.closeIndex = closeIndex; }

	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }
	public void setFanSpeed(int fanSpeed) { this.fanSpeed = fanSpeed; }
	public void setTargetTemp(int targetTemp) { this.targetTemp = targetTemp; }

	/**
	 * The minutes are kept as given; getRunTime multiplies by a long, so a large count does not
	 * overflow int. For example, 90 minutes gives 5400000 ms.
	 */
	public void setRuntime(int minutes) { this.runtime = minutes; }
	/** Running time in milliseconds. */
	public long getRunTime() { return runtime * 60000L; }

	public void setFilterTime(int filterTime) { this.filterTime = filterTime; }
	public int getUv() { return uvState; }
	public void setUvState(int uvState) { this.uvState = uvState; }
	public void setIonState(int ionState) { this.ionState = ionState; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public int getRunStatus() { return runStatus; }
	public void setSignal(int signal) { this.signal = signal; }

	public int getChildLockTime() { return childLockTime; }
	/**
	 * Seconds; the child-lock adapter labels 300, 600, 900 and 1800 and treats any other value as
	 * unset.
	 */
	public void setChildLockTime(int seconds) { this.childLockTime = seconds; }

	public String getFirmwareVersion() { return firmwareVersion; }
	public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
	public String getLatestVersion() { return latestVersion; }
	public void setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }

	public Object getSyncData() { return syncData; }

	public List<TimeSwitcher> getTimerList() { return timerList; }
	/**
	 * Stores the given list itself, so later changes the caller makes show through getTimerList.
	 */
	public void setTimerList(List<TimeSwitcher> timerList) { this.timerList = timerList; }

	/**
	 * Copies the timers into out.
	 */
	public void fillTimeSwitchers(List out) {
		// Earlier entries in out stay; the timers are appended after them in list order.
		out.addAll(timerList);
	}
}
