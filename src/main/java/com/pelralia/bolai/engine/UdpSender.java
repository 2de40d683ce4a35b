/*
 * Sends device-control and discovery datagrams over one UDP socket bound to port 19530, the same
 * port every packet is addressed to. getInstance creates the single instance on first use and
 * tries again to open the socket whenever it is still null, so callers reach the send methods only
 * through it. Each public method asks CommandBuilder for the bytes of one command and sends them
 * either as a LAN broadcast for discovery or as a unicast to the device's stored IP. Send failures
 * are only logged, so callers get no sign that a packet was lost.
 */
package com.pelralia.bolai.engine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.util.NetUtil;
import com.pelralia.droid.util.ByteUtils;
import com.pelralia.droid.util.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UdpSender {
	
	private static UdpSender instance;
	/**
	 * Static and shared by every caller; it stays null when binding the port fails, and both send
	 * paths then do nothing.
	 */
	private static DatagramSocket socket = null;
	/**
	 * Holds the broadcast address found for the most recent broadcast; it is looked up again on
	 * every broadcast.
	 */
	private InetAddress targetAddress = null;
	
	private UdpSender(){
		
	}
	
	/**
	 * The socket is reopened on any call that finds it null, e.g. when the port was busy at first
	 * use and has since been freed.
	 */
	public static UdpSender getInstance(){
		if(instance == null){
			instance = new UdpSender();
		}
		if(socket == null){
			openSocket();
		}
		return instance;
	}
	
	private void sendBroadcast(byte[] buf){
		// Nothing is sent for an empty buffer or a missing socket. Broadcast is switched on for
		// every send because sendUnicast switches it off on the same shared socket.
		if(!ByteUtils.isEmpty(buf) && socket != null){
			try {
				socket.setBroadcast(true);
			} catch (SocketException e) {
				Log.e("UdpSender", e.getMessage(), e);
			}
			if(socket != null){
				DatagramPacket pack = new DatagramPacket(buf, buf.length);
				try {
					// The broadcast address is looked up for every packet, so a change of network
					// between sends is followed.
					targetAddress = NetUtil.getBroadcastAddress();
					pack.setAddress(targetAddress);
				} catch (Exception e) {
					Log.e("UdpSender", e.getMessage(), e);
				}
				pack.setPort(19530);
				try {
					socket.send(pack);
				} catch (IOException e) {
					Log.e("UdpSender", e.getMessage(), e);
				}
			}
		}
	}
	
	private void sendUnicast(byte[] buf, String ip){
		// Sends only when the buffer and the ip are non-empty and the socket is open. Broadcast is
		// switched off first because the shared socket may still have it on from sendBroadcast.
		if(!ByteUtils.isEmpty(buf)&&!StringUtils.isEmpty(ip)&&socket != null){
			try {
				socket.setBroadcast(false);
			} catch (SocketException e) { //nothing
			}
			if(socket != null){
				DatagramPacket pack = new DatagramPacket(buf, buf.length);
				try {
					// InetAddress.getByName takes a literal address without a lookup; a host name
					// would be resolved here, on the calling thread.
					pack.setAddress(InetAddress.getByName(ip));
				} catch (UnknownHostException e) {
					Log.e("UdpSender", e.getMessage(), e);
				}
				pack.setPort(19530);
				try {
					socket.send(pack);
				} catch (IOException e) {
					Log.e("UdpSender", e.getMessage(), e);
				}
			}
		}
	}
	
	private static void openSocket(){
		try {
			// Binding fails when another socket already holds port 19530; socket then stays null
			// and getInstance tries again on its next call.
			socket = new DatagramSocket(19530);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The mac from the bundle is built into a search command and broadcast rather than unicast, so
	 * it can reach the device whatever its IP.
	 */
	public void sendSearch(Bundle b) {
		String macAddress = b.getString("mac");
		byte[] send_buf = CommandBuilder.buildSearchByAddress(macAddress);
		Log.i("UdpSender", "----------------->0x23搜索设备发送的命令"+ByteUtils.toHexString(send_buf));
		this.sendBroadcast(send_buf);
	}
	public void searchLocalDevices(Handler handler,boolean skipServerQuery) {
		DeviceManager mDeviceManager = DeviceManager.getInstance();
		List<Device> deviceList = mDeviceManager.getDevices();
		// Both online flags are cleared for every known device before searching, so each device
		// counts as offline until other code sets its flags again.
		for(Device device: deviceList){
			device.setRemoteOnline(false);
			device.setLocalOnline(false);
			device.setRemoteOnline(false);
		}
		// Two rounds 200 ms apart give each lost datagram a second chance: with three known
		// devices this sends six broadcasts and blocks the calling thread for about 400 ms.
		for(int i=0; i<2; i++)
		{
			for(Device device: deviceList)
			{
				byte[] send_buf = CommandBuilder.buildSearchCommand(device);
				Log.e("UdpSender", "----------------->0x23搜索本地存在的设备发送的数据"+ByteUtils.toHexString(send_buf));
				this.sendBroadcast(send_buf);
			}
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				
			}
		}
		if(!skipServerQuery)
		{
			// The handler gets 8196 one second after the last round.
			handler.sendEmptyMessageDelayed(8196, 1000);
			Log.e("UdpSender", "进入到设备主界面搜索本地存在的设备----查询设备在线或者离线");
		}
	}
	
	/**
	 * This method and the control methods below follow one pattern: do nothing for a null device,
	 * build the bytes with CommandBuilder, log them as hex, and unicast them to the device's
	 * stored ip.
	 */
	public void queryDeviceStatus(Device device){
		if(device != null){
			byte[] send_buf = CommandBuilder.buildStatusQueryCommand(device);
			Log.i("UdpSender", "------------------>查询设备状态发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf,device.getIp());
		}
	}
	public void setDeviceMode(Device device, int mode)
	{
		if(device != null){
			byte[] send_buf = CommandBuilder.buildLevelCommand(device, mode);
			Log.i("UdpSender", "------------------>控制设备模式发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf,device.getIp());
		}
	}
	/**
	 * Timer settings travel in the Bundle, which is handed unread to
	 * CommandBuilder.buildTimerCommand.
	 */
	public void sendInfraredTimer(Device device,Bundle b) {
		if(device != null){
			byte[] send_buf = CommandBuilder.buildTimerCommand(device, b);
			Log.e("UdpSender", "------------------>设置红外定时发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	public void deleteTimers(Device device,ArrayList<TimeSwitcher> list) {
		if(device!=null)
		{
			// a full list of ten timers is cleared with one command
			if(list.size()==10)
			{
				byte[] send_buf = CommandBuilder.buildAllTimersDeleteCommand(device);
				this.sendUnicast(send_buf, device.getIp());
			}
			else
			{
				// Any other list size sends one delete command per timer, back to back. Each
				// carries the timer id cast to a byte, so only its low 8 bits are kept: id 260
				// would go out as 4.
				for(TimeSwitcher timeSwitcher : list)
				{
					byte[] send_buf = CommandBuilder.buildTimerDeleteCommand(device, (byte) timeSwitcher.getId());
					this.sendUnicast(send_buf, device.getIp());
					Log.e("UdpSender", "----------->删除定时UDP发送的数据"+ByteUtils.toHexString(send_buf));
				}
			}
		}
	}
	public void controlDeviceState(Device device,boolean status){
		if(device != null){
			byte[] send_buf = CommandBuilder.buildPowerCommand(device, status);
			Log.i("UdpSender", "------------------>控制设备状态发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	
	/**
	 * Returns the shared static socket, which is null when binding the port failed.
	 */
	public DatagramSocket getSocket(){
		return socket;
	}
	public void queryFilterLife(Device device) {
		if(device !=null)
		{
			byte[] send_buf = CommandBuilder.buildFilterQueryCommand(device);
			Log.i("UdpSender","------------------> 查询滤网寿命发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	
	public void setScreenBrightness(Device device,Bundle bundle) {
		if(device != null){
			byte[] send_buf = CommandBuilder.buildBrightnessCommand(device, bundle);
			Log.e("UdpSender", "----------------->设置屏幕亮度发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	public void setUvLight(Device currentDevice,boolean b) {
		if(currentDevice!=null)
		{
			byte[] send_buf = CommandBuilder.buildUvLightCommand(currentDevice, b);
			Log.i("UdpSender", "------------------>设置uv灯状态发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf,currentDevice.getIp());
		}
	}
	public void queryInfraredTimer(Device device) {
		if(device!=null)
		{
			byte[] send_buf = CommandBuilder.buildTimerQueryCommand(device);
			Log.e("UdpSender", "------------------>查询红外定时发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	public void setSmartMode(Device device,Bundle bundle) {
		if(device!=null)
		{
			byte[] send_buf = CommandBuilder.buildThresholdCommand(device, bundle);
			Log.e("UdpSender", "------------------>设置智能模式发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	/**
	 * Uses the same unicast path as the other commands but does not log the bytes.
	 */
	public void setChildLockTime(Device device,Bundle bundle) {
		if(device != null){
			sendUnicast(CommandBuilder.buildChildLockCommand(device, bundle), device.getIp());
		}
	}
	
	/**
	 * Forgets the LAN address of a device that stopped answering; its next discovery reply sets it
	 * again.
	 */
	public void deleteDevice(Device device) {
		device.setIpAddress(null);
	}
	
	public void setSleepMode(Device currentDevice, boolean isSleepMode) {
		if(currentDevice!=null)
		{
			byte[] send_buf = CommandBuilder.buildSleepCommand(currentDevice,isSleepMode);
			Log.i("UdpSender", "------------------>设备睡眠模式状态发送的命令"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf,currentDevice.getIp());
		}
	}
	public void querySmartMode(Device currentDevice) {
		if(currentDevice!=null)
		{
			byte[] send_buf = CommandBuilder.buildSmartModeQueryCommand(currentDevice);
			Log.e("UdpSender", "------------------->查询智能模式发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, currentDevice.getIp());
		}
	}
	public void lockDevice(Device currentDevice,boolean finalType) {
		// Unlike the other commands, this one also checks getIp for null itself before building
		// the command.
		if(currentDevice!=null&&currentDevice.getIp()!=null)
		{
			byte[] send_buf = CommandBuilder.buildLockCommand(finalType, currentDevice);
			Log.e("UdpSender", "----------------------->锁定解锁设备发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, currentDevice.getIp());
		}
	}
	public void queryDeviceInfo(Device device) {
		if(device!=null)
		{
			byte[] send_buf = CommandBuilder.buildModuleInfoQueryCommand(device);
			Log.e("UdpSender", "------------------->查询设备信息发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	public void updateFirmware(Device currentDevice) {
		Log.e("UdpSender", "333");
		if(currentDevice!=null)
		{
			byte[] send_buf = CommandBuilder.buildFirmwareUpdateCommand(currentDevice);
			Log.e("UdpSender", "------------------>更新固件发送的数据"+ByteUtils.toHexString(send_buf));
			this.sendUnicast(send_buf, currentDevice.getIp());
		}
	}
	/**
	 * Unicasts the command that CommandBuilder.buildTimeSyncCommand builds, without logging it.
	 */
	public void queryDeviceSettings(Device device) {
		if(device !=null)
		{
			byte[] send_buf = CommandBuilder.buildTimeSyncCommand(device);
			this.sendUnicast(send_buf, device.getIp());
		}
	}
	/**
	 * Broadcasts the search for one device twice, 200 ms apart, the same two-round pattern
	 * searchLocalDevices uses for the whole list, but without clearing online flags or messaging a
	 * handler.
	 */
	public void sendRepeated(Device device) {
		for(int i=0; i<2; i++)
		{
			byte[] send_buf = CommandBuilder.buildSearchCommand(device);
			this.sendBroadcast(send_buf);
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				
			}
		}
	}
	
}
