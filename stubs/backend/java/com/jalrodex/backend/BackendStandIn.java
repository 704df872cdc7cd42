/*
 * Stand-in for the school's backend (https://backend.example/) and the OSS bucket the avatars are
 * uploaded to: neither can be had here. A small HTTP server on a free loopback port; the app reaches it
 * unchanged through the JVM's http(s).proxyHost/proxyPort (pointJvmHere). Https requests arrive as a
 * CONNECT to a second loopback port, where the stand-in speaks TLS as backend.example with a certificate
 * made at start, which pointJvmHere has this JVM trust. Every answer is computed from
 * stubs/backend/seed.json (dates are days relative to today) and from what is posted, kept in memory.
 */
package com.jalrodex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class BackendStandIn implements HttpHandler {

	public static final String SEED = "stubs/backend/seed.json";
	private static final int PAGE_SIZE = 5;
	private static final String PASS = "stand-in";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

	private final HttpServer server;
	private final ServerSocket tunnels;
	private final SSLContext serverTls, clientTls;
	private final File seedFile;
	private Map<String, Object> seed;
	private final LocalDateTime started = LocalDateTime.now().withNano(0);
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Set<String> registrations = new HashSet<String>();
	/** 收到的建议内容 */
	public final List<String> feedbacks = new ArrayList<String>();
	/** 收到的安装信息 */
	public final List<Map<String, String>> installs = new ArrayList<Map<String, String>>();

	/** Starts on a free port with the seed file under the project root (Maven's user.dir). */
	public static BackendStandIn start() throws IOException {
		return new BackendStandIn(new File(System.getProperty("user.dir"), SEED));
	}

	private BackendStandIn(File seedFile) throws IOException {
		this.seedFile = seedFile;
		reset();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", this);
		server.start();
		try {
			KeyStore keys = certificate(new File(System.getProperty("user.dir"), "target/backend-tls.p12"));
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASS.toCharArray());
			serverTls = SSLContext.getInstance("TLS");
			serverTls.init(kmf.getKeyManagers(), null, null);
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			clientTls = SSLContext.getInstance("TLS");
			clientTls.init(null, tmf.getTrustManagers(), null);
		} catch (Exception e) {
			throw new IOException("no TLS for the stand-in", e);
		}
		tunnels = new ServerSocket(0, 50, loopback);
		daemon(() -> {
			while (true) {
				Socket client = tunnels.accept();
				daemon(() -> tunnel(client));
			}
		});
	}

	/** A key and self-signed certificate for backend.example, made by the JDK's keytool. */
	private static KeyStore certificate(File file) throws Exception {
		file.getParentFile().mkdirs();
		file.delete();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=backend.example",
				"-ext", "SAN=dns:backend.example", "-storetype", "PKCS12", "-keystore", file.getPath(),
				"-storepass", PASS, "-keypass", PASS).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file.toPath())) {
			keys.load(in, PASS.toCharArray());
		}
		return keys;
	}

	private interface Job {
		void run() throws IOException;
	}

	private static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// the peer went away
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** One https connection: answers its CONNECT (for backend.example), then passes the requests inside the TLS to the server. */
	private void tunnel(Socket client) throws IOException {
		InputStream in = client.getInputStream();
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			int c = in.read();
			if (c < 0) {
				client.close();
				return;
			}
			head.append((char) c);
		}
		OutputStream out = client.getOutputStream();
		out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(client, "backend.example", 443, true);
		tls.setUseClientMode(false);
		Socket plain = new Socket(server.getAddress().getAddress(), port());
		daemon(() -> pipe(plain.getInputStream(), tls.getOutputStream(), tls));
		pipe(tls.getInputStream(), plain.getOutputStream(), plain);
	}

	private static void pipe(InputStream from, OutputStream to, Socket target) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = from.read(buffer)) > 0;) {
				to.write(buffer, 0, n);
				to.flush();
			}
		} finally {
			target.close();
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * Sends this JVM's http requests (the bucket, pictures) to this server and its https requests
	 * (https://backend.example/...) through the tunnel, trusting the stand-in's certificate.
	 */
	public void pointJvmHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		System.clearProperty("http.nonProxyHosts");
		HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
	}

	/** Back to the seed: forgets all that was posted, put or counted. */
	@SuppressWarnings("unchecked")
	public synchronized void reset() throws IOException {
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		seed = (Map<String, Object>) new Parser(text).value();
		files.clear();
		registrations.clear();
		feedbacks.clear();
		installs.clear();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if (method.equals("POST")) {
			p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		String path = ex.getRequestURI().getPath();
		Object answer = answer(method, path, p, body);
		String via = ex.getRequestURI().getScheme() == null ? "https://backend.example" : "";
		System.out.println("backend: " + method + " " + via + ex.getRequestURI() + (answer == null ? " -> 404" : ""));
		byte[] out;
		if (answer == null) {
			out = new byte[0];
		} else if (answer instanceof byte[]) {
			out = (byte[]) answer;
			String type = URLConnection.guessContentTypeFromName(path);
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		} else {
			out = toJson(answer).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized Object answer(String method, String path, Map<String, String> p, byte[] body) throws IOException {
		if (method.equals("PUT")) {
			files.put(path, body);
			return new byte[0];
		}
		switch (path) {
		case "/zsxm/v1/api/login":
			return login(p.get("account"), p.get("password"));
		case "/zsxm/v1/api/today_attend":
			Map<?, ?> a = (Map<?, ?>) student(p.get("student_id")).get("attend_today");
			return obj("date", Arrays.asList(obj("arrival_school", a == null ? null : a.get("arrival_school"),
					"leave_school", a == null ? null : a.get("leave_school"))));
		case "/zsxm/v1/api/today_lesson":
			return lessonsOn(p.get("student_id"), LocalDate.now());
		case "/zsxm/v1/api/course_card":
			List<Map<String, Object>> all = lessons(p.get("student_id"));
			return obj("date", Arrays.asList(ids(all), ids(where(all, "lesson_date", LocalDate.now().toString()))));
		case "/zsxm/v1/api/course":
			return course(p.get("id"));
		case "/zsxm/v1/api/electives":
			List<Map<String, Object>> electives = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : list("electives")) {
				electives.add(obj("id", e.get("id"), "course_name", e.get("course_name"), "lesson_date", date(e).toString(),
						"lesson_venue", e.get("lesson_venue"), "lesson_duration", e.get("lesson_duration"),
						"course_introduction", e.get("course_introduction")));
			}
			return obj("electives", electives);
		case "/zsxm/v1/api/elective_register":
			if (where(list("electives"), "id", p.get("elective_id")).isEmpty()) {
				return obj("code", 0, "success", "没有这门选修课");
			}
			if (!registrations.add(p.get("student_id") + "/" + p.get("elective_id"))) {
				return obj("code", 0, "success", "您已经报过名了");
			}
			return obj("code", 1);
		case "/zsxm/v1/api/blackboards":
			return obj("blackboards", page(Integer.parseInt(p.get("page"))));
		case "/zsxm/v1/api/add_one":
			List<Map<String, Object>> found = where(list("blackboards"), "id", p.get("id"));
			String key = "1".equals(p.get("count")) ? "read_count" : "share_count";
			for (Map<String, Object> b : found) {
				b.put(key, num(b, key) + 1);
			}
			return obj("response", 200, "data", found.size());
		case "/zsxm/v1/api/info_center":
			return obj("info_centers", messages(p.get("student_id")));
		case "/feedbacks":
			feedbacks.add(p.get("content"));
			return obj("tips", "感谢您的宝贵意见！");
		case "/zsxm/v1/api/update_avatar":
			List<Map<String, Object>> s = where(list("students"), "id", p.get("id"));
			if (s.isEmpty()) {
				return obj("code", 1, "tip", "用户不存在");
			}
			s.get(0).put("avatar", p.get("avatar"));
			return obj("code", 0, "tip", "头像更新成功");
		case "/api/v1/analyses/create":
			installs.add(p);
			return obj("response", 200, "status", 0);
		case "/more_apps/category.json":
			return obj("data", where(list("more_apps"), "label", p.get("label")));
		}
		if (files.containsKey(path)) {
			return files.get(path);
		}
		if (method.equals("GET") && path.startsWith("/images/") && path.endsWith(".png")) {
			return png(path);
		}
		return null;
	}

	private Map<String, Object> login(String account, String password) {
		List<Map<String, Object>> s = where(list("students"), "account", account);
		if (s.isEmpty() || !s.get(0).get("password").equals(password)) {
			return obj("response", 200, "code", 1, "tip", "账号或密码错误");
		}
		Map<String, Object> st = s.get(0);
		int past = 0;
		for (Map<String, Object> l : lessons(String.valueOf(st.get("id")))) {
			if (l.get("lesson_date").toString().compareTo(LocalDate.now().toString()) < 0) {
				past++;
			}
		}
		return obj("response", 200, "code", 0, "tip", "登录成功", "student_id", st.get("id"), "student_name", st.get("name"),
				"avatar", st.get("avatar"), "teacher_admin", st.get("teacher_admin"), "teacher_phone", st.get("teacher_phone"),
				"remain_houre", num(st, "lesson_count") - past, "lesson_count", st.get("lesson_count"));
	}

	/** The student's one-to-one lessons in date order, named 第N课时 by that order. */
	private List<Map<String, Object>> lessons(String studentId) {
		Map<String, Object> st = student(studentId);
		List<Map<String, Object>> raw = byDate(where(list("lessons"), "student_id", studentId));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : raw) {
			LocalDate d = date(l);
			out.add(obj("id", l.get("id"), "class_room", l.get("class_room"), "course_name", l.get("course_name"),
					"created_at", stamp(d.minusDays(7).atTime(10, 0)), "curriculum_id", l.get("curriculum_id"),
					"lesson_date", d.toString(), "lesson_duration", l.get("lesson_duration"),
					"lesson_name", "第" + (out.size() + 1) + "课时", "lesson_venue", st.get("venue"), "student_id", st.get("id"),
					"teacher_evaluate", l.get("teacher_evaluate"), "teacher_id", l.get("teacher_id"),
					"teacher_name", l.get("teacher_name"), "updated_at", stamp(d.atTime(18, 0))));
		}
		return out;
	}

	/** The student's supplementary lessons, dated and placed like the one-to-one lesson they belong to. */
	private List<Map<String, Object>> supplements(String studentId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : lessons(studentId)) {
			for (Map<String, Object> s : where(list("supplements"), "lesson_id", l.get("id"))) {
				LocalDate d = LocalDate.parse(l.get("lesson_date").toString());
				out.add(obj("id", s.get("id"), "individual_lesson_id", l.get("id"), "class_room", s.get("class_room"),
						"course_name", s.get("course_name"), "created_at", l.get("created_at"),
						"curriculum_id", l.get("curriculum_id"), "lesson_date", d.toString(),
						"lesson_duration", s.get("lesson_duration"), "lesson_name", "第" + (out.size() + 1) + "课时",
						"lesson_venue", l.get("lesson_venue"), "student_id", l.get("student_id"),
						"student_score", s.get("score"), "teacher_id", s.get("teacher_id"),
						"teacher_name", s.get("teacher_name"), "updated_at", stamp(d.atTime(18, 0))));
			}
		}
		return out;
	}

	private Map<String, Object> lessonsOn(String studentId, LocalDate day) {
		return individual(where(lessons(studentId), "lesson_date", day.toString()),
				where(supplements(studentId), "lesson_date", day.toString()));
	}

	private Map<String, Object> course(String id) {
		List<Map<String, Object>> raw = where(list("lessons"), "id", id);
		if (raw.isEmpty()) {
			return null;
		}
		String studentId = String.valueOf(raw.get(0).get("student_id"));
		return individual(where(lessons(studentId), "id", id).get(0), where(supplements(studentId), "individual_lesson_id", id));
	}

	private static Map<String, Object> individual(Object lessons, Object supplements) {
		return obj("data", obj("individual", obj("individual_lesson", lessons, "supplement_lesson", supplements)));
	}

	/** Newest first; a lesson arrangement (type 2) carries the today_lesson answer of its day. */
	private List<Map<String, Object>> messages(String studentId) {
		List<Map<String, Object>> raw = new ArrayList<Map<String, Object>>(where(list("messages"), "student_id", studentId));
		Collections.sort(raw, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return num(a, "hours_ago") - num(b, "hours_ago");
			}
		});
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : raw) {
			Object content = "2".equals(m.get("info_type"))
					? toJson(lessonsOn(studentId, LocalDate.now().plusDays(num(m, "lesson_day")))) : m.get("content");
			out.add(obj("id", m.get("id"), "info_type", m.get("info_type"), "content", content,
					"created_at", stamp(started.minusHours(num(m, "hours_ago")))));
		}
		return out;
	}

	private List<Map<String, Object>> page(int page) {
		List<Map<String, Object>> all = byDate(list("blackboards"));
		Collections.reverse(all);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE))) {
			out.add(obj("id", b.get("id"), "date", date(b).toString(), "introduction", b.get("introduction"),
					"picture", b.get("picture"), "presenter", b.get("presenter"), "summary", b.get("summary"),
					"read_count", b.get("read_count"), "share_count", b.get("share_count"), "title", b.get("title"),
					"vidio", b.containsKey("vidio") ? b.get("vidio") : ""));
		}
		return out;
	}

	// ---- seed access

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) seed.get(name);
	}

	private Map<String, Object> student(String id) {
		return where(list("students"), "id", id).get(0);
	}

	private static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (String.valueOf(m.get(key)).equals(String.valueOf(value))) {
				out.add(m);
			}
		}
		return out;
	}

	private static List<Map<String, Object>> byDate(List<Map<String, Object>> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(list);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = num(a, "day") - num(b, "day");
				return c != 0 ? c : num(a, "id") - num(b, "id");
			}
		});
		return out;
	}

	private static List<Object> ids(List<Map<String, Object>> list) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : list) {
			out.add(m.get("id"));
		}
		return out;
	}

	private static int num(Map<String, Object> m, String key) {
		return ((Number) m.get(key)).intValue();
	}

	private static LocalDate date(Map<String, Object> m) {
		return LocalDate.now().plusDays(num(m, "day"));
	}

	private static String stamp(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).format(STAMP);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return m;
	}

	/** A solid placeholder picture, its colour taken from the name; avatars square. */
	private static byte[] png(String path) throws IOException {
		int w = path.contains("avatar") ? 128 : 320, h = path.contains("avatar") ? 128 : 180;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- JSON text

	static String toJson(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (v instanceof List) {
			String sep = "[";
			for (Object o : (List<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(v);
		}
	}

	private static class Parser {
		private final String s;
		private int i;

		Parser(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (next('}')) {
					return m;
				}
				do {
					String k = (String) value();
					skip();
					i++;
					m.put(k, value());
					skip();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				if (next(']')) {
					return l;
				}
				do {
					l.add(value());
					skip();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if (c == 'n') {
							c = '\n';
						} else if (c == 't') {
							c = '\t';
						}
					}
					b.append(c);
				}
				return b.toString();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
		}

		/** Steps over the opening bracket; true (and steps over it) when the closing one follows. */
		private boolean next(char close) {
			i++;
			skip();
			if (s.charAt(i) == close) {
				i++;
				return true;
			}
			return false;
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
