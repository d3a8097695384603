// Stand-in for the app's backend: a plain JDK HTTP(S) server on 127.0.0.1 that answers for the hosts that
// stubs/hosts maps here: the app's API (api.*.example), its CDN (cdn.carwash.example, cdn.example, media.example),
// the map web API (restapi.amap.com) and Qiniu's zone query and form upload.
//
// Start by hand: java -cp <test classpath> stubserver.StubServer [data.json]
// System properties: stub.data (data file, default stubs/data.json), stub.keystore (default: the JVM's
// javax.net.ssl.trustStore, else target/stub-server.jks; password changeit), stub.http.port (80), stub.https.port (443).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.Data.Branch;
import stubserver.Data.Brand;

public final class StubServer {
	private static final byte[] JSON_ERROR = "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8);
	private static HttpServer http, https;
	private static Backend backend;
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private static final List<String> cleartext = Collections.synchronizedList(new ArrayList<>());

	record Reply(int status, String type, byte[] body) {}
	record Part(String name, String filename, byte[] data) {}

	private StubServer() {
	}

	/** starts (or restarts) the server with a fresh state seeded from the data file */
	public static synchronized void start(Path dataFile) throws Exception {
		stop();
		try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			backend = new Backend(new Gson().fromJson(in, Data.class));
		}
		requests.clear();
		cleartext.clear();
		resume();
	}

	/** listens again after stop(), with the state as it was (a server that was down for a while) */
	public static synchronized void resume() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 50);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.https.port", 443)), 50);
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(System.getProperty("stub.keystore",
				System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks"))), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https = s;
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
	}

	/** starts with the data file named by stub.data, or stubs/data.json */
	public static void start() throws Exception {
		start(Paths.get(System.getProperty("stub.data", "stubs/data.json")));
	}

	public static synchronized void stop() {
		for (HttpServer server : new HttpServer[] {http, https}) {
			if (server != null) server.stop(0);
		}
		http = https = null;
	}

	/** the last code texted to this phone, or null */
	public static String lastSmsCode(String mobile) {
		synchronized (backend) {
			Backend.Sms s = backend.sms.get(mobile);
			return s == null ? null : s.code();
		}
	}

	/** what the payment platform's notice would do: the user's newest unpaid order becomes paid; its number, or null */
	public static String payLastOrder(String mobile) {
		return backend.payLastOrder(mobile);
	}

	/** the backend's state: while a caller holds its lock, API and CDN requests wait for their answer (a slow server) */
	public static Object lock() {
		return backend;
	}

	/** every request so far, as "METHOD host path name=value&..." */
	public static List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** the requests so far that came over plain HTTP, in the same form */
	public static List<String> cleartext() {
		synchronized (cleartext) {
			return new ArrayList<>(cleartext);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) start(Paths.get(args[0]));
		else start();
		System.out.println("stand-in backend on 127.0.0.1:" + http.getAddress().getPort() + " and :" + https.getAddress().getPort());
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply r;
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			List<Part> parts = type.startsWith("multipart/form-data") ? multipart(type, body) : List.of();
			Map<String, String> q = new LinkedHashMap<>();
			decode(ex.getRequestURI().getRawQuery(), q);
			if (type.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8), q);
			parts.stream().filter(p -> p.filename() == null).forEach(p -> q.put(p.name(), new String(p.data(), StandardCharsets.UTF_8)));
			String line = ex.getRequestMethod() + " " + host + " " + path + " " + q.entrySet().stream()
					.map(Object::toString).reduce((a, b) -> a + "&" + b).orElse("");
			requests.add(line);
			if (!(ex instanceof HttpsExchange)) cleartext.add(line);
			if (host.startsWith("cdn.") || host.startsWith("media.")) {
				r = file(path.substring(1));
			} else if (host.equals("restapi.amap.com")) {
				r = path.equals("/v3/direction/driving") ? json(driving(q)) : null;
			} else if (host.endsWith(".qbox.me") || host.endsWith(".qiniup.com")) {
				r = qiniu(path, q, parts);
				ex.getResponseHeaders().add("X-Reqid", backend.hex(8));
			} else {
				JsonObject o = backend.api(path, q);
				r = o == null ? null : json(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = json(Backend.ret(0, "server error"));
		}
		if (r == null) r = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().add("Content-Type", r.type());
		// one request a connection: a client keeps none that a stop() or a restart leaves unanswered
		ex.getResponseHeaders().add("Connection", "close");
		ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	private static Reply json(JsonObject o) {
		return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------- CDN ----------------

	/** logos, branch pictures, wash QR codes, the app update and uploaded files */
	private static Reply file(String name) throws Exception {
		synchronized (backend) {
			Data d = backend.d;
			Matcher m = Pattern.compile("(logo|local|qrcode)/(\\w+)\\.png").matcher(name);
			if (name.equals("ic_launcher.png")) return png(image(96, new Color(0x1E88E5)));
			if (m.matches() && m.group(1).equals("logo")) {
				Brand b = Backend.first(d.brands, x -> String.valueOf(x.brand_no).equals(m.group(2)));
				return b == null ? null : png(image(64, Color.getHSBColor(b.brand_no * 0.618f % 1, 0.6f, 0.85f)));
			}
			if (m.matches() && m.group(1).equals("local")) {
				Branch b = backend.branch(m.group(2));
				return b == null ? null : png(image(120, Color.getHSBColor(b.id * 0.618f % 1, 0.35f, 0.9f)));
			}
			if (m.matches() && backend.knownWashCode(m.group(2))) {
				BitMatrix bits = new QRCodeWriter().encode(m.group(2), BarcodeFormat.QR_CODE, 300, 300);
				BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < bits.getWidth(); x++) {
					for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
				return png(img);
			}
			if (d.version != null && name.equals("app/" + d.version.file)) {
				byte[] apk = new byte[(int) d.version.ver_filesize];
				new Random(d.version.ver_code).nextBytes(apk);
				return new Reply(200, "application/vnd.android.package-archive", apk);
			}
			byte[] upload = backend.uploads.get(name);
			return upload == null ? null : new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", upload);
		}
	}

	private static BufferedImage image(int size, Color color) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) img.setRGB(x, y, color.getRGB());
		}
		return img;
	}

	private static Reply png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	// ---------------- 高德 驾车路径 ----------------

	/** origin and destination as "经度,纬度"; one path, its distance 1.3 times the straight line, driven at 30 km/h */
	static JsonObject driving(Map<String, String> q) {
		// The key parameter is never read, unlike the AMap web API, which answers with an error
		// status when a request has no valid key.
		JsonObject o = new JsonObject();
		try {
			String[] from = q.get("origin").split(","), to = q.get("destination").split(",");
			double line = Backend.distance(Double.parseDouble(from[0]), Double.parseDouble(from[1]), Double.parseDouble(to[0]), Double.parseDouble(to[1]));
			long distance = Math.round(line * 1.3);
			JsonObject path = new JsonObject();
			path.addProperty("distance", String.valueOf(distance));
			path.addProperty("duration", String.valueOf(Math.round(distance / (30 / 3.6))));
			path.addProperty("strategy", "速度最快");
			// The steps array stays empty here, unlike the AMap driving API, which lists each
			// stretch of the path in it with its instruction and road.
			path.add("steps", new com.google.gson.JsonArray());
			JsonObject route = new JsonObject();
			route.addProperty("origin", q.get("origin"));
			route.addProperty("destination", q.get("destination"));
			com.google.gson.JsonArray paths = new com.google.gson.JsonArray();
			paths.add(path);
			route.add("paths", paths);
			o.addProperty("status", "1");
			o.addProperty("info", "OK");
			o.addProperty("infocode", "10000");
			o.addProperty("count", "1");
			o.add("route", route);
		} catch (RuntimeException e) {
			o.addProperty("status", "0");
			o.addProperty("info", "INVALID_PARAMS");
			o.addProperty("infocode", "20000");
		}
		return o;
	}

	// ---------------- 七牛 ----------------

	/** zone query (uc.qbox.me/v2/query), form upload (POST / on the up hosts), upload log (uplog.qbox.me) */
	private static Reply qiniu(String path, Map<String, String> q, List<Part> parts) throws Exception {
		if (path.equals("/v2/query")) {
			if (!Backend.QINIU_AK.equals(q.get("ak")) || !Backend.QINIU_BUCKET.equals(q.get("bucket"))) return new Reply(401, "application/json", JSON_ERROR);
			JsonObject up = new JsonObject();
			String[][] hosts = {{"acc", "up.qiniup.com", "upload.qiniup.com"}, {"src", "up.qiniup.com", "upload.qiniup.com"},
					{"old_acc", "up.qbox.me", "upload.qbox.me"}, {"old_src", "up.qbox.me", "upload.qbox.me"}};
			for (String[] h : hosts) {
				JsonObject o = new Gson().fromJson("{\"main\":[\"" + h[1] + "\"],\"backup\":[\"" + h[2] + "\"]}", JsonObject.class);
				up.add(h[0], o);
			}
			JsonObject zone = new JsonObject();
			zone.addProperty("ttl", 86400);
			zone.add("up", up);
			return json(zone);
		}
		if (path.startsWith("/log/")) return json(new JsonObject());
		Part file = parts.stream().filter(p -> p.name().equals("file")).findFirst().orElse(null);
		String key = q.get("key");
		if (!path.equals("/") || file == null || key == null) return new Reply(400, "application/json", "{\"error\":\"file or key not specified\"}".getBytes(StandardCharsets.UTF_8));
		if (!backend.qiniuUpload(q.get("token"), key, file.data())) return new Reply(401, "application/json", JSON_ERROR);
		// A file larger than one 4 MB block still gets this one-block form here, unlike Qiniu,
		// which for such a file puts 0x96 before the SHA-1 of the blocks' SHA-1 digests.
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file.data());	// 七牛 etag of a file under 4 MB
		byte[] etag = new byte[21];
		etag[0] = 0x16;
		System.arraycopy(sha1, 0, etag, 1, 20);
		JsonObject o = new JsonObject();
		o.addProperty("hash", Base64.getUrlEncoder().encodeToString(etag));
		o.addProperty("key", key);
		return json(o);
	}

	// ---------------- 请求参数 ----------------

	private static void decode(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static List<Part> multipart(String type, byte[] body) {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Part> parts = new ArrayList<>();
		int at = indexOf(all, delimiter, 0);
		while (at >= 0 && at + delimiter.length + 2 <= all.length && all[at + delimiter.length] != '-') {
			int head = at + delimiter.length + 2;
			int data = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
			int next = indexOf(all, delimiter, data);
			if (data < 4 || next < 0) break;
			String headers = new String(all, head, data - head, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
			Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			parts.add(new Part(name.find() ? name.group(1) : "", filename.find() ? filename.group(1) : null, Arrays.copyOfRange(all, data, next)));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
