package com.pelralia.bolai.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralia.bolai.domain.Device;

/**
 * 接收来自各个界面的消息，按设备在线方式转发给本地或服务器处理线程
 */
class ServiceMessageHandler extends Handler {

	final NetworkService service;

	ServiceMessageHandler(NetworkService service){
		// super() binds to the looper of the constructing thread, which is the one creating the
		// service.
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg){
		int command = msg.what;
		switch (command) {

		case 1:
			// A client registered twice receives each broadcast twice. Command 2 removes one
			// registration.
			service.replyClients.add(msg.replyTo);
			break;

		case 2:
			service.replyClients.remove(msg.replyTo);
			break;

		case 4097:
			Bundle query = (Bundle)msg.obj;
			// Queries always go to the LAN thread, whatever the device state.
			Message m0 = service.localHandler.obtainMessage(4097, query);
			service.localHandler.sendMessage(m0);
			break;

		case 4101:
			String mac1 = (String)msg.obj;
			// When the device is neither locally nor remotely online, nothing is sent.
			Device lock = service.deviceRepository.findByAddress(mac1);
			if(lock != null && lock.isLocalOnline()){
				Message m1 = service.localHandler.obtainMessage(4101, lock);
				service.localHandler.sendMessage(m1);
			} else if(lock != null && lock.isRemoteOnline()){
				Message m1 = service.serverHandler.obtainMessage(4101, lock);
				service.serverHandler.sendMessage(m1);
			}
			break;

		case 4102:
			Bundle p2p = (Bundle)msg.obj;
			// The "item" device in the bundle decides the route. The whole bundle is forwarded,
			// and only the LAN route is supported.
			Device device = (Device)p2p.getParcelable("item");
			if(device.isLocalOnline()){
				Message m3 = service.localHandler.obtainMessage(4102, msg.obj);
				service.localHandler.sendMessage(m3);
			}
			break;

		case 4103:
			String macVersion = (String)msg.obj;
			Device versionDev = service.deviceRepository.findByAddress(macVersion);
			if(versionDev != null){
				Log.e("NetworkService", "\u83b7\u53d6\u56fa\u4ef6\u6700\u65b0\u7248\u672c\u53f7" + versionDev.getLatestFirmwareVersion());
				// Firmware version requests always go to the server thread.
				Message mVersion = service.serverHandler.obtainMessage(4103, versionDev);
				service.serverHandler.sendMessage(mVersion);
			}
			break;

		case 4104:
			String mac3 = (String)msg.obj;
			Device devData = service.deviceRepository.findByAddress(mac3);
			// Nothing is sent unless the device has sync data.
			if(devData != null && devData.getSyncData() != null){
				if(devData.isLocalOnline()){
					Message m4 = service.localHandler.obtainMessage(4104, devData);
					service.localHandler.sendMessage(m4);
					Log.e("NetworkService", "111111");
				} else if(devData.isRemoteOnline() && (devData.getSyncData() != null)){
					Message m4 = service.serverHandler.obtainMessage(4104, devData);
					service.serverHandler.sendMessage(m4);
				}
			}
			break;

		case 4113:
			// The bundle must hold "mac". The whole bundle, not the Device, is forwarded, and the
			// receiving thread looks the device up again.
			Bundle devSet = (Bundle)msg.obj;
			String mac4 = devSet.getString("mac");
			Device d4 = service.deviceRepository.findByAddress(mac4);
			if(d4 != null){
				if(d4.isLocalOnline()){
					Message m5 = service.localHandler.obtainMessage(4113, msg.obj);
					service.localHandler.sendMessage(m5);
				} else if(d4.isRemoteOnline()){
					Message m5 = service.serverHandler.obtainMessage(4113, msg.obj);
					service.serverHandler.sendMessage(m5);
				}
			}
			break;

		case 4114:
			Bundle devSwitcher = (Bundle)msg.obj;
			String mac5 = devSwitcher.getString("mac");
			Device d5 = service.deviceRepository.findByAddress(mac5);
			if(d5 != null){
				if(d5.isLocalOnline()){
					Message m6 = service.localHandler.obtainMessage(4114, msg.obj);
					service.localHandler.sendMessage(m6);
				} else if(d5.isRemoteOnline()){
					Message m6 = service.serverHandler.obtainMessage(4114, msg.obj);
					service.serverHandler.sendMessage(m6);
				}
			}
			break;

		case 4115:
			//丢弃尚未处理的同类消息
			service.mainHandler.removeMessages(4115);
			Bundle timerSync = (Bundle)msg.obj;
			String macTimerSync = timerSync.getString("mac");
			Device timerSyncDev = service.deviceRepository.findByAddress(macTimerSync);
			if(timerSyncDev != null){
				if(timerSyncDev.isLocalOnline()){
					Message m20 = service.localHandler.obtainMessage(4115, msg.obj);
					service.localHandler.sendMessage(m20);
				} else if(timerSyncDev.isRemoteOnline()){
					Message m20 = service.serverHandler.obtainMessage(4115, msg.obj);
					service.serverHandler.sendMessage(m20);
				}
			}
			break;

		case 4116:
			Bundle timerList = (Bundle)msg.obj;
			String macTimerList = timerList.getString("mac");
			Device timerListDev = service.deviceRepository.findByAddress(macTimerList);
			if(timerListDev != null){
				if(timerListDev.isLocalOnline()){
					Message m21 = service.localHandler.obtainMessage(4116, msg.obj);
					service.localHandler.sendMessage(m21);
				} else if(timerListDev.isRemoteOnline()){
					Message m21 = service.serverHandler.obtainMessage(4116, msg.obj);
					service.serverHandler.sendMessage(m21);
				}
			}
			break;

		case 4117:
			String mac6 = (String)msg.obj;
			Device deviceTime = service.deviceRepository.findByAddress(mac6);
			if(deviceTime != null){
				if(deviceTime.isLocalOnline()){
					Message m7 = service.localHandler.obtainMessage(4117, msg.obj);
					service.localHandler.sendMessage(m7);
				} else if(deviceTime.isRemoteOnline()){
					Message m7 = service.serverHandler.obtainMessage(4117, msg.obj);
					service.serverHandler.sendMessage(m7);
				}
			}
			break;

		case 4144:
			Bundle mode = (Bundle)msg.obj;
			String mac8 = mode.getString("mac");
			Device deviceMode = service.deviceRepository.findByAddress(mac8);
			if(deviceMode != null){
				if(deviceMode.isLocalOnline()){
					Message m8 = service.localHandler.obtainMessage(4144, msg.obj);
					service.localHandler.sendMessage(m8);
				} else if(deviceMode.isRemoteOnline()){
					Message m8 = service.serverHandler.obtainMessage(4144, msg.obj);
					service.serverHandler.sendMessage(m8);
				}
			}
			break;

		case 4145:
			Bundle sleep = (Bundle)msg.obj;
			String mac10 = sleep.getString("mac");
			Device deviceSleep = service.deviceRepository.findByAddress(mac10);
			if(deviceSleep != null){
				if(deviceSleep.isLocalOnline()){
					Message m10 = service.localHandler.obtainMessage(4145, msg.obj);
					service.localHandler.sendMessage(m10);
				} else if(deviceSleep.isRemoteOnline()){
					Message m10 = service.serverHandler.obtainMessage(4145, msg.obj);
					service.serverHandler.sendMessage(m10);
				}
			}
			break;

		case 4146:
			Bundle devShock = (Bundle)msg.obj;
			String mac12 = devShock.getString("mac");
			Device deviceShock = service.deviceRepository.findByAddress(mac12);
			if(deviceShock != null){
				if(deviceShock.isLocalOnline()){
					Message m12 = service.localHandler.obtainMessage(4146, msg.obj);
					service.localHandler.sendMessage(m12);
				} else if(deviceShock.isRemoteOnline()){
					Message m12 = service.serverHandler.obtainMessage(4146, msg.obj);
					service.serverHandler.sendMessage(m12);
				}
			}
			break;

		case 4147:
			Bundle locating = (Bundle)msg.obj;
			String mac13 = locating.getString("mac");
			Device lctDev = service.deviceRepository.findByAddress(mac13);
			if (lctDev != null) {
				if (lctDev.isLocalOnline()) {
					Message m13 = service.localHandler.obtainMessage(4147, msg.obj);
					service.localHandler.sendMessage(m13);
				} else if (lctDev.isRemoteOnline()) {
					Message m13 = service.serverHandler.obtainMessage(4147, msg.obj);
					service.serverHandler.sendMessage(m13);
				}
			}
			break;

		case 4148:
			Bundle aux2 = (Bundle)msg.obj;
			String mac15 = aux2.getString("mac");
			Device aux2Dev = service.deviceRepository.findByAddress(mac15);
			if (aux2Dev != null) {
				if (aux2Dev.isLocalOnline()) {
					Message m15 = service.localHandler.obtainMessage(4148, msg.obj);
					service.localHandler.sendMessage(m15);
				} else if (aux2Dev.isRemoteOnline()) {
					Message m15 = service.serverHandler.obtainMessage(4148, msg.obj);
					service.serverHandler.sendMessage(m15);
				}
			}
			break;

		case 4162:
			Bundle ultraviolet = (Bundle)msg.obj;
			String mac11 = ultraviolet.getString("mac");
			Device deviceUV = service.deviceRepository.findByAddress(mac11);
			if(deviceUV != null){
				if(deviceUV.isLocalOnline()){
					Message m11 = service.localHandler.obtainMessage(4162, msg.obj);
					service.localHandler.sendMessage(m11);
				} else if(deviceUV.isRemoteOnline()){
					Message m11 = service.serverHandler.obtainMessage(4162, msg.obj);
					service.serverHandler.sendMessage(m11);
				}
			}
			break;

		case 4163:
			Bundle fHeatingCold = (Bundle)msg.obj;
			String mac18 = fHeatingCold.getString("mac");
			Device fHeatingColdDev = service.deviceRepository.findByAddress(mac18);
			if (fHeatingColdDev != null) {
				if (fHeatingColdDev.isLocalOnline()) {
					Message m18 = service.localHandler.obtainMessage(4163, msg.obj);
					service.localHandler.sendMessage(m18);
				} else if (fHeatingColdDev.isRemoteOnline()) {
					Message m18 = service.serverHandler.obtainMessage(4163, msg.obj);
					service.serverHandler.sendMessage(m18);
				}
			}
			break;

		case 8193:
			// Both threads get 8193 so that each can start its receiver.
			service.localHandler.sendEmptyMessage(8193);
			service.serverHandler.sendEmptyMessage(8193);
			break;

		case 8195:
			// obj must be a non-null Boolean, because it is unboxed here.
			boolean refreshServer = (Boolean)msg.obj;
			Message m26 = service.localHandler.obtainMessage(8195, Boolean.valueOf(refreshServer));
			service.localHandler.sendMessage(m26);
			break;

		case 8200:
			// This cancels the pending repeat of the LAN query loop started by 4097.
			service.localHandler.removeMessages(4097);
			break;

		case 8209:
			// The server thread gets 8199 after 1.5 s, and a LAN search without server refresh
			// follows at 2 s.
			service.serverHandler.sendEmptyMessageDelayed(8199, 1500);
			service.localHandler.sendMessageDelayed(service.localHandler.obtainMessage(8195, Boolean.valueOf(false)), 2000);
			break;

		case 12289:
		case 12290:
		case 12291:
		case 12293:
		case 12294:
		case 12296:
		case 12297:
		case 12304:
		case 12305:
		case 12306:
			//转发给所有已注册的客户端
			service.broadcastToClients(command, msg.obj);
			break;

		case 65859:
			// Here obj is the MAC string itself, not a bundle.
			String mac19 = (String)msg.obj;
			Device setDevice = service.deviceRepository.findByAddress(mac19);
			if (setDevice != null) {
				if (setDevice.isLocalOnline()) {
					Message m19 = service.localHandler.obtainMessage(65859, msg.obj);
					service.localHandler.sendMessage(m19);
				} else if (setDevice.isRemoteOnline()) {
					Message m19 = service.serverHandler.obtainMessage(65859, msg.obj);
					service.serverHandler.sendMessage(m19);
				}
			}
			break;

		default:
			break;
		}
	}
}
