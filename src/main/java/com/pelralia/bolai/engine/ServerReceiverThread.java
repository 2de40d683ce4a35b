/*
 * Loops on a server TLS socket, decoding one packet per pass with
 * ReceivedDataParser.parseTcpResponse and turning each command code into Handler messages.
 * Screen-refresh codes go to the UI handler, and device and timer codes go to the service handler.
 * shutdown sets the stop flag and closes the socket, and the loop ends after the pass in progress.
 */
package com.pelralia.bolai.engine;

import android.os.Handler;
import android.util.Log;

import com.pelralia.bolai.domain.AppConfig;
import com.pelralia.bolai.domain.Device;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.SSLSocket;

public class ServerReceiverThread extends Thread {
	
	private SSLSocket socket;
	private boolean stopped;
	private Handler uiHandler;
	private Handler serviceHandler;

	public ServerReceiverThread(SSLSocket socket, Handler uiHandler, Handler serviceHandler) {
		this.socket = socket;
		this.uiHandler = uiHandler;
		this.serviceHandler = serviceHandler;
	}
	
	/**
	 * 关闭线程，停止接收服务器数据。
	 */
	public void shutdown() {
		// Closing the socket makes a pending read fail; parseTcpResponse then returns null, and
		// the loop sees the flag and exits.
		stopped = true;
		if(socket != null) {
			try {
				socket.close();
			} catch (IOException ex) {
				
			}
			socket = null;
		}
	}
	
	@Override
	public void run() {
		//每次循环解析一个数据包
		if(socket != null) {
			InputStream in = null;
			try {
				in = socket.getInputStream();
			} catch (IOException ex) {
				Log.e("ServerReceiverThread", ex.getMessage(), ex);
			}
			if(in != null) {
				while(!stopped) {
					AppConfig config = AppConfig.getInstance();
					Map dataMap = ReceivedDataParser.parseTcpResponse(in);
					// A null result means a read error or a short packet; it is skipped and the
					// loop reads again.
					if(dataMap != null) {
						Device device = (Device)dataMap.get("device");
						byte cmdType = (Byte)dataMap.get("cmdType");
						switch(cmdType) {
						case 0x02:
							uiHandler.sendEmptyMessage(12290);
							break;
						case (byte) 0x84:
							//查询设备在线离线状态（tcp）
							if(device != null) {
								// For 0x84, the service gets message 4101 with the device only
								// when it is online but not linked; for 0x85 below, any online
								// device qualifies.
								if(device.isOnline() && !device.isLinked()) {
									serviceHandler.sendMessage(serviceHandler.obtainMessage(4101, device));
								} 
							}
							uiHandler.sendEmptyMessage(12290);
							break;
						case (byte) 0x85:
							// 上传设备在线状态
							if(device != null) {
								if(device.isOnline()) {
									serviceHandler.sendMessage(serviceHandler.obtainMessage(4101, device));
								}
							}
							uiHandler.sendEmptyMessage(12290);
							break;
						case 0x01:
							if(device != null) {
								device.setPending(false);
							}
							uiHandler.sendEmptyMessage(12290);
							break;
						case 0x07:
							uiHandler.sendEmptyMessage(12291);
							break;
						case (byte) 0x61:
							//心跳包
							if(config.heartbeatSeconds > 0) {
								int delay = config.heartbeatSeconds * 1000;
								//重置延迟消息
								serviceHandler.removeMessages(4099);
								serviceHandler.sendEmptyMessageDelayed(4099, delay);
								serviceHandler.removeMessages(8199);
								serviceHandler.sendEmptyMessageDelayed(8199, (int)(delay * 1.5F));
							}
							break;
						case (byte) 0x86:
							//获取固件最新版本号
							if(device != null) {
								// The UI is told only when both versions are known and the current
								// one parses to a smaller float than the latest.
								if(device.getFirmwareVersion() != null && device.getLatestVersion() != null && Float.parseFloat(device.getFirmwareVersion()) < Float.parseFloat(device.getLatestVersion())) {
									uiHandler.sendEmptyMessage(12289);
								}
							}
							break;
						case (byte)0x05:
							uiHandler.sendEmptyMessage(12304);
							break;
						case (byte)0x0F:
							uiHandler.sendEmptyMessage(12304);
							break;
						case 0x0E:
							uiHandler.sendEmptyMessage(12305);
							break;
						}
					}
				}
			}
		}
		
	}
}
