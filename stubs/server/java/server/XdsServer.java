// Stand-in backend (not part of the app): the app's server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1.
// /mobile/{channel}/{action}[/{uid}] 接口（见 Api），/img/ 占位图片，/qr/ 快学券二维码，/web/ 课程网页，/download/ 安装包。
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class XdsServer {
	static final String SEED_FILE = "stubs/server/data/seed.json";

	private final HttpServer http;
	private final ExecutorService pool;
	final Api api;

	private XdsServer(int port, String seedText) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api = new Api(seedText, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "xds-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		http.start();
	}

	/** 启动服务（端口 0 为任意空闲端口），每次都从种子数据得到全新的状态。 */
	public static XdsServer start(int port) {
		return start(port, null);
	}

	public static XdsServer start(int port, String seedFile) {
		try {
			return new XdsServer(port, readSeed(seedFile));
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the server: " + e, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return api.base + "mobile/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 测试用：假装现金渠道已付款，结算 payOrder 返回的 pid；HTTP 上不可达。 */
	public boolean settlePayment(String pid) {
		synchronized (api) {
			return api.settlePending(pid);
		}
	}

	public static void main(String[] args) {
		XdsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : null);
		System.out.println(s.getBaseUrl());
	}

	static String readSeed(String file) throws IOException {
		InputStream in = file == null ? XdsServer.class.getResourceAsStream("/seed.json") : null;
		if (in == null)
			in = new FileInputStream(new File(file == null ? SEED_FILE : file));
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- 请求分发

	void serve(HttpExchange ex) {
		String path = ex.getRequestURI().getRawPath();
		try {
			if (path.startsWith("/mobile/")) {
				String[] seg = path.substring(8).split("/");
				Map<String, String> p = params(ex);
				JSONObject out;
				synchronized (api) {
					out = api.call(seg[0], seg.length > 1 ? seg[1] : "", seg.length > 2 ? Api.decode(seg[2]) : null, p);
				}
				send(ex, 200, "application/json; charset=utf-8",
						JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8"));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				image(ex, path);
			} else if (path.startsWith("/qr/") && path.endsWith(".png")) {
				qr(ex, path.substring(4, path.length() - 4));
			} else if (path.startsWith("/web/")) {
				page(ex, path.substring(5).split("/"));
			} else if (path.startsWith("/download/")) {
				download(ex, path.substring(10));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			try {
				if (path.startsWith("/mobile/"))
					send(ex, 200, "application/json; charset=utf-8",
							Api.err(Api.FAIL, "服务器内部错误").toJSONString().getBytes("UTF-8"));
				else
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	// 查询串与 application/x-www-form-urlencoded 请求体合并
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		if (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))
			parseForm(body, p);
		return p;
	}

	static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(Api.decode(kv.substring(0, i)), Api.decode(kv.substring(i + 1)));
			else if (!kv.isEmpty())
				p.put(Api.decode(kv), "");
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// ---------------------------------------------------------------- 图片、二维码、网页

	void image(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/img/portrait/")) {
			byte[] b;
			synchronized (api) {
				b = api.portraits.get(path.substring(14, path.length() - 4));
			}
			if (b != null) {
				boolean jpeg = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
				send(ex, 200, jpeg ? "image/jpeg" : "image/png", b);
				return;
			}
		}
		boolean course = path.startsWith("/img/course/");
		int w = course ? 320 : 96, h = course ? 200 : 96;
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		send(ex, 200, "image/png", png(img));
	}

	void qr(HttpExchange ex, String bid) throws Exception {
		boolean known;
		synchronized (api) {
			known = api.bids.contains(bid);
		}
		if (!known) {
			send(ex, 404, "text/plain; charset=utf-8", "no such bill".getBytes("UTF-8"));
			return;
		}
		BitMatrix m = new QRCodeWriter().encode(bid, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
		send(ex, 200, "image/png", png(img));
	}

	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// /web/{course|remind|comm|share}/{cid}：由课程生成的简单网页
	void page(HttpExchange ex, String[] seg) throws IOException {
		String body = null;
		synchronized (api) {
			JSONObject c = seg.length > 1 ? api.courseById.get(seg[1]) : null;
			if (c != null) {
				String title = esc(c.getString("title"));
				JSONObject in = api.insts.get(c.getString("tid"));
				String img = "<img src=\"" + api.base + "img/course/" + c.getString("cid") + "/0.png\" width=\"100%\">";
				String price = "<p>价格：￥" + yuan(c.getString("xdsValue")) + "（原价￥" + yuan(c.getString("marketValue"))
						+ "）</p>";
				if (seg[0].equals("course"))
					body = img + "<h2>" + title + "</h2>" + price + "<p>" + esc(c.getString("summary")) + "</p><p>"
							+ esc(in.getString("name")) + "：" + esc(in.getString("address")) + " "
							+ esc(in.getString("mobile")) + "</p>";
				else if (seg[0].equals("remind"))
					body = "<h3>温馨提示</h3><p>" + esc(Api.remindText(c)) + "</p>";
				else if (seg[0].equals("comm"))
					body = "<h3>小编点评</h3><p>" + esc(Api.commentText(c)) + "</p>";
				else if (seg[0].equals("share"))
					body = img + "<h2>" + title + "</h2><p>" + esc(c.getString("subTitle")) + "</p>" + price + "<p>"
							+ esc(c.getString("summary")) + "</p>";
				if (body != null)
					body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
							+ "content=\"width=device-width\"><title>" + title + "</title></head><body>" + body
							+ "</body></html>";
			}
		}
		if (body == null)
			send(ex, 404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes("UTF-8"));
		else
			send(ex, 200, "text/html; charset=utf-8", body.getBytes("UTF-8"));
	}

	// 已上架版本的安装包（占位字节，长度为 android_size）
	void download(HttpExchange ex, String name) throws IOException {
		JSONObject v;
		synchronized (api) {
			v = api.latestVersion();
		}
		if (!name.equals(v.getString("android_download_fname"))) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/vnd.android.package-archive", new byte[Math.max(0, Api.num(v.getString("android_size")))]);
	}

	static String yuan(String cents) {
		int c = Api.num(cents);
		return c / 100 + "." + String.format("%02d", c % 100);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
