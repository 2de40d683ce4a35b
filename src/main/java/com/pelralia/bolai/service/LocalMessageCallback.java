/*
 * Executes device commands on the local HandlerThread of NetworkService, plus codes that manage
 * LAN search and the local receiver thread. Each case unpacks msg.obj in the shape its code
 * expects: a MAC string, a Bundle with a "mac" key, or a Device. It resolves a MAC through
 * deviceRepository and calls the matching deviceCommander method, and a MAC that resolves to no
 * device is dropped silently. Code 4097 re-posts itself to form a repeating search, and 8214
 * reports a lost device back to mainHandler.
 */
package com.pelralia.bolai.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralia.bolai.domain.AppConfig;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.LocalReceiverThread;

import java.util.ArrayList;

class LocalMessageCallback implements Handler.Callback {
	
	/**
	 * Owning service; its package-private fields give this callback the shared repository,
	 * commander, handlers and receiver thread.
	 */
	final NetworkService service;

	LocalMessageCallback(NetworkService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int command = msg.what;
		switch (command) {

			case 4097:
				Bundle query = (Bundle)msg.obj;
				// Removing any pending 4097 first keeps a single repeat chain. A new query cancels
				// the previous delayed resend and takes over, and code 8200 on the main handler
				// stops the chain the same way.
				service.localHandler.removeMessages(4097);
				service.deviceCommander.sendSearch(query);
				//每3秒重复发送一次
				service.localHandler.sendMessageDelayed(service.localHandler.obtainMessage(4097, query), 3000);
				break;

			case 4100:
				String macSettings = (String)msg.obj;
				Device settingsDev = service.deviceRepository.findByAddress(macSettings);
				if(settingsDev != null){
					service.deviceCommander.queryDeviceSettings(settingsDev);
				}
				break;
		
			case 4101:
				// Here msg.obj is already a Device because ServiceMessageHandler resolves the MAC
				// before forwarding; the lock call always passes false.
				Device lock = (Device)msg.obj;
				service.deviceCommander.lockDevice(lock, false);
				break;

			case 4102:
				Bundle lockRequest = (Bundle)msg.obj;
				// The sender must put the Device under "item" and the flag under "toLock"; a
				// missing toLock reads as false.
				Device item = (Device)lockRequest.getParcelable("item");
				boolean toLock = lockRequest.getBoolean("toLock");
				service.deviceCommander.lockDevice(item, toLock);
				break;

			case 4104:
				Log.e("NetworkService", "2222");
				Device firmwareDev = (Device)msg.obj;
				if(firmwareDev != null){
					service.deviceCommander.updateFirmware(firmwareDev);
				}
				break;

			case 4113:
				Bundle devSetting = (Bundle)msg.obj;
				String macSwitch = devSetting.getString("mac");
				Device switchDev = service.deviceRepository.findByAddress(macSwitch);
				boolean switchStatus = devSetting.getBoolean("switchStatus");
				if(switchDev != null){
					service.deviceCommander.controlDeviceState(switchDev, switchStatus);
				}
				break;

			case 4114:
				Bundle devTimer = (Bundle)msg.obj;
				String macTimer = devTimer.getString("mac");
				Device timerDev = service.deviceRepository.findByAddress(macTimer);
				if(timerDev != null){
					// The full bundle is passed to sendInfraredTimer.
					service.deviceCommander.sendInfraredTimer(timerDev, devTimer);
				}
				break;

			case 4115:
				Bundle timerSync = (Bundle)msg.obj;
				String macTimerSync = timerSync.getString("mac");
				Device timerSyncDev = service.deviceRepository.findByAddress(macTimerSync);
				if(timerSyncDev != null){
					service.deviceCommander.queryInfraredTimer(timerSyncDev);
				}
				break;

			case 4116:
				Bundle timerList = (Bundle)msg.obj;
				String macTimerList = timerList.getString("mac");
				Device timerListDev = service.deviceRepository.findByAddress(macTimerList);
				// The timer list is read as a raw ArrayList, and nothing is sent unless both the
				// device and the list are present.
				ArrayList switcherList = timerList.getParcelableArrayList("time_switcher_list");
				if(timerListDev != null && switcherList != null){
					service.deviceCommander.deleteTimers(timerListDev, switcherList);
				}
				break;
				
			case 4117:
				String macStr = (String)msg.obj;
				Device device = service.deviceRepository.findByAddress(macStr);
				if(device != null){
					service.deviceCommander.queryDeviceStatus(device);
				}
				break;

			case 4144:
				Bundle mode = (Bundle)msg.obj;
				String macMode = mode.getString("mac");
				Device modeDev = service.deviceRepository.findByAddress(macMode);
				int modeStatus = mode.getInt("modeIndex");
				if(modeDev != null){
					service.deviceCommander.setDeviceMode(modeDev, modeStatus);
				}
				break;

			case 4145:
				Bundle sleep = (Bundle)msg.obj;
				String macSleep = sleep.getString("mac");
				Device sleepDev = service.deviceRepository.findByAddress(macSleep);
				boolean sleepStatus = sleep.getBoolean("sleepSwitch");
				if(sleepDev != null){
					service.deviceCommander.setSleepMode(sleepDev, sleepStatus);
				}
				break;

			case 4146:
				Bundle smartMode = (Bundle)msg.obj;
				String macSmartMode = smartMode.getString("mac");
				Device smartModeDev = service.deviceRepository.findByAddress(macSmartMode);
				if(smartModeDev != null){
					service.deviceCommander.setSmartMode(smartModeDev, smartMode);
				}
				break;

			case 4147:
				Bundle smartModeQuery = (Bundle) msg.obj;
				String smartModeQueryMac = smartModeQuery.getString("mac");
				Device smartModeQueryDev =  service.deviceRepository.findByAddress(smartModeQueryMac);
				if(smartModeQueryDev != null){
					service.deviceCommander.querySmartMode(smartModeQueryDev);
				}
				break;

			case 4148:
				Bundle brightness = (Bundle) msg.obj;
				String brightnessMac = brightness.getString("mac");
				Device brightnessDev =  service.deviceRepository.findByAddress(brightnessMac);
				if(brightnessDev != null){
					service.deviceCommander.setScreenBrightness(brightnessDev, brightness);
				}
				break;

			case 4162:
				Bundle uv = (Bundle)msg.obj;
				String macUv = uv.getString("mac");
				Device uvDev = service.deviceRepository.findByAddress(macUv);
				boolean uvStatus = uv.getBoolean("uvSwitch");
				if(uvDev != null){
					service.deviceCommander.setUvLight(uvDev, uvStatus);
				}
				break;

			case 4163:
				Bundle childLock = (Bundle) msg.obj;
				String childLockMac = childLock.getString("mac");
				Device childLockDev =  service.deviceRepository.findByAddress(childLockMac);
				if(childLockDev != null){
					service.deviceCommander.setChildLockTime(childLockDev,childLock);
				}
				break;

			case 8193:
				// A receiver thread is created only when none exists or the previous one has
				// ended, so repeated 8193 messages do not start a second one. It reads from the
				// commander's socket and posts to both mainHandler and localHandler.
				if((service.localReceiver == null) || (!service.localReceiver.isAlive())){
					service.localReceiver = new LocalReceiverThread(service.deviceCommander.getSocket(), service.mainHandler, service.localHandler);
					service.localReceiver.start();
				}
				break;

			case 8195:
				// searchLocalDevices also receives serverHandler. ServiceMessageHandler sends
				// false here from code 8209 and passes a client's own value from code 8195.
				boolean skipServerQuery = ((Boolean)msg.obj).booleanValue();
				service.deviceCommander.searchLocalDevices(service.serverHandler, skipServerQuery);
				break;

			case 8197:
				Device found = (Device)msg.obj;
				if(found != null){
					// Both steps can run for one device. A locally online device gets
					// lockDevice(false), and if its connect mode is 1 and AppConfig has remote
					// access enabled, it is also refreshed through the TCP connection manager.
					if(found.isLocalOnline()){
						service.deviceCommander.lockDevice(found, false);
					}
					if(found.getConnectMode() == 1 && AppConfig.getInstance().remoteEnabled){
						service.connectionManager.refreshDevice(found);
					}
				}
				break;

			case 8214:
				String lostMac = (String)msg.obj;
				Device lostDev = service.deviceRepository.findByAddress(lostMac);
				if(lostDev != null){
					// Both online flags are cleared before 12290 is posted, so the device already
					// reads as offline when mainHandler broadcasts it. The message carries no
					// object, so clients receive 12290 with a null obj.
					lostDev.setLocalOnline(false);
					lostDev.setRemoteOnline(false);
					service.mainHandler.sendEmptyMessage(12290);
					service.deviceCommander.deleteDevice(lostDev);
				}
				break;

			case 65859:
				String filterMac = (String) msg.obj;
				Device filterDev =  service.deviceRepository.findByAddress(filterMac);
				if(filterDev != null){
					service.deviceCommander.queryFilterLife(filterDev);
				}
				break;

			default:
				break;
		}
		// Returning true for every code, including unknown ones, tells Handler the message was
		// consumed, so its own handleMessage is not invoked.
		return true;
	}
}
