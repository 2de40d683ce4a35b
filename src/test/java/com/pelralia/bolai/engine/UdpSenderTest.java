/*
 * Holds the LAN port 19530 with another socket while UdpSender searches and sends a control
 * command. While the port is taken, getSocket is null and the two sends return without throwing.
 * Once the port is freed, UdpSender must hand out a socket.
 */
package com.pelralia.bolai.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.pelralia.bolai.domain.Device;

import java.net.DatagramSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdpSenderTest {

	@Test
	public void whileTheLanPortIsTakenNothingIsSentAndTheSocketOpensOnceItIsFree() throws Exception {
		// Binding the port first keeps UdpSender from binding it.
		DatagramSocket taken = new DatagramSocket(19530);
		UdpSender sender = UdpSender.getInstance();
		assertNull(sender.getSocket());
		Bundle search = new Bundle();
		search.putString("mac", "112233445566");
		sender.sendSearch(search);
		Device device = new Device();
		device.setMac("112233445566");
		device.setIpAddress("127.0.0.1");
		device.setModel("3C");
		device.setSerialNumber("1234");
		device.setDeviceType("5A");
		sender.controlDeviceState(device, true);
		taken.close();

		// Asked again after the port is freed, UdpSender yields a socket. The test closes it so
		// later tests can bind the port.
		assertNotNull(UdpSender.getInstance().getSocket());
		UdpSender.getInstance().getSocket().close();
	}
}
