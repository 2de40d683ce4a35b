/*
 * Keeps one TLS connection to a working server and turns device actions into command packets sent
 * over it. connect sends a fixed dispatcher address a request built from the AppConfig MAC and
 * hands the reply to ReceivedDataParser. reconnect then opens the long-lived socket to the
 * AppConfig host and port and sends a credentials packet. If AppConfig reports loggedIn
 * afterwards, it pushes the device list request and the state commands. Every command method
 * builds its bytes with CommandBuilder and writes them through send, which drops packets silently
 * when no open socket exists.
 */
package com.pelralia.bolai.engine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.domain.AppConfig;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.droid.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@SuppressLint("NewApi")
public class TcpClient {

	private static TcpClient instance = null;
	private MyApplication app;
	/**
	 * This socket is static and is also returned by getSocket. reconnect replaces it and
	 * disconnect sets it to null, while the stream fields are set only by reconnect.
	 */
	private static SSLSocket tcpSocket;
	private AppConfig settings;
	private OutputStream outputStream;
	private InputStream inputStream;

	/**
	 * Overwrites AppConfig.macAddress with a fixed value, which connect and reconnect then use to
	 * build their packets.
	 */
	private TcpClient() {
		app = MyApplication.getInstance();
		settings = AppConfig.getInstance();
		settings.macAddress = "FFFFFFFFFFFF";
	}

	public static TcpClient getInstance() {
		if (instance == null) {
			instance = new TcpClient();
		}
		return instance;
	}

	/**
	 * Writes and flushes the whole packet only when the socket exists, is open and connected, the
	 * stream is set and commands is non-empty. Otherwise the packet is dropped, and write errors
	 * are only logged, so callers never learn whether it went out.
	 */
	private void send(byte[] commands) {
		if ((tcpSocket != null) && (!tcpSocket.isClosed())
				&& tcpSocket.isConnected() && (outputStream != null)
				&& (!ByteUtils.isEmpty(commands))) {
			try {
				outputStream.write(commands);
				outputStream.flush();
			} catch (IOException io) {
				Log.e("TcpClient", io.getMessage(), io);
			}
		}
	}

