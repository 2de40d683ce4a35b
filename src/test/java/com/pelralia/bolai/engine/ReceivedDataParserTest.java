/*
 * Feeds ReceivedDataParser frames built by frame(). A UDP discovery reply must add the device to
 * DeviceManager with its address and codes, and a status reply fills the device's fields. A
 * datagram with the wrong flag is dropped, and a TCP stream of two frames is read one frame per
 * call. Server replies for a MAC the phone does not hold parse without a device. Before each test,
 * devices are loaded for a set username, and the database is closed after each test.
 */
package com.pelralia.bolai.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.domain.AppConfig;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.storage.SettingsStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceivedDataParserTest {

	/**
	 * The MAC bytes of every frame. DeviceManager finds the device by them as 112233445566.
	 */
	private static final byte[] MAC = { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 };

	/** A frame as a device sends it: head, length, then 00, sequence, model, serial, type, body. */
	static byte[] frame(int flag, int... body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xA1);
		// A flag of 0x02 is accepted, and 0x00 is dropped, as the tests show.
		out.write(flag);
		out.write(MAC, 0, 6);
		// The length counts the seven header bytes that follow it plus the body. For frame(0x02,
		// 0x23, 192, 168, 5, 20, 1) the body has six bytes, so the length is 13.
		out.write(7 + body.length);
		for (int b : new int[] { 0, 0, 1, 0x3C, 0x12, 0x34, 0x5A }) {
			out.write(b);
		}
		for (int b : body) {
			// write(int) keeps only the low 8 bits, so an int such as 192 goes out as the byte
			// 0xC0.
			out.write(b);
		}
		return out.toByteArray();
	}

	@Before
	public void loadDevices() {
		new SettingsStore(RuntimeEnvironment.getApplication()).setUsername("13800000001");
		DeviceManager.getInstance().loadDevices();
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void aDiscoveryReplyAddsTheDeviceAndAStatusReplyFillsWhatTheScreensShow() {
		// After the 0x23 type byte, the body bytes 192, 168, 5 and 20 come back as the IP
		// 192.168.5.20.
		Map found = ReceivedDataParser.parseUdpResponse(frame(0x02, 0x23, 192, 168, 5, 20, 1));
		assertEquals(Boolean.TRUE, found.get("seachSuccess"));
		Device device = DeviceManager.getInstance().findByAddress("112233445566");
		assertSame(device, found.get("device"));
		assertEquals("192.168.5.20", device.getIp());
		// The codes of the reply are the ones the device's own commands carry.
		assertEquals("3C", device.getPrefixCode());
		// The header bytes 0x12 and 0x34 read back as the text 1234.
		assertEquals("1234", device.getEncryptionKey());
		assertEquals("5A", device.getSuffixCode());

		// A status body with type 0x05. Each field asserted below is read from one of its bytes.
		ReceivedDataParser.parseUdpResponse(frame(0x02, 0x05, 0xFF, 2, 0, 0, 25, 0, 90, 30, 0, 0xFF, 0, 0));
		assertEquals(255, device.getPower());
		assertEquals(255, device.getPower());
		assertEquals(2, device.getMode());
		assertEquals(25, device.getTemp());
		// The byte 90 is minutes, kept as milliseconds: 90 * 60000L = 5,400,000.
		assertEquals(90 * 60000L, device.getRunTime());
		assertEquals(30, device.getFilterLife());
		assertEquals(255, device.getUv());
	}

	@Test
	public void aDatagramNotFromADeviceIsDropped() {
		// The same status frame sent with flag 0x00 yields null instead of a map.
		assertNull(ReceivedDataParser.parseUdpResponse(frame(0x00, 0x05, 0xFF, 2, 0, 0, 25, 0, 90, 30, 0, 0xFF, 0, 0)));
	}

	@Test
	public void theServerStreamIsReadOneFrameAtATime() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] address = frame(0x02, 0x81, 127, 0, 0, 1, 0x4C, 0x87);
		// The 0x61 body has the two bytes 0 and 30, read as a heartbeat of 30 seconds.
		byte[] heartbeat = frame(0x02, 0x61, 0, 30);
		stream.write(address, 0, address.length);
		stream.write(heartbeat, 0, heartbeat.length);
		ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());
		AppConfig config = AppConfig.getInstance();

		// Each call consumes exactly one frame. The second call therefore starts at the heartbeat,
		// and the third, at the end of the stream, returns null.
		assertTrue(ReceivedDataParser.parseTcpResponse(in) != null);
		assertEquals("127.0.0.1", config.host);
		assertEquals(19591, config.port);
		assertTrue(ReceivedDataParser.parseTcpResponse(in) != null);
		assertEquals(30, config.heartbeatSeconds);
		assertNull(ReceivedDataParser.parseTcpResponse(in));
	}

	@Test
	public void theServersRepliesForAPurifierNotOnThisPhoneAreRead() {
		int[][] bodies = { { 0x05, 0xFF, 2, 0, 0, 25, 0, 90, 30, 0, 0xFF, 0, 0 }, { 0x0E, 70, 3 },
				{ 0x0F, 0xFF, 2, 0, 0, 25, 0, 90, 30, 0, 0xFF, 0, 0 }, { 0x11, 30, 3 } };
		for (int[] body : bodies) {
			byte[] reply = frame(0x02, body);
			// Byte 7 is the last MAC byte. Setting it to 0x67 gives a MAC that DeviceManager does
			// not hold, so the reply has no device.
			reply[7] = 0x67;
			Map read = ReceivedDataParser.parseTcpResponse(new ByteArrayInputStream(reply));
			// cmdType is the body's first byte, kept as a Byte.
			assertEquals((byte) body[0], read.get("cmdType"));
			assertNull(read.get("device"));
		}
	}
}
