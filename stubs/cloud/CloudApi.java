/*
 * Stand-in for the app's cloud HTTP API, on HTTPS port 443 for every host name that the app's URLs
 * name (a hosts file points them at this machine). It keeps accounts, SMS codes, profiles, images,
 * devices, points, feedback, repair records, PM readings, and the app's version file and package,
 * all in memory, and answers each endpoint as the app reads it. SMS codes are printed, as the
 * message to the phone would be. Beside the app's endpoints, /desk/* does the service desk's part:
 * GET /desk/smscode?phone= shows the last code, POST /desk/repair/done?id= marks a repair done,
 * POST /desk/feedback/reply?id=&reply= answers feedback, POST /desk/pm?mac=&value= adds a reading,
 * and GET /desk/state shows what the app has sent.
 *
 * Run: java CloudApi.java <port> <PKCS12 key store> <store password> <app version offered>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudApi {

	static class User {
		String password;
		Map<String, String> profile = new LinkedHashMap<String, String>();
		Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
		int points;
		String lastSignDay = "";
	}

	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> repairs = new ArrayList<Map<String, String>>();
	/** PM readings of each device: time in ms to value. */
	final Map<String, TreeMap<Long, Float>> readings = new HashMap<String, TreeMap<Long, Float>>();
	final Map<String, Integer> outdoorPm = new HashMap<String, Integer>();
	final List<String> requests = new ArrayList<String>();
	final SecureRandom random = new SecureRandom();
	final String appVersion;
	int nextId = 1;

	CloudApi(String appVersion) {
		this.appVersion = appVersion;
		String[][] cities = { { "南京", "75" }, { "北京", "120" }, { "上海", "60" }, { "广州", "45" }, { "深圳", "35" }, { "苏州", "70" } };
		for (String[] c : cities) {
			outdoorPm.put(c[0], Integer.parseInt(c[1]));
		}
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
		HttpsServer server = HttpsServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		CloudApi api = new CloudApi(args[3]);
		server.createContext("/", exchange -> api.handle(exchange));
		server.start();
		System.out.println("cloud API on HTTPS " + args[0]);
	}

	void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery());
			Object[] file = new Object[1];
			if (type != null && type.startsWith("multipart/form-data")) {
				p.putAll(parseMultipart(body, type.replaceAll(".*boundary=([^;]*).*", "$1").trim(), file));
			} else {
				p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			}
			Object answer;
			synchronized (this) {
				requests.add(exchange.getRequestMethod() + " " + path + " " + p);
				answer = route(path, p, (byte[]) file[0]);
			}
			byte[] out = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			exchange.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	Object route(String path, Map<String, String> p, byte[] file) {
		if (path.startsWith("/UploadedFile/")) {
			return images.get(path.substring(14));
		}
		if (path.equals("/files/app-version.json")) {
			return "{\"version\":\"" + appVersion + "\"}";
		}
		if (path.startsWith("/files/app-") && path.endsWith(".apk")) {
			return ("Package of version " + path.substring(11, path.length() - 4)).getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith("/desk/")) {
			return desk(path.substring(6), p);
		}
		String username = p.get("username");
		switch (path) {
		case "/api/account/login":
			if (!users.containsKey(username)) {
				return fail("用户不存在");
			}
			return users.get(username).password.equals(p.get("password")) ? ok() : fail("密码错误");
		case "/api/account/other/login":
			User other = users.get(p.get("uid"));
			if (other == null) {
				other = new User();
				other.password = p.get("password");
				other.profile.put("nickName", p.get("uid"));
				users.put(p.get("uid"), other);
			}
			return other.password.equals(p.get("password")) ? ok() : fail("密码错误");
		case "/api/account/signup/get/smscode":
			return users.containsKey(username) ? fail("用户已存在") : sendCode(username);
		case "/api/account/signup":
			if (users.containsKey(username) || !p.get("smsCode").equals(smsCodes.get(username))) {
				return fail("验证码错误");
			}
			User created = new User();
			created.password = p.get("password");
			created.profile.put("phoneNum", username);
			created.profile.put("nickName", p.get("nickName"));
			created.profile.put("imageName", p.getOrDefault("imageName", ""));
			users.put(username, created);
			smsCodes.remove(username);
			return ok();
		case "/api/account/password/get/smscode":
			return users.containsKey(username) ? sendCode(username) : fail("用户不存在");
		case "/api/account/password/validate/smscode":
			return codeHolds(p) ? ok() : fail("验证码错误");
		case "/api/account/password/submit/newpassword":
			if (!codeHolds(p)) {
				return fail("验证码错误");
			}
			users.get(username).password = p.get("newpassword");
			smsCodes.remove(username);
			return ok();
		default:
			break;
		}
		User user = users.get(username);
		boolean signedIn = user != null && user.password.equals(p.get("password"));
		if (path.equals("/api/account/password/change")) {
			if (user == null || !user.password.equals(p.get("old_password"))) {
				return fail("原密码错误");
			}
			user.password = p.get("new_password");
			return ok();
		}
		if (!signedIn) {
			return fail("用户名或密码错误");
		}
		switch (path) {
		case "/image/upload":
			images.put(p.get("imageName"), file);
			return ok();
		case "/api/user/information/get":
			Map<String, String> info = new LinkedHashMap<String, String>();
			for (String key : new String[] { "realName", "sex", "job", "area", "address", "birthday", "phoneNum", "nickName", "imageName" }) {
				info.put(key, user.profile.getOrDefault(key, ""));
			}
			return json(info);
		case "/api/user/information/edit":
			for (String key : new String[] { "realName", "sex", "job", "area", "address", "birthday", "phoneNum", "nickName", "imageName" }) {
				user.profile.put(key, p.getOrDefault(key, ""));
			}
			return ok();
		case "/api/device/list":
			return list(new ArrayList<Map<String, String>>(user.devices.values()));
		case "/api/device/edit":
			Map<String, String> device = new LinkedHashMap<String, String>();
			for (String key : new String[] { "macAddress", "companyCode", "deviceType", "authCode", "deviceName", "imageName", "label", "type", "lastOperation" }) {
				device.put(key, p.getOrDefault(key, ""));
			}
			user.devices.put(p.get("macAddress"), device);
			return ok();
		case "/api/device/delete":
			return user.devices.remove(p.get("macAddress")) != null ? ok() : fail("设备不存在");
		case "/api/integral/sign":
			String today = day(System.currentTimeMillis());
			if (today.equals(user.lastSignDay)) {
				return fail("今天已经签到过了");
			}
			user.lastSignDay = today;
			user.points += 5;
			return "{\"success\":true,\"integral\":\"5\"}";
		case "/api/integral/share":
			user.points += 10;
			return ok();
		case "/api/integral/get":
			int rank = 1;
			for (User u : users.values()) {
				if (u.points > user.points) {
					rank++;
				}
			}
			return "{\"success\":true,\"totalScore\":\"" + user.points + "\",\"rank\":\"" + rank + "\"}";
		case "/api/setting/shareTitle/list":
			return "{\"success\":true,\"list\":[{\"pmTitle\":\"我家的空气\",\"rankTitle\":\"我的积分排名\"}]}";
		case "/api/feedback/add":
			Map<String, String> note = new LinkedHashMap<String, String>();
			note.put("id", String.valueOf(nextId++));
			note.put("owner", username);
			note.put("content", p.get("content"));
			note.put("reply", "");
			note.put("feedbackTime", String.valueOf(System.currentTimeMillis()));
			note.put("replyTime", "0");
			feedback.add(note);
			return ok();
		case "/api/feedback/list":
			return list(owned(feedback, username));
		case "/api/setting/malfunction/list":
			return "{\"success\":true,\"list\":[{\"code\":\"1\",\"name\":\"不通电\"},{\"code\":\"2\",\"name\":\"噪音大\"},{\"code\":\"3\",\"name\":\"有异味\"},{\"code\":\"4\",\"name\":\"指示灯异常\"}]}";
		case "/api/saleservice/add":
			Map<String, String> repair = find(repairs, p.get("id"), username);
			if (repair == null) {
				repair = new LinkedHashMap<String, String>();
				repair.put("id", String.valueOf(nextId++));
				repair.put("owner", username);
				repair.put("state", "1");
				repairs.add(repair);
			} else if (!"1".equals(repair.get("state"))) {
				return fail("已受理的申报不能修改");
			}
			for (String key : new String[] { "name", "phone", "time", "address", "fault", "description", "type", "message", "mac" }) {
				repair.put(key, p.getOrDefault(key, ""));
			}
			repair.put("toaddress", "");
			return ok();
		case "/api/saleservice/list":
			return list(owned(repairs, username));
		case "/api/saleservice/completed":
			return move(find(repairs, p.get("id"), username), "2", "4", null);
		case "/api/saleservice/appraise":
			return move(find(repairs, p.get("id"), username), "4", "5", p);
		case "/api/saleservice/delete":
			return repairs.remove(find(repairs, p.get("id"), username)) ? ok() : fail("记录不存在");
		case "/api/pm/outside/last":
			Integer pm = outdoorPm.get(p.get("city"));
			return pm == null ? fail("没有该城市的数据") : "{\"success\":true,\"data\":{\"pm25\":\"" + pm + "\"}}";
		case "/api/pm/hour":
			return series(p.get("macAddress"), Calendar.HOUR_OF_DAY, 24, p.get("timeZone"));
		case "/api/pm/day":
			return series(p.get("macAddress"), Calendar.DAY_OF_MONTH, Integer.parseInt(p.getOrDefault("days", "30")), p.get("timeZone"));
		case "/api/pm/month":
			return series(p.get("macAddress"), Calendar.MONTH, 12, p.get("timeZone"));
		default:
			return null;
		}
	}

	Object desk(String what, Map<String, String> p) {
		switch (what) {
		case "smscode":
			return "{\"code\":\"" + smsCodes.getOrDefault(p.get("phone"), "") + "\"}";
		case "repair/done":
			return move(find(repairs, p.get("id"), null), "1", "2", null);
		case "feedback/reply":
			Map<String, String> note = find(feedback, p.get("id"), null);
			note.put("reply", p.get("reply"));
			note.put("replyTime", String.valueOf(System.currentTimeMillis()));
			return ok();
		case "pm":
			readings.computeIfAbsent(p.get("mac").toUpperCase(), k -> new TreeMap<Long, Float>()).put(System.currentTimeMillis(), Float.parseFloat(p.get("value")));
			return ok();
		case "state":
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, User> u : users.entrySet()) {
				sb.append("user ").append(u.getKey()).append(" password=").append(u.getValue().password).append(" points=").append(u.getValue().points)
						.append(" profile=").append(u.getValue().profile).append(" devices=").append(u.getValue().devices).append('\n');
			}
			sb.append("images ").append(images.keySet()).append('\n').append("feedback ").append(feedback).append('\n').append("repairs ").append(repairs).append('\n');
			for (String r : requests) {
				sb.append(r).append('\n');
			}
			return sb.toString();
		default:
			return null;
		}
	}

	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": code " + code);
		return ok();
	}

	boolean codeHolds(Map<String, String> p) {
		String code = smsCodes.get(p.get("username"));
		return code != null && code.equals(p.get("smsCode"));
	}

	String move(Map<String, String> repair, String from, String to, Map<String, String> appraisal) {
		if (repair == null || !from.equals(repair.get("state"))) {
			return fail("状态不符");
		}
		repair.put("state", to);
		if (appraisal != null) {
			repair.put("score", appraisal.get("score"));
			repair.put("content", appraisal.get("content"));
		}
		return ok();
	}

	/** The average reading of each of the last count hours, days or months, oldest first. */
	String series(String mac, int field, int count, String zone) {
		TimeZone timeZone = TimeZone.getTimeZone(zone == null ? "GMT+8" : zone);
		TreeMap<Long, Float> kept = readings.getOrDefault(mac == null ? "" : mac.toUpperCase(), new TreeMap<Long, Float>());
		Map<Integer, float[]> buckets = new LinkedHashMap<Integer, float[]>();
		Calendar start = Calendar.getInstance(timeZone);
		start.add(field, 1 - count);
		for (int i = 0; i < count; i++) {
			Calendar from = (Calendar) start.clone();
			from.add(field, i);
			truncate(from, field);
			Calendar to = (Calendar) from.clone();
			to.add(field, 1);
			float sum = 0;
			int n = 0;
			for (float v : kept.subMap(from.getTimeInMillis(), to.getTimeInMillis()).values()) {
				sum += v;
				n++;
			}
			if (n > 0) {
				buckets.put(from.get(field) + (field == Calendar.MONTH ? 1 : 0), new float[] { sum / n });
			}
		}
		StringBuilder sb = new StringBuilder("{\"success\":true,\"data\":[");
		for (Map.Entry<Integer, float[]> b : buckets.entrySet()) {
			sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"").append(b.getKey()).append("\":").append(b.getValue()[0]).append('}');
		}
		return sb.append("]}").toString();
	}

	static void truncate(Calendar c, int field) {
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		if (field != Calendar.HOUR_OF_DAY) {
			c.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (field == Calendar.MONTH) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
	}

	static String day(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
	}

	static List<Map<String, String>> owned(List<Map<String, String>> all, String owner) {
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : all) {
			if (owner.equals(item.get("owner"))) {
				mine.add(item);
			}
		}
		return mine;
	}

	static Map<String, String> find(List<Map<String, String>> all, String id, String owner) {
		for (Map<String, String> item : all) {
			if (item.get("id").equals(id) && (owner == null || owner.equals(item.get("owner")))) {
				return item;
			}
		}
		return null;
	}

	static String ok() {
		return "{\"success\":true,\"msg\":\"\"}";
	}

	static String fail(String msg) {
		return "{\"success\":false,\"msg\":\"" + msg + "\"}";
	}

	static String list(List<Map<String, String>> items) {
		StringBuilder sb = new StringBuilder("{\"success\":true,\"list\":[");
		for (int i = 0; i < items.size(); i++) {
			sb.append(i == 0 ? "" : ",").append(json(items.get(i)));
		}
		return sb.append("]}").toString();
	}

	/** Numbers stay numbers, so that the app can read them with getLong and getInt. */
	static String json(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			String v = e.getValue() == null ? "" : e.getValue();
			boolean number = v.matches("-?\\d{1,18}") && !e.getKey().matches("phone|phoneNum|id|code|macAddress|mac|authCode|deviceType|companyCode");
			sb.append(sb.length() == 1 ? "" : ",").append('"').append(e.getKey()).append("\":");
			sb.append(number ? v : '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
		}
		return sb.append('}').toString();
	}

	static Map<String, String> parseForm(String form) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text parts of a multipart body; the first file part goes into file[0]. */
	static Map<String, String> parseMultipart(byte[] body, String boundary, Object[] file) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
			String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				file[0] = content.toByteArray();
			} else {
				map.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
			}
			at = next;
		}
		return map;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