	/**
	 * Opens a short-lived socket with a 3000 ms connect timeout, sends the address request and
	 * parses one response, then always closes the socket in finally. Message 4098 goes to the
	 * handler only if AppConfig holds a host and a non-zero port after the parse.
	 */
	public void connect(Handler handler) {
		SSLSocket socket = null;
		SSLContext sslContext;
		try {
			sslContext = (new SslContextFactory()).createSslContext();
			SSLSocketFactory factory = sslContext.getSocketFactory();
			socket = (SSLSocket) factory.createSocket();
			socket.connect(new InetSocketAddress("server.example", 19591), 3000);
			// The dispatcher's socket is closed below, so its streams stay local and the working
			// connection's streams are kept.
			InputStream inputStream = socket.getInputStream();
			OutputStream outputStream = socket.getOutputStream();
			byte[] sendPacket = CommandBuilder
					.buildServerAddressRequest(settings.macAddress);
			Log.d("TcpClient",
					"------------->请求连接到工作服务器发送的数据"
							+ ByteUtils.toHexString(sendPacket));
			outputStream.write(sendPacket);
			outputStream.flush();
			ReceivedDataParser.parseTcpResponse(inputStream);
			// 已有工作服务器地址时通知
			if ((settings.host != null) && (settings.port != 0)) {
				handler.sendEmptyMessage(4098);
			}
		} catch (IOException ex) {
			Log.e("TcpClient", "asdfghjk" + ex.getMessage(), ex);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ex) {
					 
				}
			}
		}
	}

	/**
	 * Like most command methods, this sends nothing unless the device is non-null and AppConfig
	 * reports loggedIn.
	 */
	public void queryOnlineState(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder
					.buildOnlineQueryCommand(device);
			send(commands);
		}
	}

	public void setControlMode(Device device, int brightness) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder
					.buildLevelCommand(device, brightness);
			Log.e("TcpClient",
					"--------------->控制设备模式发送的命令"
							+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * 设置红外定时
	 */
	public void setInfraredTimer(Device device, Bundle data) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder
					.buildTimerCommand(device, data);
			Log.e("TcpClient", "设置红外定时发送的数据" + ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * 删除定时
	 */
	public void deleteTimers(Device device, ArrayList<TimeSwitcher> list) {
		if ((device != null) && (settings.loggedIn)) {
			// Exactly ten timers are cleared with one delete-all command. Any other count sends
			// one delete per timer, using its id cast to a byte, so three timers give three
			// packets.
			if (list.size() == 10) {
				byte[] commands = CommandBuilder.buildAllTimersDeleteCommand(device);
				send(commands);
			} else {
				for (TimeSwitcher ts : list) {
					byte[] commands = CommandBuilder.buildTimerDeleteCommand(device,
							(byte) ts.getId());
					send(commands);
					Log.e("TcpClient",
							"------------>删除定时TCP发送的数据"
									+ ByteUtils.toHexString(commands));
				}
			}
		}
	}

	/*
	 * 设置睡眠命令
	 */
	public void setSleepMode(Device device, boolean on) {
		// This method checks only the device, not loggedIn, so it relies on the socket check in
		// send alone. The same holds for screen brightness, UV light, smart mode, refreshDevice
		// and querySmartMode.
		if (device != null) {
			byte[] commands = CommandBuilder.buildSleepCommand(device,
					on);
			Log.e("TcpClient", "--------------->设置睡眠模式发送的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * Sends one relay command, built with the flag true, for every device DeviceManager holds. An
	 * empty list sends nothing.
	 */
	public void syncDeviceStates() {
		if (settings.loggedIn) {
			List<Device> list = DeviceManager.getInstance().getDevices();
			for (Device device : list) {
				byte[] commands = CommandBuilder.buildRelayCommand(
						device, true);
				send(commands);
			}
		}
	}

	/**
	 * Closes any previous socket first so only one working connection exists. It then connects to
	 * the AppConfig host and port with a 4000 ms timeout, and turns off Nagle's algorithm so small
	 * command packets go out at once.
	 */
	public void reconnect(Handler handler) {
		disconnect();
		try {
			SSLContext sslContext = (new SslContextFactory())
					.createSslContext();
			SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			tcpSocket = (SSLSocket) sslSocketFactory.createSocket();
			tcpSocket.setTcpNoDelay(true);
			tcpSocket.connect(
					new InetSocketAddress(settings.host, settings.port), 4000);
			inputStream = tcpSocket.getInputStream();
			outputStream = tcpSocket.getOutputStream();
			byte[] sendPacket = CommandBuilder
					.buildCredentialsByAddress(settings.macAddress);
			outputStream.write(sendPacket);
			outputStream.flush();
			ReceivedDataParser.parseTcpResponse(inputStream);
			// After the credentials reply is parsed, loggedIn decides the rest. Message 8193 is
			// removed, 8194 and 8198 are sent, and 8196 follows one second later. The device list
			// request, switch, relay and delay commands then go out in that order. Any exception
			// is only logged.
			if (settings.loggedIn) {
				handler.removeMessages(8193);
				handler.sendEmptyMessage(8194);
				handler.sendEmptyMessage(8198);
				handler.sendEmptyMessageDelayed(8196, 1000);
				requestDeviceList();
				sendInitialStates();
				syncDeviceStates();
				syncSchedules(); 
			}
		} catch (Exception ex) {
			Log.e("test", "连接工作服务器：newException1" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/*
	 * 查询设备状态
	 */
	public void queryDeviceState(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildStatusQueryCommand(device);
			Log.e("TcpClient", "--------------->查询设备状态发送的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * 设置屏幕亮度
	 */
	public void setScreenBrightness(Device device, Bundle data) {
		if (device != null) {
			byte[] commands = CommandBuilder.buildBrightnessCommand(
					device, data);
			Log.e("TcpClient", "-------------->设置屏幕亮度发送的数据"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/*
	 * 设置UV灯
	 */
	public void setUvLight(Device device, boolean on) {
		if (device != null) {
			byte[] commands = CommandBuilder.buildUvLightCommand(device,
					on);
			Log.e("TcpClient", "--------------->设置UV灯状态发送的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * Sends one delay command per known device, built with the flag true; reconnect calls this
	 * last.
	 */
	public void syncSchedules() {
		if (settings.loggedIn) {
			List<Device> list = DeviceManager.getInstance().getDevices();
			for (Device device : list) {
				byte[] commands = CommandBuilder.buildDelayCommand(
						device, true);
				send(commands);
			}
		}
	}

	/*
	 * 查询滤网
	 */
	public void queryFilter(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildFilterQueryCommand(device);
			Log.e("TcpClient", "--------------->查询滤网寿命发送的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	public void setChildLockTime(Device device, Bundle data) {
		if ((device != null) && (settings.loggedIn)) {
			send(CommandBuilder.buildChildLockCommand(device, data));
		}
	}

	/*
	 * 设置智能模式
	 */
	public void setSmartMode(Device device, Bundle data) {
		if (device != null) {
			byte[] commands = CommandBuilder.buildThresholdCommand(
					device, data);
			Log.e("TcpClient", "------------>设置智能模式发送的数据"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/*
	 * 控制设备状态
	 */
	public void setDeviceState(Device device, boolean on) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildPowerCommand(device, on);
			Log.e("TcpClient", "--------------->控制设备状态发送的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * Sends one switch command per known device, built with the flag true. refreshDevice sends the
	 * same command for a single device without the login check.
	 */
	public void sendInitialStates() {
		if (settings.loggedIn) {
			List<Device> list = DeviceManager.getInstance().getDevices();
			for (Device device : list) {
				byte[] commands = CommandBuilder.buildSwitchCommand(
						device, true);
				Log.e("TcpClient", ByteUtils.toHexString(commands));
				send(commands);
			}
		}
	}

	/**
	 * 查询红外定时
	 */
	public void queryInfraredTimer(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildTimerQueryCommand(device);
			Log.e("TcpClient", "--------------->查询红外定时发送的数据"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	public void requestDeviceList() {
		if (settings.loggedIn) {
			byte[] commands = CommandBuilder
					.buildQueryByAddress(settings.macAddress);
			send(commands);
		}
	}

	/*
	 * 查询固件版本号
	 */
	public void queryFirmwareVersion(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildFirmwareVersionQueryCommand(device);
			Log.e("TcpClient", "------------>查询新的固件版本号发送过的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * 断开Tcp链接
	 */
	public void disconnect() {
		// Only the socket is closed and cleared. The stream fields keep their old values, but send
		// refuses to write once tcpSocket is null.
		if (tcpSocket != null) {
			try {
				tcpSocket.close();
			} catch (IOException ex) {
				 
			}
			tcpSocket = null;
		}
	}

	/*
	 * 更新固件
	 */
	public void updateFirmware(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildFirmwareUpdateCommand(device);
			Log.e("TcpClient", "--------------->更新固件发送的命令"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

	/**
	 * Returns null until reconnect first creates a socket, and again after disconnect. If
	 * reconnect failed after creating the socket, the one returned may be unconnected.
	 */
	public SSLSocket getSocket() {
		return tcpSocket;
	}

	/**
	 * 查询模块信息
	 */
	public void queryModuleInfo(Device device) {
		if ((device != null) && (settings.loggedIn)) {
			byte[] commands = CommandBuilder.buildModuleInfoQueryCommand(device);
			Log.e("TcpClient", "--------------->查询模块信息"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}
	
	public void refreshDevice(Device device) {
		if (device != null) {
			byte[] commands = CommandBuilder.buildSwitchCommand(device, true);
			send(commands);
		}
	}

	/*
	 * 查询智能模式
	 */
	public void querySmartMode(Device device) {
		if (device != null) {
			byte[] commands = CommandBuilder.buildSmartModeQueryCommand(device);
			Log.e("TcpClient", "-------------->查询智能模式发送的数据"
					+ ByteUtils.toHexString(commands));
			send(commands);
		}
	}

}
