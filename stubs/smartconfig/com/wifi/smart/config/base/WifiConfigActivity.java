/*
 * Stand-in for the Wi-Fi smart-config library, which can't be had: only the members that the app
 * calls. startConfig broadcasts "ssid\npassword" (UTF-8) on the Wi-Fi network to UDP port
 * CONFIG_PORT, where an unconfigured device listens, and reports the MAC that the device answers
 * with, or a time-out.
 */
package com.wifi.smart.config.base;

import android.app.Activity;
import android.net.DhcpInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public abstract class WifiConfigActivity extends Activity {

	public static final int CONFIG_PORT = 19531;
	static final int CONFIG_TIMEOUT = 60000;

	public TextView ssidText;
	public EditText passwordEdit;
	public CheckBox showPasswordCheck;
	public Button connectButton;
	public boolean configuring;
	public String configuringTip;
	public String configSuccessTip;
	public String wifiNotConnectedTip;

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateContent(savedInstanceState);
		if (ssidText != null) {
			ssidText.setText(getCurrentSsid().replace("\"", ""));
		}
	}

	protected abstract void onCreateContent(Bundle savedInstanceState);

	protected abstract void onConfigResult(ConfigResult result);

	protected void onConfigFailed() {
	}

	/** The SSID of the Wi-Fi network, or "" without one. */
	public String getCurrentSsid() {
		String ssid = new WifiHelper(this).getConnectionInfo().getSSID();
		return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid;
	}

	public void startConfig(final String ssid, final String password) {
		final DhcpInfo dhcp = new WifiHelper(this).getWifiManager().getDhcpInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ConfigResult result = send(dhcp, ssid + "\n" + password);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onConfigResult(result);
					}
				});
			}
		}).start();
	}

	private static ConfigResult send(DhcpInfo dhcp, String credentials) {
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] address = { (byte) broadcast, (byte) (broadcast >> 8), (byte) (broadcast >> 16), (byte) (broadcast >> 24) };
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.setSoTimeout(CONFIG_TIMEOUT);
			byte[] data = credentials.getBytes("UTF-8");
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByAddress(address), CONFIG_PORT));
			DatagramPacket reply = new DatagramPacket(new byte[64], 64);
			socket.receive(reply);
			return new ConfigResult(0, new String(reply.getData(), 0, reply.getLength(), "UTF-8").trim());
		} catch (SocketTimeoutException e) {
			return new ConfigResult(-1, null);
		} catch (IOException e) {
			return new ConfigResult(1, null);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
