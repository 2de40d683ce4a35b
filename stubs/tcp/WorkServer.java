/*
 * Stand-in for the TLS TCP server that the app reaches at server.example:19591, a server that
 * commands devices: as dispatcher it answers 0x81 with its own address as the work server; as
 * work server it answers the 0x82 login after asking the cloud stand-in whether the account and
 * password hold, answers the 0x61 heartbeat, answers 0x84 with whether the device answers it,
 * and relays every other device command to the LAN device over UDP and the device's replies back.
 *
 * Run: java WorkServer.java <port> <PKCS12 key store> <store password> <device host>
 * (with -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore set as for the app, to reach the cloud)
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class WorkServer {

	static final int HEARTBEAT_SECONDS = 30;
	static final byte[] ANY = { -1, -1, -1, -1, -1, -1 };
	final InetAddress deviceHost;

	WorkServer(InetAddress deviceHost) {
		this.deviceHost = deviceHost;
	}

	public static void main(String[] args) throws Exception {
		char[] password = args[2].toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(Integer.parseInt(args[0]));
		WorkServer work = new WorkServer(InetAddress.getByName(args[3]));
		System.out.println("work server on TLS " + args[0] + ", device at " + args[3]);
		while (true) {
			final Socket client = server.accept();
			new Thread(() -> work.serve(client)).start();
		}
	}

	void serve(Socket client) {
		boolean loggedIn = false;
		try (Socket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] head = new byte[9];
				in.readFully(head);
				byte[] inner = new byte[head[8] & 0xFF];
				in.readFully(inner);
				byte[] frame = concat(head, inner);
				byte[] mac = Arrays.copyOfRange(head, 2, 8);
				int command = inner.length > 7 ? inner[7] & 0xFF : -1;
				if (command == 0x81) {
					byte[] address = socket.getLocalAddress().getAddress();
					int port = socket.getLocalPort();
					write(out, reply(ANY, 0x81, concat(address, new byte[] { (byte) (port >> 8), (byte) port })));
				} else if (command == 0x82) {
					loggedIn = login(Arrays.copyOfRange(inner, 8, inner.length));
					write(out, reply(ANY, 0x82, new byte[] { (byte) (loggedIn ? 0 : 1) }));
				} else if (!loggedIn) {
					continue;
				} else if (command == 0x61) {
					write(out, reply(ANY, 0x61, new byte[] { 0, HEARTBEAT_SECONDS }));
				} else if (command == 0x84) {
					boolean online = !relay(probe(mac)).isEmpty();
					write(out, reply(mac, 0x84, new byte[] { (byte) (online ? 1 : 0) }));
				} else if (command != 0x83) {
					for (byte[] answer : relay(frame)) {
						write(out, answer);
					}
				}
			}
		} catch (IOException closed) {
			// The app went away.
		}
	}

	/** Asks the cloud whether the account and password hold; a malformed login is refused. */
	static boolean login(byte[] payload) {
		if (payload.length < 8) {
			return false;
		}
		int at = 0;
		at += 1 + (payload[at] & 0xFF);
		String user = new String(payload, at + 1, payload[at] & 0xFF, StandardCharsets.UTF_8);
		at += 1 + (payload[at] & 0xFF);
		if (at + 1 + (payload[at] & 0xFF) > payload.length) {
			return false;
		}
		String password = new String(payload, at + 1, payload[at] & 0xFF, StandardCharsets.UTF_8);
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("https://test-server.example/api/account/login").openConnection();
			http.setDoOutput(true);
			String form = "accessKey=YOUR_ACCESS_KEY&username=" + URLEncoder.encode(user, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8") + "&appType=1";
			http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return body.replace(" ", "").contains("\"success\":true");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Sends the frame to the device and gathers what it answers within a short wait. */
	List<byte[]> relay(byte[] frame) throws IOException {
		List<byte[]> answers = new ArrayList<byte[]>();
		try (DatagramSocket udp = new DatagramSocket()) {
			udp.setSoTimeout(700);
			udp.send(new DatagramPacket(frame, frame.length, deviceHost, 19530));
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					udp.receive(packet);
				} catch (SocketTimeoutException done) {
					return answers;
				}
				answers.add(Arrays.copyOf(packet.getData(), packet.getLength()));
			}
		}
	}

	/** A heartbeat to the device at mac, in the app's frame. */
	static byte[] probe(byte[] mac) {
		return concat(concat(new byte[] { (byte) 0xA1, 0 }, mac), new byte[] { 12, 0, 0, 0, (byte) 0xF1, 0x71, 0x50, (byte) 0xD1, 0x61, 0, 0, 0, 0 });
	}

	static byte[] reply(byte[] mac, int command, byte[] payload) {
		byte[] inner = concat(new byte[] { 0, 0, 0, (byte) 0xA1, (byte) 0xCA, 0x75, (byte) 0xAA, (byte) command }, payload);
		return concat(concat(new byte[] { (byte) 0xA1, 0x02 }, mac), concat(new byte[] { (byte) inner.length }, inner));
	}

	static synchronized void write(OutputStream out, byte[] frame) throws IOException {
		out.write(frame);
		out.flush();
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
