/*
 * Decodes one received UDP datagram and turns its command into Handler messages. It ignores
 * packets from this device's own address and packets whose first byte is not 0xa1. It passes the
 * rest, 16 bytes or more, to ReceivedDataParser. The returned cmdType and device then either
 * notify the owner's UI Handler or reschedule per-device work on its control Handler.
 */
package com.pelralia.bolai.engine;

import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.util.NetUtil;
import com.pelralia.droid.util.StringUtils;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.Map;

class PacketTask implements Runnable{
	
	byte[] data;
	DatagramPacket packet;
	
	final LocalReceiverThread owner;
	
	PacketTask(LocalReceiverThread owner,byte[] data, DatagramPacket packet){
		this.owner = owner;
		this.data = data;
		this.packet = packet;
	}

	@Override
	public void run() {
		if (NetUtil.getLocalIpAddress().equals(packet.getAddress().getHostAddress())) {
			// 判断IP地址是否与本地ip相同，如果相同则跳开
		}else {
			if(data[0] == (byte)0xa1){
				//对0xa1的包进行处理
				byte[] cut = Arrays.copyOfRange(data, 
						packet.getOffset(), packet.getLength());
				// The slice runs from the packet offset up to its length. With offset 0, a 40-byte
				// datagram yields exactly those 40 bytes of the 1024-byte buffer.
				if(cut.length >= 16){//有效长度判断
					Map<String, Object> val = ReceivedDataParser.parseUdpResponse(cut);
					if (val != null) {//处理结果
						byte cmdType = (Byte)val.get("cmdType");
						
						Device dev = (Device)val.get("device");
						
						switch (cmdType) {
						case 1:
						case 2:
						case 9:
						case 98:
							// Of the four grouped commands, only command 1 clears the device's
							// pending flag; all of them send 12290.
							if (cmdType == 1 && dev != null) {
								dev.setPending(false);
							}
							owner.uiHandler.sendEmptyMessage(12290);
							break;
						case 5:
							owner.uiHandler.sendEmptyMessage(12304);
							break;
						case 7:
							owner.uiHandler.sendEmptyMessage(12291);
							break;
						case 14:
							owner.uiHandler.sendEmptyMessage(12305);
							break;
						case 17:
							owner.uiHandler.sendEmptyMessage(12306);
							break;
						case 35:
							//收到广播包
							if(dev != null){
								// Only a broadcast from a device with a non-blank MAC that is not
								// yet marked local online does this work; repeats are ignored
								// while the flag stays set.
								if(!StringUtils.isBlank(dev.getMac()) && !dev.isLocalOnline()){//此MAC为非空
									dev.setLocalOnline(true);//设置为局域网下
									
									owner.uiHandler.sendMessage(owner.uiHandler.obtainMessage(12297, dev));
									
									//任务移除
									owner.controlHandler.removeMessages(8214, dev.getMac());
									// Pending 8214 and 4100 messages for this MAC are removed
									// before 4100 is sent at once, so only one stays queued.
									// Removal matches obj by reference, so it relies on getMac
									// returning the same String object each time.
									owner.controlHandler.removeMessages(4100, dev.getMac());
									owner.controlHandler.sendMessage(owner.controlHandler.obtainMessage(4100, dev.getMac()));
									owner.controlHandler.sendMessage(owner.controlHandler.obtainMessage(8197, dev));
								}
							}
							break;
						case 97:
							int interval = 0;
							if (dev != null) {
								if (dev.getQueryInterval() > 0) {
									//按设备上报的间隔(秒)重新安排任务
									interval = dev.getQueryInterval() * 1000;
									// The reported interval is in seconds: 10 schedules 4100 after
									// 10000 ms and 8214 after 15000 ms. Each replaces any earlier
									// one for that MAC.
									owner.controlHandler.removeMessages(4100, dev.getMac());
									owner.controlHandler.sendMessageDelayed(owner.controlHandler.obtainMessage(4100, dev.getMac()), interval);
									owner.controlHandler.removeMessages(8214, dev.getMac());
									owner.controlHandler.sendMessageDelayed(owner.controlHandler.obtainMessage(8214, dev.getMac()), (int) (interval * 1.5F));
								}
							}
							break;
						default:
							break;
						}
					}

				}
			}
		}
	}
	
}
