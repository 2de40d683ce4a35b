/*
 * Stand-in for the LAN device: an air purifier that answers the app's UDP protocol on port 19530
 * (frame: A1, flag, MAC, length, then 00, sequence, model, serial(2), type, command, payload) and
 * keeps its state in memory. It also takes Wi-Fi credentials from the smart-config library on UDP
 * port 19531 and answers with its MAC. Each change of state is written to the state file, one
 * key=value a line, so that a run can see what the device carried out.
 *
 * Run: java Purifier.java <MAC, 12 hex digits> <state file>
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Purifier {

	static final int PORT = 19530;
	static final int CONFIG_PORT = 19531;
	static final int MODEL = 0x3C;
	static final int[] SERIAL = { 0x12, 0x34 };
	static final int TYPE = 0x5A;
	static final int HEARTBEAT_SECONDS = 30;

	final byte[] mac;
	final File stateFile;
	final long bootMillis = System.currentTimeMillis();
	int power = 0xFF;
	int mode;
	int sleep;
	int uv;
	int brightness = 3;
	int openThreshold = 35;
	int closeThreshold = 10;
	int childLockSeconds;
	int filterUsed = 30;
	int temperature = 24;
	String owner = "";
	String wifi = "";
	/** Timers by id: week flags, hour, minute, on (FF) or off (00). */
	final Map<Integer, int[]> timers = new TreeMap<Integer, int[]>();
	short sequence;

	Purifier(byte[] mac, File stateFile) {
		this.mac = mac;
		this.stateFile = stateFile;
	}

	public static void main(String[] args) throws Exception {
		byte[] mac = new byte[6];
		for (int i = 0; i < 6; i++) {
			mac[i] = (byte) Integer.parseInt(args[0].substring(2 * i, 2 * i + 2), 16);
		}
		final Purifier device = new Purifier(mac, new File(args[1]));
		device.saveState();
		Thread config = new Thread(() -> device.serveConfig());
		config.setDaemon(true);
		config.start();
		device.serve();
	}

	void serve() throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setBroadcast(true);
		socket.bind(new InetSocketAddress(PORT));
		System.out.println("purifier " + hex(mac) + " listening on UDP " + PORT);
		byte[] buffer = new byte[1024];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			byte[] frame = Arrays.copyOf(packet.getData(), packet.getLength());
			List<byte[]> replies = handle(frame);
			for (byte[] reply : replies) {
				socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			}
		}
	}

	void serveConfig() {
		try {
			DatagramSocket socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(CONFIG_PORT));
			byte[] buffer = new byte[512];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String[] credentials = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\n", 2);
				synchronized (this) {
					wifi = credentials[0];
					saveState();
				}
				byte[] answer = hex(mac).getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The replies to one frame, none if the frame isn't for this device. */
	synchronized List<byte[]> handle(byte[] frame) {
		List<byte[]> replies = new ArrayList<byte[]>();
		if (frame.length < 17 || (frame[0] & 0xFF) != 0xA1 || (frame[1] & 0x02) != 0) {
			return replies;
		}
		byte[] target = Arrays.copyOfRange(frame, 2, 8);
		boolean broadcast = Arrays.equals(target, new byte[] { -1, -1, -1, -1, -1, -1 });
		if (!broadcast && !Arrays.equals(target, mac)) {
			return replies;
		}
		int length = frame[8] & 0xFF;
		byte[] body = Arrays.copyOfRange(frame, 16, Math.min(frame.length, 9 + length));
		int command = body[0] & 0xFF;
		switch (command) {
		case 0x23:
			replies.add(reply(0x23, concat(localAddress(), new byte[] { 1 })));
			break;
		case 0x61:
			replies.add(reply(0x61, new byte[] { 0, (byte) HEARTBEAT_SECONDS }));
			break;
		case 0x01:
			power = arg(body, 1);
			replies.add(reply(0x01, new byte[] { 0, 0, (byte) power, 0 }));
			break;
		case 0x02:
			mode = arg(body, 1);
			replies.add(reply(0x02, new byte[] { 0 }));
			break;
		case 0x03:
			sleep = arg(body, 1);
			break;
		case 0x05:
			replies.add(reply(0x05, status()));
			break;
		case 0x06:
			timers.put(arg(body, 1), new int[] { arg(body, 2), arg(body, 3), arg(body, 4), arg(body, 5) });
			replies.add(reply(0x06, new byte[] { 0, 0, 0 }));
			break;
		case 0x07:
			replies.add(reply(0x07, timerList()));
			break;
		case 0x08:
			if (arg(body, 1) == 0) {
				timers.clear();
			} else {
				timers.remove(arg(body, 1));
			}
			replies.add(reply(0x08, new byte[] { 0 }));
			break;
		case 0x0E:
			replies.add(reply(0x0E, new byte[] { (byte) filterUsed, (byte) 80 }));
			break;
		case 0x10:
			openThreshold = arg(body, 1);
			closeThreshold = arg(body, 2);
			break;
		case 0x11:
			replies.add(reply(0x11, new byte[] { (byte) openThreshold, (byte) closeThreshold }));
			break;
		case 0x15:
			brightness = arg(body, 1);
			break;
		case 0x16:
			uv = arg(body, 1);
			break;
		case 0x17:
			childLockSeconds = (arg(body, 1) << 8) | arg(body, 2);
			break;
		case 0x24:
			owner = new String(body, 2, Math.min(arg(body, 1), body.length - 2), StandardCharsets.UTF_8);
			break;
		case 0x62:
			replies.add(reply(0x62, new byte[] { 0 }));
			break;
		case 0x65:
			replies.add(reply(0x65, new byte[] { 0 }));
			break;
		case 0x86:
			byte[] version = "1.0".getBytes(StandardCharsets.US_ASCII);
			replies.add(reply(0x86, concat(concat(new byte[] { (byte) version.length }, version), concat(new byte[] { (byte) version.length }, version))));
			break;
		default:
			return replies;
		}
		saveState();
		return replies;
	}

	static int arg(byte[] body, int index) {
		return index < body.length ? body[index] & 0xFF : 0;
	}

	/** power, mode, fan, target temperature, temperature, minutes run (2), filter used, filter time, UV, ion, error */
	byte[] status() {
		int minutes = (int) ((System.currentTimeMillis() - bootMillis) / 60000);
		return new byte[] { (byte) power, (byte) mode, (byte) mode, 0, (byte) temperature, (byte) (minutes >> 8), (byte) minutes,
				(byte) filterUsed, 0, (byte) uv, 0, 0 };
	}

	byte[] timerList() {
		byte[] list = new byte[timers.size() * 5];
		int i = 0;
		for (Map.Entry<Integer, int[]> t : timers.entrySet()) {
			list[i++] = (byte) (int) t.getKey();
			for (int v : t.getValue()) {
				list[i++] = (byte) v;
			}
		}
		return list;
	}

	byte[] reply(int command, byte[] payload) {
		byte[] inner = concat(new byte[] { 0, (byte) (sequence >> 8), (byte) sequence++, (byte) MODEL, (byte) SERIAL[0], (byte) SERIAL[1], (byte) TYPE, (byte) command }, payload);
		return concat(concat(new byte[] { (byte) 0xA1, 0x02 }, mac), concat(new byte[] { (byte) inner.length }, inner));
	}

	/** The IPv4 address of this host's own network interface. */
	static byte[] localAddress() {
		try {
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nic.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getAddress();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[4];
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	synchronized void saveState() {
		StringBuilder timerText = new StringBuilder();
		for (Map.Entry<Integer, int[]> t : timers.entrySet()) {
			int[] v = t.getValue();
			timerText.append(String.format("%d:%02X:%02d:%02d:%s;", t.getKey(), v[0], v[1], v[2], v[3] == 0xFF ? "on" : "off"));
		}
		String text = "mac=" + hex(mac) + "\npower=" + power + "\nmode=" + mode + "\nsleep=" + sleep + "\nuv=" + uv
				+ "\nbrightness=" + brightness + "\nopenThreshold=" + openThreshold + "\ncloseThreshold=" + closeThreshold
				+ "\nchildLockSeconds=" + childLockSeconds + "\nowner=" + owner + "\nwifi=" + wifi + "\ntimers=" + timerText + "\n";
		File temp = new File(stateFile.getPath() + ".tmp");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
			out.write(text);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		temp.renameTo(stateFile);
	}
}
