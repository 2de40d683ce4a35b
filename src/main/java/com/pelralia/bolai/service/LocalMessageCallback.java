package com.pelralia.bolai.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralia.bolai.domain.AppConfig;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.engine.LocalReceiverThread;

import java.util.ArrayList;

/**
 * This runs on the "bolai_local" thread and sends LAN commands through the UDP sender. It always
 * returns true, so the handler's own handleMessage is never reached.
 */
class LocalMessageCallback implements Handler.Callback {
	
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
				// Clearing before re-posting keeps one pending query. A new 4097 restarts the 3 s
				// cycle instead of adding a second loop, and the cycle runs until 8200.
				service.localHandler.removeMessages(4097);
				service.deviceCommander.sendSearch(query);
				//每3秒重复发送一次
				service.localHandler.sendMessageDelayed(service.localHandler.obtainMessage(4097, query), 3000);
				break;

			case 4100:
				String macUnlock = (String)msg.obj;
				Device unlock = service.deviceRepository.findByAddress(macUnlock);
				if(unlock != null){
					service.deviceCommander.queryDeviceSettings(unlock);
				}
				break;
		
			case 4101:
				// The Device object comes from the main handler and is not looked up again.
				Device lock = (Device)msg.obj;
				service.deviceCommander.lockDevice(lock, false);
				break;

			case 4102:
				Bundle p2p = (Bundle)msg.obj;
				Device item = (Device)p2p.getParcelable("item");
				boolean toLock = p2p.getBoolean("toLock");
				service.deviceCommander.lockDevice(item, toLock);
				break;

			case 4104:
				Log.e("NetworkService", "2222");
				Device devData1 = (Device)msg.obj;
				if(devData1 != null){
					service.deviceCommander.updateFirmware(devData1);
				}
				break;

			case 4113:
				Bundle devSetting = (Bundle)msg.obj;
				String mac3 = devSetting.getString("mac");
				// The device is looked up by MAC on this thread, so a device removed in the
				// meantime is skipped.
				Device s30 = service.deviceRepository.findByAddress(mac3);
				boolean switchStatus = devSetting.getBoolean("switchStatus");
				if(s30 != null){
					service.deviceCommander.controlDeviceState(s30, switchStatus);
				}
				break;

			case 4114:
				Bundle devTimer = (Bundle)msg.obj;
				String mac4 = devTimer.getString("mac");
				Device s40 = service.deviceRepository.findByAddress(mac4);
				if(s40 != null){
					TimeSwitcher switcher = (TimeSwitcher)devTimer.getParcelable("time_switcher");
					// The full bundle is passed to sendInfraredTimer.
					service.deviceCommander.sendInfraredTimer(s40, devTimer);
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
				ArrayList switcherList = timerList.getParcelableArrayList("time_switcher_list");
				// Both the device and the timer list must be present before anything is sent.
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
				Bundle shock = (Bundle)msg.obj;
				String macShock = shock.getString("mac");
				Device shockDev = service.deviceRepository.findByAddress(macShock);
				if(shockDev != null){
					service.deviceCommander.setSmartMode(shockDev, shock);
				}
				break;

			case 4147:
				Bundle locating = (Bundle) msg.obj;
				String locatingMac = locating.getString("mac");
				Device locatingDev =  service.deviceRepository.findByAddress(locatingMac);
				if(locatingDev != null){
					service.deviceCommander.querySmartMode(locatingDev);
				}
				break;

			case 4148:
				Bundle aux2Heat = (Bundle) msg.obj;
				String aux2HeatMac = aux2Heat.getString("mac");
				Device aux2HeatDev =  service.deviceRepository.findByAddress(aux2HeatMac);
				if(aux2HeatDev != null){
					service.deviceCommander.setScreenBrightness(aux2HeatDev, aux2Heat);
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
				Bundle FHeatingCold = (Bundle) msg.obj;
				String fHeatingColdMac = FHeatingCold.getString("mac");
				Device fHeatingColdDev =  service.deviceRepository.findByAddress(fHeatingColdMac);
				if(fHeatingColdDev != null){
					service.deviceCommander.setChildLockTime(fHeatingColdDev,FHeatingCold);
				}
				break;

			case 8193:
				// A receiver is only started when there is none or the old one has died, so
				// repeated 8193 messages never put two readers on one socket.
				if((service.syncThread == null) || (!service.syncThread.isAlive())){
					service.syncThread = new LocalReceiverThread(service.deviceCommander.getSocket(), service.mainHandler, service.localHandler);
					service.syncThread.start();
				}
				break;

			case 8195:
				boolean refreshLan = ((Boolean)msg.obj).booleanValue();
				// The server handler is passed in so search results can reach the server thread.
				service.deviceCommander.searchLocalDevices(service.serverHandler, refreshLan);
				break;

			case 8197:
				Device found = (Device)msg.obj;
				if(found != null){
					if(found.isLocalOnline()){
						// A discovered device is only locked when it is reachable on the LAN.
						service.deviceCommander.lockDevice(found, false);
					}
					// Connect type 1 devices are bound on the server connection only when remote
					// access is enabled.
					if(found.getConnectType() == 1 && AppConfig.getInstance().remoteEnabled){
						service.connectionManager.refreshDevice(found);
					}
				}
				break;

			case 8214:
				String macStr1 = (String)msg.obj;
				Device d1 = service.deviceRepository.findByAddress(macStr1);
				if(d1 != null){
					// Both online flags are cleared before 12290 is broadcast, so clients
					// refreshing on it see the device offline.
					d1.setLocalOnline(false);
					d1.setRemoteOnline(false);
					service.mainHandler.sendEmptyMessage(12290);
					service.deviceCommander.deleteDevice(d1);
				}
				break;

			case 65859:
				String setFilterMac = (String) msg.obj;
				Device setFilterMacDev =  service.deviceRepository.findByAddress(setFilterMac);
				if(setFilterMacDev != null){
					service.deviceCommander.queryFilterLife(setFilterMacDev);
				}
				break;

			default:
				break;
		}
		return true;
	}
}
