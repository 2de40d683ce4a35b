/*
 * Maps message codes to calls on the network service's connection manager, so all server traffic
 * runs in the order messages are queued on the server handler. Connection codes reconnect, restart
 * the receiver and query every known device. Device codes look the device up by address and
 * forward one command, with values taken from the message's Bundle. Follow-ups go only to the
 * server handler and the main handler, as plain code numbers.
 */
package com.pelralia.bolai.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * This runs on the "bolai_server" thread: it connects to the server through the TCP client, keeps
 * the session alive, and sends the device commands of devices reachable only through the server.
 * It always returns true, so the handler's own handleMessage is never reached.
 */
class ServerMessageCallback implements Handler.Callback {

	final NetworkService service;

	ServerMessageCallback(NetworkService service) {
		this.service = service;
	}

	/**
	 * msg.obj must be either a Bundle holding the address under "mac" or the address String
	 * itself; any other type fails the cast.
	 */
	private Device device(Message msg) {
		Object key = msg.obj instanceof Bundle ? ((Bundle) msg.obj).getString("mac") : msg.obj;
		return service.deviceRepository.findByAddress((String) key);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 8193:
				// The dispatcher names the work server, then 4098 follows.
				service.connectionManager.connect(service.serverHandler);
				break;

			case 4098:
				// Logs in on the work server; on success 8194 and 8196 follow.
				service.connectionManager.reconnect(service.serverHandler);
				break;

			case 8194:
				service.restartServerReceiver();
				service.mainHandler.sendEmptyMessage(12293);
				break;

			case 8196:
				// Every device in the repository gets its own online-state query, one call per
				// device in list order.
				List devices = service.deviceRepository.getDevices();
				for (Object d : devices) {
					service.connectionManager.queryOnlineState((Device) d);
				}
				break;

			case 4099:
				service.connectionManager.requestDeviceList();
				break;

			case 8199:
				// No heartbeat reply in time: the session is gone, so start over.
				service.serverHandler.removeMessages(4099);
				service.connectionManager.disconnect();
				service.mainHandler.sendEmptyMessage(12294);
				service.serverHandler.sendEmptyMessage(8193);
				break;

			case 4101:
				service.connectionManager.refreshDevice((Device) msg.obj);
				break;

			case 4103:
				service.connectionManager.queryFirmwareVersion((Device) msg.obj);
				break;

			case 4104:
				service.connectionManager.updateFirmware((Device) msg.obj);
				break;

			case 4113:
				// Cases that combine device(msg) with Bundle reads need msg.obj to be a Bundle
				// holding "mac" plus the case's own key, such as "switchStatus" here.
				service.connectionManager.setDeviceState(device(msg), ((Bundle) msg.obj).getBoolean("switchStatus"));
				break;

			case 4114:
				service.connectionManager.setInfraredTimer(device(msg), (Bundle) msg.obj);
				break;

			case 4115:
				service.connectionManager.queryInfraredTimer(device(msg));
				break;

			case 4116:
				ArrayList<TimeSwitcher> timers = ((Bundle) msg.obj).getParcelableArrayList("time_switcher_list");
				// A Bundle without "time_switcher_list" gives null, and then no delete is sent.
				if (timers != null) {
					service.connectionManager.deleteTimers(device(msg), timers);
				}
				break;

			case 4117:
				service.connectionManager.queryDeviceState(device(msg));
				break;

			case 4144:
				service.connectionManager.setControlMode(device(msg), ((Bundle) msg.obj).getInt("modeIndex"));
				break;

			case 4145:
				service.connectionManager.setSleepMode(device(msg), ((Bundle) msg.obj).getBoolean("sleepSwitch"));
				break;

			case 4146:
				service.connectionManager.setSmartMode(device(msg), (Bundle) msg.obj);
				break;

			case 4147:
				service.connectionManager.querySmartMode(device(msg));
				break;

			case 4148:
				service.connectionManager.setScreenBrightness(device(msg), (Bundle) msg.obj);
				break;

			case 4162:
				service.connectionManager.setUvLight(device(msg), ((Bundle) msg.obj).getBoolean("uvSwitch"));
				break;

			case 4163:
				service.connectionManager.setChildLockTime(device(msg), (Bundle) msg.obj);
				break;

			case 65859:
				service.connectionManager.queryFilter(device(msg));
				break;

			default:
				break;
		}
		// Returning true for every code, known or not, marks each message as handled.
		return true;
	}
}
