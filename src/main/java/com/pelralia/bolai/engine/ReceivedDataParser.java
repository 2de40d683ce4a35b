/*
 * Decodes one device-protocol packet and applies its contents to the shared Device held by
 * DeviceManager and to the AppConfig singleton. The packet comes either from the server TCP stream
 * or from a UDP datagram. Both entry points split it the same way: an 8-byte head whose byte 1
 * carries flag bits and whose last six bytes are the device MAC used as the lookup key, then a
 * body whose byte 7 is the command code followed by its arguments. All updates to Device and
 * AppConfig happen before the result map is built. The map gives callers the command byte and the
 * device so they can choose which Handler messages to post. parseTimerList serves both paths for
 * timer-query replies.
 */
package com.pelralia.bolai.engine;

import android.annotation.SuppressLint;
import android.util.Log;

import com.pelralia.bolai.domain.AppConfig;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.util.IpAddressCodec;
import com.pelralia.bolai.util.ScheduleUtil;
import com.pelralia.droid.net.ByteStreamBuffer;
import com.pelralia.droid.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class ReceivedDataParser {
	
	/**
	 * 解析tcp响应数据
	 * @param in InputStream
	 * @return 返回数据的map<"mark", ""><"cmdType", 指令类型><"device", device对象>，数据无效时返回null
	 */
	public static Map parseTcpResponse(InputStream in) {
		// The 0x81, 0x61 and 0x82 branches write straight into this shared instance rather than
		// into a copy returned to the caller.
		AppConfig config = AppConfig.getInstance();
		Map dataMap = new HashMap();
		// The sizes 256 and 8 passed here are the same as the body and head arrays read out below.
		ByteStreamBuffer buffer = new ByteStreamBuffer(ByteOrder.BIG_ENDIAN, 256, 8, 1, 0);
		try {
			buffer.fill(in);
		} catch (IOException ex) {
			Log.e("ReceivedDataParser", ex.getMessage(), ex);
			// Returning null on a read error makes the receiver loop skip this pass; the loop
			// itself keeps running until it is stopped.
			return null;
		}
		byte[] headByte = new byte[8];
		buffer.readAvailable(headByte, 0);
		// Bit 2 of head byte 1 is the linked state, stored on a known device as 1 or 0.
		byte flag = headByte[1];
		boolean appFromServer = ByteUtils.testBit(flag, 1);
		boolean isLinked = ByteUtils.testBit(flag, 2);
		// Head bytes 2..7 form the MAC, and its hex text is the DeviceManager key. An unknown MAC
		// leaves device null, so every device-specific branch below skips its update.
		byte[] macByte = Arrays.copyOfRange(headByte, 2, 8);
		String macStr = ByteUtils.toHexString(macByte);
		DeviceManager dm = DeviceManager.getInstance();
		Device device = dm.findByAddress(macStr);
		if(device != null) {
			if(isLinked) {
				device.setLinked(1);
			} else {
				device.setLinked(0);
			}
		}
		byte[] bodyByte = new byte[256];
		// The returned count is how many bytes actually arrived, and the copy trims the 256-byte
		// array to that count so the length check sees only received data.
		int bodySize = buffer.readAvailable(bodyByte, 0);
		byte[] actByte = Arrays.copyOfRange(bodyByte, 0, bodySize);
		if(actByte == null || actByte.length < 8) {
			return null;		//数据包应该至少包含校验码1字节 + 设备mac码6字节 + 指令码1字节
		}
		// Dropping the first seven bytes leaves the command at index 0 and its arguments from
		// index 1. Example: a 10-byte body gives a 3-byte bodyByte, the command taken from
		// actByte[7].
		bodyByte = Arrays.copyOfRange(actByte, 7, bodySize);
		byte cmd = bodyByte[0];
		switch(cmd) {
		// 0x81 carries a server address: arguments 1..4 are the IPv4 address and 5..6 the port as
		// a short, both written into the shared config.
		case (byte)0x81:
			//服务器地址和端口
			if(bodyByte.length >= 7) {
				byte[] ipByte = Arrays.copyOfRange(bodyByte, 1, 5);
				String ipStr = IpAddressCodec.toIpString(ipByte);
				short port = ByteUtils.bytesToShort(Arrays.copyOfRange(bodyByte, 5, 7));
				if(ipByte != null) {
					config.host = ipStr;
				}
				config.port = port;
			}
			break;
		// The heartbeat stores the requested period in config.heartbeatSeconds, which
		// ServerReceiverThread then uses to re-arm its delayed messages.
		case 0x61:
			//心跳包
			if(bodyByte.length >= 3) {
				Log.e("ReceivedDataParser", "TCP收到0x61心跳包");
				config.heartbeatSeconds = ByteUtils.bytesToShort(Arrays.copyOfRange(bodyByte, 1, bodyByte.length));
			}
			break;
		// 0x84 answers an online query: argument 1 equal to 1 means online, any other value
		// offline.
		case (byte)0x84:
			//查询设备在线离线状态（tcp）
			if(bodyByte.length >= 2 && device != null) {				
				byte linkedByte = bodyByte[1];
				Log.e("ReceivedDataParser", "查询设备在线离线状态（TCP）" + linkedByte + "****************");
				if(linkedByte == 1) {
					device.setRemoteOnline(true);
				} else {
					device.setRemoteOnline(false);
				}
			}
			break;
		// 0x82 is the access reply: argument 1 equal to 0 sets config.loggedIn true, any other
		// value false.
		case (byte)0x82:
			if(bodyByte.length >= 1) {
				if(bodyByte[1] == 0) {
					config.loggedIn = true;
				} else {
					config.loggedIn = false;
				}
				Log.e("ReceivedDataParser", "0x82请求接入成功");
			}
			break;
		// 0x85 is a status upload from the device; unlike 0x84, the online flag is argument 2.
		case (byte)0x85: {
			// 上传设备在线离线状态 tcp
			if(bodyByte.length >= 3 && device != null) {
				if(bodyByte[2] == 1) {
					device.setRemoteOnline(true);
				} else {
					device.setRemoteOnline(false);
				}
			}
			break;
		}
		// Each byte is parsed from its hex text with radix 16, so the result is never negative:
		// text "ff" gives 255 rather than -1.
		case 0x0E:
			//query
			if(bodyByte.length > 2 && device != null) {
				String filterLifeStr = ByteUtils.toHexString(bodyByte[1]);
				if(filterLifeStr != null) {
					device.setFilterLife(Integer.parseInt(filterLifeStr, 16));
				}
				String signalStr = ByteUtils.toHexString(bodyByte[2]);
				int signal = Integer.parseInt(signalStr, 16);
				device.setSignal(signal);
			}
			break;
		// 0x05 and 0x0F carry the same status record after the command. It holds power, mode, fan
		// speed, target and current temperature, a two-byte runtime, filter life, filter time, UV,
		// ion and error code. All of these are applied to the device together.
		case 0x05:
			//query
			if(bodyByte.length > 12 && device != null) {
				if(bodyByte.length > 12) {	
				
					Log.i("ReceivedDataParser", "--------------->" + ByteUtils.toHexString(bodyByte));
					String powerStr = ByteUtils.toHexString(bodyByte[1]);
					int power = Integer.parseInt(powerStr, 16);
					String modeStr = ByteUtils.toHexString(bodyByte[2]); 
					int mode = Integer.parseInt(modeStr, 16);
					String fanSpeedStr = ByteUtils.toHexString(bodyByte[3]);
					int fanSpeed = Integer.parseInt(fanSpeedStr, 16);
					String targetTempStr = ByteUtils.toHexString(bodyByte[4]);
					int targetTemp = Integer.parseInt(targetTempStr, 16);
					String currentTempStr = ByteUtils.toHexString(bodyByte[5]);
					int currentTemp = Integer.parseInt(currentTempStr, 16);
					// Both runtime bytes become one hex string parsed as a single number, so they
					// form a big-endian value: 01 2C reads as 300.
					String runtimeHexStr = ByteUtils.toHexString(Arrays.copyOfRange(bodyByte, 6, 8));
					int runtime = Integer.parseInt(runtimeHexStr, 16);
					String filterLifeStr = ByteUtils.toHexString(bodyByte[8]);
					int filterLife = Integer.parseInt(filterLifeStr, 16);
					String filterTimeStr = ByteUtils.toHexString(bodyByte[9]);
					int filterTime = Integer.parseInt(filterTimeStr, 16);
					String uvActiveStr = ByteUtils.toHexString(bodyByte[10]);
					int uvActive = Integer.parseInt(uvActiveStr, 16);
					String ionStateStr = ByteUtils.toHexString(bodyByte[11]);
					int ionState = Integer.parseInt(ionStateStr, 16);
					String errorCodeStr = ByteUtils.toHexString(bodyByte[12]);
					int errorCode = Integer.parseInt(errorCodeStr, 16);
					device.setPower(power);
					device.setMode(mode);
					device.setFanSpeed(fanSpeed);
					device.setTargetTemp(targetTemp);
					device.setTemp(currentTemp);
					device.setRuntime(runtime);
					device.setFilterLife(filterLife);
					device.setFilterTime(filterTime);
					device.setUvState(uvActive);
					device.setIonState(ionState);
					device.setErrorCode(errorCode);
				} 
			}
			break;
		// A timer-query reply rebuilds the device's whole timer list; nothing happens when the
		// device is unknown.
		case 0x07:
			//红外线定时查询
			Log.e("收到红外查询TCP返回的数据", "收到红外查询返回的数据");
			parseTimerList(bodyByte, device);
			break;
		// The timer-set acknowledgement is only logged; nothing is stored.
		case 0x06:	//设置定时
			if(bodyByte.length > 1) {
				Log.e("ReceivedDataParser", "设置红外定时udp收到回复"+ByteUtils.toHexString(Arrays.copyOfRange(bodyByte, 1, 4)));
			}
			break;
		// Two length-prefixed strings follow the command. Byte 1 is the length n of the current
		// firmware text at 2..n+1, and byte n+2 is the length m of the latest version at
		// n+3..n+m+2. Example: 03 "1.0" 03 "1.2" yields 1.0 and 1.2.
		case (byte)0x86:
			//获取固件最新版本号
			if(bodyByte.length >= 5 && device != null) {
				Log.e("ReceivedDataParser", "获取固件最新版本号收到回复(TCP)");
				byte modelLength = Arrays.copyOfRange(bodyByte, 1, 2)[0];
				String firmwareVersion = new String(Arrays.copyOfRange(bodyByte, 2, modelLength + 2));
				byte versionLength = Arrays.copyOfRange(bodyByte, modelLength + 2, modelLength + 3)[0];
				String latestVersion = new String(Arrays.copyOfRange(bodyByte, 2 + modelLength + 1, 2 + modelLength + 1 + versionLength));
				device.setFirmwareVersion(firmwareVersion);
				device.setLatestVersion(latestVersion);
			}
			break;
		// 0x01 and 0x09 share one layout: argument 1 is a switch number and argument 3 its state.
		// Only switch 0 is reflected, with 0xFF meaning on.
		case 0x01:
			//控制
			if(bodyByte.length >= 2 && device != null) {
				byte[] resultByte = Arrays.copyOfRange(bodyByte, 1, 5);
				byte num = resultByte[0];
				byte state = resultByte[2];
				if(num == 0) {
					if(state == (byte) 0xFF) {
						device.setSwitchOn(true);
					} else {
						device.setSwitchOn(false);
					}
				}
			}
			break;
		case 0x09:
			//控制
			if(bodyByte.length >= 5 && device != null) {
				byte[] resultByte = Arrays.copyOfRange(bodyByte, 1, 5);
				byte num = resultByte[0];
				byte state = resultByte[2];
				if(num == 0) {
					if(state == (byte) 0xFF) {
						device.setSwitchOn(true);
					} else {
						device.setSwitchOn(false);
					}
				}
			}
			break;
		case 0x0F: 
			if(bodyByte.length > 12 && device != null) {
				Log.i("ReceivedDataParser", "--------------->" + ByteUtils.toHexString(bodyByte));
				String powerStr = ByteUtils.toHexString(bodyByte[1]);
				int power = Integer.parseInt(powerStr, 16);
				String modeStr = ByteUtils.toHexString(bodyByte[2]); 
				int mode = Integer.parseInt(modeStr, 16);
				String fanSpeedStr = ByteUtils.toHexString(bodyByte[3]);
				int fanSpeed = Integer.parseInt(fanSpeedStr, 16);
				String targetTempStr = ByteUtils.toHexString(bodyByte[4]);
				int targetTemp = Integer.parseInt(targetTempStr, 16);
				String currentTempStr = ByteUtils.toHexString(bodyByte[5]);
				int currentTemp = Integer.parseInt(currentTempStr, 16);
				String runtimeHexStr = ByteUtils.toHexString(Arrays.copyOfRange(bodyByte, 6, 8));
				int runtime = Integer.parseInt(runtimeHexStr, 16);
				String filterLifeStr = ByteUtils.toHexString(bodyByte[8]);
				int filterLife = Integer.parseInt(filterLifeStr, 16);
				String filterTimeStr = ByteUtils.toHexString(bodyByte[9]);
				int filterTime = Integer.parseInt(filterTimeStr, 16);
				String uvActiveStr = ByteUtils.toHexString(bodyByte[10]);
				int uvActive = Integer.parseInt(uvActiveStr, 16);
				String ionStateStr = ByteUtils.toHexString(bodyByte[11]);
				int ionState = Integer.parseInt(ionStateStr, 16);
				String errorCodeStr = ByteUtils.toHexString(bodyByte[12]);
				int errorCode = Integer.parseInt(errorCodeStr, 16);
				device.setPower(power);
				device.setMode(mode);
				device.setFanSpeed(fanSpeed);
				device.setTargetTemp(targetTemp);
				device.setTemp(currentTemp);
				device.setRuntime(runtime);
				device.setFilterLife(filterLife);
				device.setFilterTime(filterTime);
				device.setUvState(uvActive);
				device.setIonState(ionState);
				device.setErrorCode(errorCode);
			}
			
			break;
		// The open and close thresholds are one unsigned byte each, read as 0..255.
		case 0x11:
			//智能模式的开启和关闭指数
			if(bodyByte.length > 2 && device != null) {
				int openIndex = Integer.parseInt(ByteUtils.toHexString(bodyByte[1]), 16);
				int closeIndex = Integer.parseInt(ByteUtils.toHexString(bodyByte[2]), 16);
				device.setOpenIndex(openIndex);
				device.setCloseIndex(closeIndex);
			}
			break;
		// 0x12 and unknown codes change nothing but still yield a result map, so the caller still
		// sees the command byte.
		case 0x12:
			break;
		default:
			break;
		}
		// "mark" is always an empty string. device is null here whenever the MAC was not found, so
		// callers must check it.
		dataMap.put("mark", "");
		dataMap.put("cmdType", cmd);
		dataMap.put("device", device);
		return dataMap;
	}
	
	/**
	 * 解析UDP返回数据
	 * @param respData 返回的数据包（byte数组）
	 * @return 返回数据的map<"cmdType", 指令类型><"device", device对象><"seachSuccess", 是否加入设备>，数据无效时返回null
	 */
	public static Map parseUdpResponse(byte[] respData) {
		Map dataMap = new HashMap();
		ByteStreamBuffer buffer = new ByteStreamBuffer(ByteOrder.BIG_ENDIAN, 256, 8, 1, 0);
		try {
			// Unlike the TCP path, the whole datagram is already in memory and is appended; any
			// exception rejects it with null.
			buffer.append(respData);
		} catch (Exception ex) {
			Log.e("ReceivedDataParser", ex.getMessage(), ex);
			return null;
		}
		byte[] headByte = new byte[8];
		buffer.readAvailable(headByte, 0);
		
		byte flag = headByte[1];
		ByteUtils.testBit(flag, 1);
		boolean isLinked = ByteUtils.testBit(flag, 2);

		byte[] macByte = Arrays.copyOfRange(headByte, 2, 8);
		String macStr = ByteUtils.toHexString(macByte);
		DeviceManager dm = DeviceManager.getInstance();
		// An unknown MAC gets a fresh Device with status 1 that is not registered with
		// DeviceManager; a known one is updated in place with status 0. Either way device is never
		// null below.
		Device device = dm.findByAddress(macStr);
		if(device == null) {
			device = new Device();
			device.setMac(macStr);
			device.setStatus(1);
		} else {
			device.setStatus(0);
		}
		// Here the linked flag is set on every device, including a new unregistered one.
		if(isLinked) {
			device.setLinked(1);
		} else {
			device.setLinked(0);
		}
		byte[] bodyByte = new byte[256];
		int bodySize = buffer.readAvailable(bodyByte, 0);
		byte[] actByte = Arrays.copyOfRange(bodyByte, 0, bodySize);
		if(actByte == null || actByte.length < 8) {
			return null;		//数据包应该至少包含校验码1字节 + 设备mac码6字节 + 指令码1字节
		}
		bodyByte = Arrays.copyOfRange(actByte, 7, bodySize);
		byte cmd = bodyByte[0];
		boolean seachSuccess = false;
		// Only packets with head flag bit 1 set are handled, except 0x0C and 0x85, which pass
		// regardless. Anything else returns null, but the status and linked changes made above to
		// a known device remain.
		if(ByteUtils.testBit(flag, 1) || (cmd == 0x0C) || (cmd == (byte)0x85)) {
			//设备发来的指令
			switch(cmd) {
			case 0x05:
				//query
				if(bodyByte.length > 12) {
					if(bodyByte.length > 12) {		
						Log.i("ReceivedDataParser", "查询到设备状态--------------->" + ByteUtils.toHexString(bodyByte));
						String powerStr = ByteUtils.toHexString(bodyByte[1]);
						int power = Integer.parseInt(powerStr, 16);
						String modeStr = ByteUtils.toHexString(bodyByte[2]); 
						int mode = Integer.parseInt(modeStr, 16);
						String fanSpeedStr = ByteUtils.toHexString(bodyByte[3]);
						int fanSpeed = Integer.parseInt(fanSpeedStr, 16);
						String targetTempStr = ByteUtils.toHexString(bodyByte[4]);
						int targetTemp = Integer.parseInt(targetTempStr, 16);
						String currentTempStr = ByteUtils.toHexString(bodyByte[5]);
						int currentTemp = Integer.parseInt(currentTempStr, 16);
						String runtimeHexStr = ByteUtils.toHexString(Arrays.copyOfRange(bodyByte, 6, 8));
						int runtime = Integer.parseInt(runtimeHexStr, 16);
						String filterLifeStr = ByteUtils.toHexString(bodyByte[8]);
						int filterLife = Integer.parseInt(filterLifeStr, 16);
						String filterTimeStr = ByteUtils.toHexString(bodyByte[9]);
						int filterTime = Integer.parseInt(filterTimeStr, 16);
						String uvActiveStr = ByteUtils.toHexString(bodyByte[10]);
						int uvActive = Integer.parseInt(uvActiveStr, 16);
						String ionStateStr = ByteUtils.toHexString(bodyByte[11]);
						int ionState = Integer.parseInt(ionStateStr, 16);
						String errorCodeStr = ByteUtils.toHexString(bodyByte[12]);
						int errorCode = Integer.parseInt(errorCodeStr, 16);
						device.setPower(power);
						device.setMode(mode);
						device.setFanSpeed(fanSpeed);
						device.setTargetTemp(targetTemp);
						device.setTemp(currentTemp);
						device.setRuntime(runtime);
						device.setFilterLife(filterLife);
						device.setFilterTime(filterTime);
						device.setUvState(uvActive);
						device.setIonState(ionState);
						device.setErrorCode(errorCode);
					} 
				} 
				break;
			case 0x06:
				//设置定时
				if(bodyByte.length > 1) {
					Log.e("ReceivedDataParser", "设置红外定时udp收到回复" + ByteUtils.toHexString(Arrays.copyOfRange(bodyByte, 1, 4)));
				}
				break;
			case 0x07: 
				//红外定时查询
				Log.e("ReceivedDataParser", "--------------->UDP收到定时查询返回的数据");
				parseTimerList(bodyByte, device);
				break;
			// The timer-delete reply is only logged.
			case 0x08: {
				Log.e("----------------->删除红外查询UDP返回的数据", ByteUtils.toHexString(bodyByte[1]));
				break;
			}
			case 0x0E:
				//query
				if(bodyByte.length > 2) {
					String filterLifeStr = ByteUtils.toHexString(bodyByte[1]);
					if(filterLifeStr != null) {
						device.setFilterLife(Integer.parseInt(filterLifeStr, 16));
					}
					String signalStr = ByteUtils.toHexString(bodyByte[2]);
					int signal = Integer.parseInt(signalStr, 16);
					device.setSignal(signal);
				}
				break;
			case 0x11:
				//智能模式的开启和关闭指数
				if(bodyByte.length > 2) {
					int openIndex = Integer.parseInt(ByteUtils.toHexString(bodyByte[1]), 16);
					int closeIndex = Integer.parseInt(ByteUtils.toHexString(bodyByte[2]), 16);
					device.setOpenIndex(openIndex);
					device.setCloseIndex(closeIndex);
				}
				break;
			case 0x12:
				break;
			case 35://0x23
				// The discovery answer is applied only while the device is not linked. Model,
				// serial number and device type come from actByte positions 3, 4..5 and 6, and the
				// IPv4 address from arguments 1..4.
				if(bodyByte.length > 5) {
					Log.d("ReceivedDataParser", "0x23收到回复:");
					if(!device.isLinked()) {
						byte modelByte = actByte[3];
						byte[] serialNumberByte = Arrays.copyOfRange(actByte, 4, 6);
						byte deviceTypeByte = actByte[6];
						byte[] ipAddressByte = Arrays.copyOfRange(bodyByte, 1, 5);
						String ipStr = IpAddressCodec.toIpString(ipAddressByte);
						device.setReachable(true);
						device.setIpAddress(ipStr);
						String deviceTypeStr = ByteUtils.toHexString(deviceTypeByte);
						device.setDeviceType(deviceTypeStr);
						String modelStr = ByteUtils.toHexString(modelByte);
						device.setModel(modelStr);
						String serialNumberStr = ByteUtils.toHexString(serialNumberByte);
						device.setSerialNumber(serialNumberStr);
						// The device is added to DeviceManager and seachSuccess set only when its
						// bind state is 1. Otherwise the filled-in Device is returned but stays
						// unregistered.
						if(device.getBindState() == 1) {
							device.setProductName("示例空气净化器");
							dm.addDevice(device);
							seachSuccess = true;
						}
					}
				}
				break;
			case (byte) 97: //0x61
				//心跳命令
				if(bodyByte.length >= 3) {
					Log.e("ReceivedDataParser", "发送到设备的心跳包");
					device.setQueryInterval(ByteUtils.bytesToShort(Arrays.copyOfRange(bodyByte, 1, 3)));
					device.setReachable(true);
				}
				break;
			// The firmware-upgrade result is only logged.
			case (byte)0x65: {
				//升级固件的返回
				Log.e("更新固件的返回", "result" + ByteUtils.toHexString(bodyByte[1]));
				break;
			}
			default:
				break;
			}
			// seachSuccess is true only for a 0x23 reply that registered a device.
			dataMap.put("cmdType", cmd);
			dataMap.put("device", device);
			dataMap.put("seachSuccess", seachSuccess);
			return dataMap;
		} else {
			return null;
		}
	}
	
	/**
	 * The device gets a new empty timer list before parsing, so a malformed reply clears all
	 * timers instead of keeping old ones. A valid reply is the command byte followed by whole
	 * 5-byte records: id, flag, hour, minute, switch state. Example: an 11-byte body passes (10 %
	 * 5 == 0) and holds two records.
	 */
	private static void parseTimerList(byte[] bodyByte, Device device) {
		if(device != null) {
			List<TimeSwitcher> timerList = new ArrayList<TimeSwitcher>();
			device.setTimerList(timerList);
			Log.d("TAG", "查询定时返回的数据：" + ByteUtils.toHexString(bodyByte));
			if((bodyByte.length - 1) % 5 != 0 || bodyByte.length < 5) {
				//收到的不是查询返回的指令，或者个数不对
			} else { //收到的是查询返回的指令
				bodyByte = Arrays.copyOfRange(bodyByte, 1, bodyByte.length);
				int num = bodyByte.length / 5;
				for(int i = 0; i < num; i++) {
					byte[] dataArray = Arrays.copyOfRange(bodyByte, i*5, (i+1)*5);
					//int编号
					String numStr = ByteUtils.toHexString(dataArray[0]);
					//定时标志位
					String flagStr = ByteUtils.toHexString(dataArray[1]);
					//小时
					String hourStr = ByteUtils.toHexString(dataArray[2]);
					//分钟
					String minuteStr = ByteUtils.toHexString(dataArray[3]);
					//开关
					String isOpenStr = ByteUtils.toHexString(dataArray[4]);
					Log.i("----------->定时查询返回数据", "num1" + numStr + "flag1" + flagStr + "hour1" + hourStr + "minute1" + minuteStr + "isOpen1" + isOpenStr);
					byte flag = dataArray[1];
					// Bit 7 of the flag byte is the enabled marker; the full flag byte also goes
					// to ScheduleUtil.toTimeSwitcher with hour and minute.
					boolean isEnabled = ByteUtils.testBit(flag, 7);
					byte zero = 0;
					byte hour = 24;
					byte minute = 60;
					byte switchId = 20;
					// A record is dropped when its hour is outside 0..24, its minute outside 0..60
					// or its id above 20. Bytes are signed, so any hour or minute byte from 0x80
					// up counts as negative and fails.
					if(dataArray[2] >= zero && dataArray[2] <= hour && dataArray[3] >= zero
							&& dataArray[3] <= minute && dataArray[0] <= switchId) {
						TimeSwitcher timeSwitcher = ScheduleUtil.toTimeSwitcher(dataArray[1], dataArray[2], dataArray[3]);
						timeSwitcher.setId(dataArray[0]);
						if (isEnabled) {
							timeSwitcher.setEnabled(1);
						} else {
							timeSwitcher.setEnabled(0);
						}
						// A switch byte of 0xFF sets open to 1; any other value sets 0.
						if (dataArray[4] == (byte) 0xFF) {
							timeSwitcher.setOpen(1);
						} else {
							timeSwitcher.setOpen(0);
						}
						timerList.add(timeSwitcher);
					}
				}
			}
		}
	}

}
