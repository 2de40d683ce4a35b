/*
 * Runs on the looper that built mainHandler and routes each client command by msg.what. Device
 * commands resolve a MAC, given as a String obj or a Bundle "mac" value, through deviceRepository.
 * They go to localHandler when the device is locally online, otherwise to serverHandler when it is
 * remotely online, and are dropped when it is unknown or offline. The forwarded message keeps its
 * code and obj, except 4101, 4103 and 4104, which forward the resolved Device. Codes 1 and 2
 * maintain the reply list, and listed result codes are broadcast to every registered client.
 */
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
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg){
		int command = msg.what;
		switch (command) {

		case 1:
			// msg.replyTo is added as sent. A client that registers twice is stored twice and gets
			// each broadcast twice, and one code 2 removes only the first copy because
			// ArrayList.remove(Object) drops a single match.
			service.replyClients.add(msg.replyTo);
			break;

		case 2:
			service.replyClients.remove(msg.replyTo);
			break;

		case 4097:
			Bundle query = (Bundle)msg.obj;
			// Searches go to the local thread regardless of any device's state, and the repeating
			// resend starts there.
			service.localHandler.sendMessage(service.localHandler.obtainMessage(4097, query));
			break;

		case 4101:
			String macLock = (String)msg.obj;
			Device lock = service.deviceRepository.findByAddress(macLock);
			// The MAC string is replaced by the resolved Device before forwarding, which is the
			// payload LocalMessageCallback reads for 4101.
			if(lock != null && lock.isLocalOnline()){
				service.localHandler.sendMessage(service.localHandler.obtainMessage(4101, lock));
			} else if(lock != null && lock.isRemoteOnline()){
				service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4101, lock));
			}
			break;

		case 4102:
			Bundle lockRequest = (Bundle)msg.obj;
			Device device = (Device)lockRequest.getParcelable("item");
			// Only a locally online device is handled, with no server fallback, and the Device is
			// read from the Bundle instead of the repository.
			if(device.isLocalOnline()){
				service.localHandler.sendMessage(service.localHandler.obtainMessage(4102, msg.obj));
			}
			break;

		case 4103:
			String macVersion = (String)msg.obj;
			Device versionDev = service.deviceRepository.findByAddress(macVersion);
			if(versionDev != null){
				Log.e("NetworkService", "\u83b7\u53d6\u56fa\u4ef6\u6700\u65b0\u7248\u672c\u53f7" + versionDev.getLatestVersion());
				// Version queries for a known device go to the server thread whether the device is
				// local or remote.
				service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4103, versionDev));
			}
			break;

		case 4104:
			String macFirmware = (String)msg.obj;
			Device devData = service.deviceRepository.findByAddress(macFirmware);
			// Nothing is sent unless the device has sync data, and the Device itself, not its MAC,
			// is forwarded.
			if(devData != null && devData.getSyncData() != null){
				if(devData.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4104, devData));
					Log.e("NetworkService", "111111");
				} else if(devData.isRemoteOnline() && (devData.getSyncData() != null)){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4104, devData));
				}
			}
			break;

		// From here on, the whole Bundle is forwarded, so the receiving thread reads the same keys
		// again.
		case 4113:
			Bundle devSet = (Bundle)msg.obj;
			String macSwitch = devSet.getString("mac");
			Device switchDev = service.deviceRepository.findByAddress(macSwitch);
			if(switchDev != null){
				if(switchDev.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4113, msg.obj));
				} else if(switchDev.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4113, msg.obj));
				}
			}
			break;

		case 4114:
			Bundle devSwitcher = (Bundle)msg.obj;
			String macTimer = devSwitcher.getString("mac");
			Device timerDev = service.deviceRepository.findByAddress(macTimer);
			if(timerDev != null){
				if(timerDev.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4114, msg.obj));
				} else if(timerDev.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4114, msg.obj));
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
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4115, msg.obj));
				} else if(timerSyncDev.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4115, msg.obj));
				}
			}
			break;

		case 4116:
			Bundle timerList = (Bundle)msg.obj;
			String macTimerList = timerList.getString("mac");
			Device timerListDev = service.deviceRepository.findByAddress(macTimerList);
			if(timerListDev != null){
				if(timerListDev.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4116, msg.obj));
				} else if(timerListDev.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4116, msg.obj));
				}
			}
			break;

		case 4117:
			// 4117 takes a bare MAC string, not a Bundle.
			String macStatus = (String)msg.obj;
			Device deviceTime = service.deviceRepository.findByAddress(macStatus);
			if(deviceTime != null){
				if(deviceTime.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4117, msg.obj));
				} else if(deviceTime.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4117, msg.obj));
				}
			}
			break;

		case 4144:
			Bundle mode = (Bundle)msg.obj;
			String macMode = mode.getString("mac");
			Device deviceMode = service.deviceRepository.findByAddress(macMode);
			if(deviceMode != null){
				if(deviceMode.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4144, msg.obj));
				} else if(deviceMode.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4144, msg.obj));
				}
			}
			break;

		case 4145:
			Bundle sleep = (Bundle)msg.obj;
			String macSleep = sleep.getString("mac");
			Device deviceSleep = service.deviceRepository.findByAddress(macSleep);
			if(deviceSleep != null){
				if(deviceSleep.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4145, msg.obj));
				} else if(deviceSleep.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4145, msg.obj));
				}
			}
			break;

		case 4146:
			Bundle smartMode = (Bundle)msg.obj;
			String macSmartMode = smartMode.getString("mac");
			Device smartModeDev = service.deviceRepository.findByAddress(macSmartMode);
			if(smartModeDev != null){
				if(smartModeDev.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4146, msg.obj));
				} else if(smartModeDev.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4146, msg.obj));
				}
			}
			break;

		case 4147:
			Bundle smartModeQuery = (Bundle)msg.obj;
			String macSmartModeQuery = smartModeQuery.getString("mac");
			Device smartModeQueryDev = service.deviceRepository.findByAddress(macSmartModeQuery);
			if (smartModeQueryDev != null) {
				if (smartModeQueryDev.isLocalOnline()) {
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4147, msg.obj));
				} else if (smartModeQueryDev.isRemoteOnline()) {
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4147, msg.obj));
				}
			}
			break;

		case 4148:
			Bundle brightness = (Bundle)msg.obj;
			String macBrightness = brightness.getString("mac");
			Device brightnessDev = service.deviceRepository.findByAddress(macBrightness);
			if (brightnessDev != null) {
				if (brightnessDev.isLocalOnline()) {
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4148, msg.obj));
				} else if (brightnessDev.isRemoteOnline()) {
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4148, msg.obj));
				}
			}
			break;

		case 4162:
			Bundle ultraviolet = (Bundle)msg.obj;
			String macUv = ultraviolet.getString("mac");
			Device deviceUV = service.deviceRepository.findByAddress(macUv);
			if(deviceUV != null){
				if(deviceUV.isLocalOnline()){
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4162, msg.obj));
				} else if(deviceUV.isRemoteOnline()){
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4162, msg.obj));
				}
			}
			break;

		case 4163:
			Bundle childLock = (Bundle)msg.obj;
			String macChildLock = childLock.getString("mac");
			Device childLockDev = service.deviceRepository.findByAddress(macChildLock);
			if (childLockDev != null) {
				if (childLockDev.isLocalOnline()) {
					service.localHandler.sendMessage(service.localHandler.obtainMessage(4163, msg.obj));
				} else if (childLockDev.isRemoteOnline()) {
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4163, msg.obj));
				}
			}
			break;

		case 8193:
			// Both threads get the start signal, so the local side creates its receiver thread if
			// one is not running.
			service.localHandler.sendEmptyMessage(8193);
			service.serverHandler.sendEmptyMessage(8193);
			break;

		case 8195:
			// The client's flag is passed to the local search unchanged.
			boolean skipServerQuery = (Boolean)msg.obj;
			service.localHandler.sendMessage(service.localHandler.obtainMessage(8195, Boolean.valueOf(skipServerQuery)));
			break;

		case 8200:
			// Cancels the pending resend of a 4097 search, which stops the repeating LAN search.
			service.localHandler.removeMessages(4097);
			break;

		case 8209:
			// The server thread gets 8199 after 1.5 s, and a LAN search with a server query
			// follows at 2 s.
			service.serverHandler.sendEmptyMessageDelayed(8199, 1500);
			service.localHandler.sendMessageDelayed(service.localHandler.obtainMessage(8195, Boolean.valueOf(false)), 2000);
			break;

		// Result codes from the worker threads. A client receives them only if it registered with
		// code 1 before the message is handled here, and obj is passed on unchanged.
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
			String macFilter = (String)msg.obj;
			Device setDevice = service.deviceRepository.findByAddress(macFilter);
			if (setDevice != null) {
				// Same local-first routing as the other device commands, with the MAC string as
				// the payload.
				if (setDevice.isLocalOnline()) {
					service.localHandler.sendMessage(service.localHandler.obtainMessage(65859, msg.obj));
				} else if (setDevice.isRemoteOnline()) {
					service.serverHandler.sendMessage(service.serverHandler.obtainMessage(65859, msg.obj));
				}
			}
			break;

		// Codes not listed are ignored without a reply.
		default:
			break;
		}
	}
}
