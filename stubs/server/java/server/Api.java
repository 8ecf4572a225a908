// Stand-in backend (not part of the app): the endpoints of URLUtils over in-memory state seeded from seed.json.
// 金额为"分"的整数字符串，时间为 yyyy-MM-dd HH:mm:ss.0。
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Api {
	static final String OK = "0", FAIL = "1", BAD_TOKEN = "2";
	static final int PAGE_SIZE = 10;
	// 奖学金（代金券）状态：3 可用，1 已使用
	static final String V_USABLE = "3", V_USED = "1";
	static final String MD5_EMPTY = "d41d8cd98f00b204e9800998ecf8427e";
	static final Set<String> CASH = new HashSet<String>(Arrays.asList("1001", "1002", "1004"));
	static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("auth/login", "auth/register",
			"auth/getVcode", "auth/alterPassword", "support/latestinfo"));
	static final Set<String> ROUTES = new HashSet<String>(Arrays.asList("auth/alterUserinfo",
			"auth/modifyImage", "auth/userinfo", "course/recomCourse", "course/courseDetail", "course/getTeacher",
			"course/getStudent", "course/courseComment", "course/addComment", "course/searchCourse",
			"course/hotCourse", "course/freqword", "order/addCart", "order/getCart", "order/delCart",
			"order/enrollCourse", "order/getOrder", "order/orderDetail", "order/myMessage", "order/myComment",
			"order/myWallet", "order/myCurrency", "order/myScholarship", "order/myScore", "order/delOrders",
			"pay/payOrder", "pay/appRefund", "pay/appRefundWithReason", "pay/payChannel", "support/devicetoken",
			"support/subscribe"));

	final String base; // http://127.0.0.1:PORT/
	final JSONObject seed;
	final List<JSONObject> courses = new ArrayList<JSONObject>();
	final Map<String, JSONObject> courseById = new HashMap<String, JSONObject>();
	final Map<String, JSONObject> insts = new HashMap<String, JSONObject>();
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final Map<String, String> sessions = new HashMap<String, String>(); // token -> uid
	final Map<String, JSONObject> vcodes = new HashMap<String, JSONObject>(); // phone -> {code,vToken,expire}
	final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
	final Map<String, JSONObject> pending = new HashMap<String, JSONObject>(); // pid -> 待支付的现金部分
	final Map<String, byte[]> portraits = new HashMap<String, byte[]>();
	final Map<String, String> deviceTokens = new HashMap<String, String>();
	final Map<String, JSONObject> pushFlags = new HashMap<String, JSONObject>();
	final List<JSONObject> orders, vouchers, ledger, scores, messages, comments;
	final Set<String> bids = new HashSet<String>();
	final Random rnd = new Random();
	int seq = 5000;

	Api(String seedText, String base) {
		this.base = base;
		seed = JSON.parseObject(seedText);
		for (Object o : seed.getJSONArray("institutions"))
			insts.put(((JSONObject) o).getString("id"), (JSONObject) o);
		for (Object o : seed.getJSONArray("courses")) {
			JSONObject c = (JSONObject) o;
			courses.add(c);
			courseById.put(c.getString("cid"), c);
		}
		for (Object o : seed.getJSONArray("users"))
			users.put(((JSONObject) o).getString("uid"), (JSONObject) o);
		orders = list("orders");
		vouchers = list("vouchers");
		ledger = list("ledger");
		scores = list("scores");
		messages = list("messages");
		comments = list("comments");
		for (List<JSONObject> l : Arrays.asList(ledger, messages))
			for (JSONObject o : l)
				o.put("id", String.valueOf(++seq));
		for (JSONObject o : orders) {
			int total = 0, qty = 0;
			for (JSONObject it : items(o)) {
				JSONObject c = courseById.get(it.getString("cid"));
				it.put("value", c.getString("xdsValue"));
				if (it.get("expireTime") == null)
					it.put("expireTime", plusYear(o.getString("time")));
				if (it.get("bills") == null)
					it.put("bills", new JSONArray());
				for (Object b : it.getJSONArray("bills"))
					bids.add(((JSONObject) b).getString("bid"));
				total += num(it.getString("num")) * num(c.getString("xdsValue"));
				qty += num(it.getString("num"));
			}
			o.put("total", String.valueOf(total));
			o.put("quantity", String.valueOf(qty));
		}
	}

	private List<JSONObject> list(String key) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = seed.getJSONArray(key);
		if (a != null)
			for (Object o : a)
				l.add((JSONObject) o);
		return l;
	}

	// ---------------------------------------------------------------- dispatch

	JSONObject call(String channel, String action, String uid, Map<String, String> p) {
		String key = channel + "/" + action;
		if (PUBLIC.contains(key)) {
			if (key.equals("auth/login"))
				return login(p);
			if (key.equals("auth/register"))
				return register(p);
			if (key.equals("auth/getVcode"))
				return getVcode(p);
			if (key.equals("auth/alterPassword"))
				return alterPassword(p);
			return latestInfo();
		}
		if (!ROUTES.contains(key))
			return err(FAIL, "接口不存在：" + key);
		if (uid == null || uid.isEmpty())
			return err(BAD_TOKEN, "您还没有登录，请先登录");
		String token = p.get("token");
		if (token == null || !uid.equals(sessions.get(token)))
			return err(BAD_TOKEN, "登录已失效，请重新登录");
		JSONObject u = users.get(uid);
		switch (key) {
		case "auth/alterUserinfo": return alterUserinfo(u, p);
		case "auth/modifyImage": return modifyImage(u, p);
		case "auth/userinfo": return ok("获取成功", userinfo(u));
		case "course/recomCourse": return courseList(p, "seq");
		case "course/hotCourse": return courseList(p, "hot");
		case "course/searchCourse": return courseList(p, "search");
		case "course/courseDetail": return courseDetail(uid, p);
		case "course/getTeacher": return teacher(p);
		case "course/getStudent": return students(p);
		case "course/courseComment": return courseComment(p);
		case "course/addComment": return addComment(u, p);
		case "course/freqword": return freqword();
		case "order/addCart": return addCart(uid, p);
		case "order/getCart": return getCart(uid, p);
		case "order/delCart": return delCart(uid, p);
		case "order/enrollCourse": return enroll(u, p);
		case "order/getOrder": return getOrder(uid, p);
		case "order/orderDetail": return orderDetail(uid, p);
		case "order/myMessage": return ok("获取成功", page(reversed(mine(messages, uid)), p));
		case "order/myComment": return myComment(uid, p);
		case "order/myWallet": return myWallet(u);
		case "order/myCurrency": return ok("获取成功", page(reversed(mine(ledger, uid)), p));
		case "order/myScholarship": return myScholarship(uid, p);
		case "order/myScore": return myScore(uid, p);
		case "order/delOrders": return delOrders(uid, p);
		case "pay/payChannel": return ok("获取成功", channels());
		case "pay/payOrder": return payOrder(u, p);
		case "pay/appRefund":
		case "pay/appRefundWithReason": return refund(uid, p);
		case "support/devicetoken": return deviceToken(uid, p);
		default: return subscribe(uid, p);
		}
	}

	// ---------------------------------------------------------------- 账户

	JSONObject getVcode(Map<String, String> p) {
		String phone = first(p, "loginName", "phoneNum", "phone", "mobile");
		if (phone == null || !phone.matches("^1[3-8]\\d{9}$"))
			return err(FAIL, "手机号码格式不正确");
		// The code is drawn here and returned in the success message, and no text message is sent
		// to the phone; a real verification-code service delivers the code to the phone by SMS
		// instead of putting it in the reply.
		String code = String.format("%06d", rnd.nextInt(1000000));
		String vToken = p.get("vToken");
		if (vToken == null || vToken.isEmpty())
			vToken = UUID.randomUUID().toString().replace("-", "");
		JSONObject v = new JSONObject();
		v.put("code", code);
		v.put("vToken", vToken);
		v.put("expire", System.currentTimeMillis() + 10 * 60 * 1000L);
		vcodes.put(phone, v);
		JSONObject r = new JSONObject();
		r.put("vToken", vToken);
		return ok("验证码已发送：" + code + "（10分钟内有效）", r);
	}

	// 校验并用掉验证码；vToken 仅在双方都有时比较
	boolean checkCode(String phone, String code, String vToken) {
		JSONObject v = phone == null ? null : vcodes.get(phone);
		if (v == null || code == null || !code.equals(v.getString("code"))
				|| v.getLongValue("expire") < System.currentTimeMillis())
			return false;
		if (vToken != null && !vToken.isEmpty() && !vToken.equals(v.getString("vToken")))
			return false;
		vcodes.remove(phone);
		return true;
	}

	JSONObject register(Map<String, String> p) {
		String phone = p.get("loginName"), pwd = p.get("password");
		if (phone == null || !phone.matches("^1[3-8]\\d{9}$"))
			return err(FAIL, "手机号码格式不正确");
		if (userByPhone(phone) != null)
			return err(FAIL, "该手机号已注册，请直接登录");
		if (pwd == null || pwd.isEmpty() || pwd.equalsIgnoreCase(MD5_EMPTY))
			return err(FAIL, "密码不能为空");
		if (!checkCode(phone, p.get("vCode"), p.get("vToken")))
			return err(FAIL, "验证码错误或已过期");
		JSONObject u = newUser(phone);
		u.put("password", pwd.toLowerCase());
		return ok("注册成功", new JSONObject());
	}

	JSONObject login(Map<String, String> p) {
		String type = p.get("loginType"), phone = p.get("loginName");
		JSONObject u;
		if ("tourist".equals(type)) {
			u = newUser(null);
		} else if ("xds".equals(type)) {
			u = userByPhone(phone);
			if (u == null)
				return err(FAIL, "该手机号尚未注册");
			String pwd = u.getString("password");
			if (pwd == null || !pwd.equalsIgnoreCase(p.get("password")))
				return err(FAIL, "手机号或密码错误");
		} else if ("vCode".equals(type)) {
			if (!checkCode(phone, p.get("vCode"), p.get("vToken")))
				return err(FAIL, "验证码错误或已过期");
			u = userByPhone(phone);
			if (u == null)
				u = newUser(phone);
		} else {
			return err(FAIL, "不支持的登录方式");
		}
		if (p.get("lbs") != null)
			u.put("lbs", p.get("lbs"));
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.getString("uid"));
		JSONObject r = new JSONObject(true);
		r.put("uid", u.getString("uid"));
		r.put("token", token);
		r.put("xdsId", u.getString("xdsId"));
		r.put("username", u.getString("username"));
		r.put("city", u.getString("city"));
		r.put("isLogedIn", !u.getBooleanValue("tourist"));
		return ok("登录成功", r);
	}

	JSONObject alterPassword(Map<String, String> p) {
		String phone = p.get("loginName"), pwd = p.get("password");
		JSONObject u = userByPhone(phone);
		if (u == null)
			return err(FAIL, "该手机号尚未注册");
		if (pwd == null || pwd.isEmpty() || pwd.equalsIgnoreCase(MD5_EMPTY))
			return err(FAIL, "密码不能为空");
		if (!checkCode(phone, p.get("vCode"), p.get("vToken")))
			return err(FAIL, "验证码错误或已过期");
		u.put("password", pwd.toLowerCase());
		return ok("密码修改成功", new JSONObject());
	}

	JSONObject newUser(String phone) {
		String uid = String.valueOf(++seq);
		JSONObject u = new JSONObject(true);
		u.put("uid", uid);
		u.put("xdsId", "XDS" + uid);
		u.put("city", "深圳");
		u.put("balance", "0");
		u.put("gender", "");
		u.put("constellation", "");
		if (phone == null) {
			u.put("tourist", true);
			u.put("username", "游客" + uid);
		} else {
			u.put("phone", phone);
			u.put("username", "用户" + phone.substring(7));
		}
		users.put(uid, u);
		return u;
	}

	JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (phone != null && phone.equals(u.getString("phone")))
				return u;
		return null;
	}

	JSONObject alterUserinfo(JSONObject u, Map<String, String> p) {
		String name = p.get("userName");
		if (name != null && name.trim().isEmpty())
			return err(FAIL, "昵称不能为空");
		// 登录手机号不随资料修改
		String[][] keys = { { "userName", "username" }, { "gender", "gender" },
				{ "constellation", "constellation" }, { "city", "city" } };
		for (String[] k : keys)
			if (p.get(k[0]) != null)
				u.put(k[1], p.get(k[0]));
		return ok("资料修改成功", new JSONObject());
	}

	JSONObject modifyImage(JSONObject u, Map<String, String> p) {
		String img = p.get("image");
		byte[] bytes = null;
		if (img != null && !img.trim().isEmpty()) {
			try {
				bytes = Base64.getMimeDecoder().decode(img.trim().replace(' ', '+'));
			} catch (IllegalArgumentException e) {
				bytes = null;
			}
		}
		if (bytes == null || bytes.length == 0)
			return err(FAIL, "头像数据无效");
		portraits.put(u.getString("uid"), bytes);
		u.put("imageVer", u.getIntValue("imageVer") + 1);
		return ok("头像上传成功", new JSONObject());
	}

	JSONObject userinfo(JSONObject u) {
		JSONObject r = new JSONObject(true);
		r.put("id", u.getString("uid"));
		r.put("username", u.getString("username"));
		r.put("phoneNum", u.getString("phone") == null ? "" : u.getString("phone"));
		r.put("gender", u.getString("gender"));
		r.put("constellation", u.getString("constellation"));
		r.put("city", u.getString("city"));
		r.put("image", userImage(u));
		r.put("type", u.getBooleanValue("tourist") ? "0" : "1");
		r.put("bindid", "");
		return r;
	}

	String userImage(JSONObject u) {
		String uid = u.getString("uid");
		if (portraits.containsKey(uid))
			return base + "img/portrait/" + uid + ".png?v=" + u.getIntValue("imageVer");
		return base + "img/avatar/u" + uid + ".png";
	}

	// ---------------------------------------------------------------- 课程

	JSONObject courseList(Map<String, String> p, String mode) {
		String city = p.get("city") == null || p.get("city").isEmpty() ? "深圳" : p.get("city");
		String kw = "";
		if (mode.equals("search") && p.get("keyWord") != null)
			kw = decode(p.get("keyWord")).trim(); // 应用已先编码过一次
		final String lbs = p.get("lbs");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : courses) {
			if (!city.equals(c.getString("city")))
				continue;
			JSONObject in = insts.get(c.getString("tid"));
			String text = c.getString("title") + c.getString("subTitle") + c.getString("summary")
					+ c.getString("tags") + in.getString("name");
			if (kw.isEmpty() || text.toLowerCase().contains(kw.toLowerCase()))
				l.add(course(c, lbs));
		}
		final String field = p.get("field"), order = p.get("order");
		if (mode.equals("hot"))
			sort(l, "regNum", false);
		else if (mode.equals("search") && "distance".equals(field))
			sort(l, "distance", true); // 由近到远
		else if (mode.equals("search") && "price".equals(field))
			sort(l, "xdsValue", "asc".equals(order));
		else if (mode.equals("search") && "time".equals(field))
			sort(l, "time", "asc".equals(order));
		for (JSONObject c : l)
			c.remove("time");
		return ok("获取成功", page(l, p));
	}

	void sort(List<JSONObject> l, final String key, final boolean asc) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				String x = a.getString(key), y = b.getString(key);
				int r;
				if (key.equals("time"))
					r = x.compareTo(y);
				else if (x.isEmpty() || y.isEmpty())
					r = x.isEmpty() ? (y.isEmpty() ? 0 : 1) : -1;
				else
					r = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				return asc ? r : -r;
			}
		});
	}

	JSONObject course(JSONObject c, String lbs) {
		String cid = c.getString("cid");
		JSONObject o = new JSONObject(true);
		o.put("cid", cid);
		o.put("title", c.getString("title"));
		o.put("subTitle", c.getString("subTitle"));
		o.put("distance", distance(lbs, insts.get(c.getString("tid")).getString("lbs")));
		o.put("marketValue", c.getString("marketValue"));
		o.put("xdsValue", c.getString("xdsValue"));
		o.put("regNum", c.getString("regNum"));
		o.put("comNum", String.valueOf(commentsOf(cid).size()));
		o.put("shaNum", "0");
		o.put("adv", "0");
		o.put("seqNum", String.valueOf(courses.indexOf(c) + 1));
		o.put("ptags", tags(c));
		o.put("ctags", tags(c));
		o.put("imgUrl", images(c));
		o.put("time", c.getString("time"));
		return o;
	}

	JSONArray tags(JSONObject c) {
		JSONArray a = new JSONArray();
		for (String t : c.getString("tags").split(",")) {
			JSONObject o = new JSONObject(true);
			o.put("attri", "1");
			o.put("tag", t);
			a.add(o);
		}
		return a;
	}

	JSONArray images(JSONObject c) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < Math.max(1, c.getIntValue("imgs")); i++)
			a.add(url(base + "img/course/" + c.getString("cid") + "/" + i + ".png"));
		return a;
	}

	static JSONObject url(String u) {
		JSONObject o = new JSONObject();
		o.put("url", u);
		return o;
	}

	// 两点间距离（米）；任一方无定位时为空
	static String distance(String from, String to) {
		double[] a = latLng(from), b = latLng(to);
		if (a == null || b == null)
			return "";
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
		double dLa = la2 - la1, dLn = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLn / 2) * Math.sin(dLn / 2);
		return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
	}

	static double[] latLng(String s) {
		if (s == null)
			return null;
		String[] x = s.split(",");
		try {
			double[] d = { Double.parseDouble(x[0].trim()), Double.parseDouble(x[1].trim()) };
			return d[0] == 0 && d[1] == 0 ? null : d;
		} catch (RuntimeException e) {
			return null;
		}
	}

	JSONObject courseDetail(String uid, Map<String, String> p) {
		JSONObject c = courseById.get(p.get("cid"));
		if (c == null)
			return err(FAIL, "课程不存在");
		String cid = c.getString("cid");
		JSONObject d = new JSONObject(true);
		d.put("id", cid);
		d.put("title", c.getString("title"));
		d.put("subTitle", c.getString("subTitle"));
		d.put("summary", c.getString("summary"));
		d.put("marketValue", c.getString("marketValue"));
		d.put("xdsValue", c.getString("xdsValue"));
		d.put("regNum", c.getString("regNum"));
		d.put("isCollected", String.valueOf(cartEntry(uid, cid) != null));
		d.put("bonusPay", c.getString("bonusPay"));
		d.put("courseUrl", base + "web/course/" + cid + "?uid=");
		d.put("remindUrl", base + "web/remind/" + cid);
		d.put("xdsCommUrl", base + "web/comm/" + cid);
		d.put("shareUrl", base + "web/share/" + cid);
		d.put("remind", remindText(c));
		d.put("xdsComment", commentText(c));
		d.put("smsTitle", c.getString("title"));
		d.put("stars", stars(c, "cusStars"));
		d.put("circuStarts", stars(c, "envStars"));
		d.put("ctags", tags(c));
		d.put("ptags", tags(c));
		d.put("imgUrl", images(c));
		return ok("获取成功", d);
	}

	static String remindText(JSONObject c) {
		return "请在有效期内凭快学券到机构上课，如需改期请提前一天联系机构。";
	}

	static String commentText(JSONObject c) {
		return "小编点评：" + c.getString("summary");
	}

	String stars(JSONObject c, String key) {
		List<JSONObject> l = commentsOf(c.getString("cid"));
		if (l.isEmpty())
			return c.getString("stars");
		float s = 0;
		for (JSONObject o : l)
			s += Float.parseFloat(o.getString(key));
		return String.valueOf(Math.round(s * 10 / l.size()) / 10f);
	}

	JSONObject teacher(Map<String, String> p) {
		JSONObject c = courseById.get(p.get("cid"));
		if (c == null)
			return err(FAIL, "课程不存在");
		JSONObject t = insts.get(c.getString("tid")).clone();
		t.remove("city");
		JSONArray a = new JSONArray();
		if (num(p.get("pageNum")) <= 1)
			a.add(t);
		return ok("获取成功", a);
	}

	JSONObject students(Map<String, String> p) {
		JSONObject c = courseById.get(p.get("cid"));
		if (c == null)
			return err(FAIL, "课程不存在");
		JSONArray a = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if (!"0".equals(o.getString("status")))
				for (JSONObject it : items(o))
					if (it.getString("cid").equals(c.getString("cid")) && seen.add(o.getString("uid")))
						a.add(url(userImage(users.get(o.getString("uid")))));
		}
		for (int i = 0; i < c.getIntValue("students"); i++)
			a.add(url(base + "img/avatar/s" + c.getString("cid") + "_" + i + ".png"));
		return ok("获取成功", a);
	}

	List<JSONObject> commentsOf(String cid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : comments)
			if (o.getString("cid").equals(cid))
				l.add(o);
		return l;
	}

	JSONObject courseComment(Map<String, String> p) {
		if (courseById.get(p.get("cid")) == null)
			return err(FAIL, "课程不存在");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : reversed(commentsOf(p.get("cid")))) {
			boolean anon = "1".equals(o.getString("type"));
			JSONObject u = o.getString("uid") == null ? null : users.get(o.getString("uid"));
			JSONObject r = new JSONObject(true);
			r.put("cid", o.getString("cid"));
			r.put("content", o.getString("content"));
			r.put("usrName", anon ? "匿名用户" : o.getString("name"));
			r.put("usrImg", anon ? base + "img/avatar/anonymous.png"
					: u != null ? userImage(u) : base + "img/avatar/c" + comments.indexOf(o) + ".png");
			r.put("cusStars", o.getString("cusStars"));
			r.put("envStars", o.getString("envStars"));
			r.put("createTime", o.getString("time"));
			l.add(r);
		}
		return ok("获取成功", page(l, p));
	}

	JSONObject addComment(JSONObject u, Map<String, String> p) {
		if (courseById.get(p.get("cid")) == null)
			return err(FAIL, "课程不存在");
		String content = p.get("content");
		if (content == null || content.trim().isEmpty())
			return err(FAIL, "评论内容不能为空");
		String cus, env;
		try {
			cus = String.valueOf(Float.parseFloat(p.get("cusStars")));
			env = String.valueOf(Float.parseFloat(p.get("envStars")));
		} catch (RuntimeException e) {
			return err(FAIL, "评分格式不正确");
		}
		JSONObject o = new JSONObject(true);
		o.put("cid", p.get("cid"));
		o.put("uid", u.getString("uid"));
		o.put("name", u.getString("username"));
		o.put("content", content.trim());
		o.put("cusStars", cus);
		o.put("envStars", env);
		o.put("time", now());
		o.put("type", "1".equals(p.get("type")) ? "1" : "0");
		comments.add(o);
		return ok("评论成功", new JSONObject());
	}

	JSONObject freqword() {
		JSONArray a = new JSONArray();
		for (Object w : seed.getJSONArray("hotWords")) {
			JSONObject o = new JSONObject();
			o.put("word", w);
			a.add(o);
		}
		return ok("获取成功", a);
	}

	JSONObject myComment(String uid, Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : reversed(mine(comments, uid))) {
			JSONObject c = courseById.get(o.getString("cid"));
			JSONObject r = new JSONObject(true);
			r.put("cid", o.getString("cid"));
			r.put("title", c.getString("title"));
			r.put("comment", o.getString("content"));
			r.put("cusStars", o.getString("cusStars"));
			r.put("envStars", o.getString("envStars"));
			r.put("time", o.getString("time"));
			r.put("comNum", String.valueOf(commentsOf(o.getString("cid")).size()));
			r.put("imgUrl", images(c));
			l.add(r);
		}
		JSONObject r = new JSONObject(true);
		r.put("totalNum", String.valueOf(l.size()));
		r.put("comments", page(l, p));
		return ok("获取成功", r);
	}

	// ---------------------------------------------------------------- 收藏

	JSONObject cartEntry(String uid, String cid) {
		List<JSONObject> l = carts.get(uid);
		if (l != null)
			for (JSONObject o : l)
				if (o.getString("cid").equals(cid))
					return o;
		return null;
	}

	JSONObject addCart(String uid, Map<String, String> p) {
		String cid = p.get("cid");
		if (courseById.get(cid) == null)
			return err(FAIL, "课程不存在");
		if (cartEntry(uid, cid) == null) {
			if (!carts.containsKey(uid))
				carts.put(uid, new ArrayList<JSONObject>());
			JSONObject o = new JSONObject();
			o.put("id", String.valueOf(++seq));
			o.put("cid", cid);
			carts.get(uid).add(o);
		}
		return ok("收藏成功", new JSONObject());
	}

	JSONObject delCart(String uid, Map<String, String> p) {
		List<String> ids = ids(p.get("cids"), "cid");
		if (ids.isEmpty())
			return err(FAIL, "请选择要取消收藏的课程");
		for (String cid : ids) {
			JSONObject o = cartEntry(uid, cid);
			if (o != null)
				carts.get(uid).remove(o);
		}
		return ok("已取消收藏", new JSONObject());
	}

	JSONObject getCart(String uid, Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		List<JSONObject> cart = carts.get(uid);
		for (JSONObject e : reversed(cart == null ? new ArrayList<JSONObject>() : cart)) {
			JSONObject c = courseById.get(e.getString("cid"));
			JSONObject r = new JSONObject(true);
			r.put("id", e.getString("id"));
			r.put("cid", c.getString("cid"));
			r.put("title", c.getString("title"));
			r.put("value", c.getString("xdsValue"));
			r.put("price", num(c.getString("marketValue")));
			r.put("num", "1");
			r.put("status", "1");
			r.put("imgUrl", images(c));
			l.add(r);
		}
		return ok("获取成功", page(l, p));
	}

	// ---------------------------------------------------------------- 订单

	JSONObject enroll(JSONObject u, Map<String, String> p) {
		JSONArray a;
		try {
			a = JSON.parseArray(p.get("cids"));
		} catch (RuntimeException e) {
			a = null;
		}
		if (a == null || a.isEmpty())
			return err(FAIL, "请选择要报名的课程");
		JSONObject o = new JSONObject(true);
		JSONArray its = new JSONArray();
		int total = 0, qty = 0;
		String time = now();
		for (Object x : a) {
			JSONObject e = (JSONObject) x;
			JSONObject c = courseById.get(e.getString("cid"));
			int n = num(e.getString("num"));
			if (c == null)
				return err(FAIL, "课程不存在");
			if (n < 1 || n > 99)
				return err(FAIL, "报名数量不正确");
			JSONObject it = new JSONObject(true);
			it.put("cid", c.getString("cid"));
			it.put("num", String.valueOf(n));
			it.put("tid", e.getString("tid") == null ? c.getString("tid") : e.getString("tid"));
			it.put("value", c.getString("xdsValue"));
			it.put("expireTime", plusYear(time));
			it.put("bills", new JSONArray());
			its.add(it);
			total += n * num(c.getString("xdsValue"));
			qty += n;
		}
		o.put("oid", newOid());
		o.put("uid", u.getString("uid"));
		o.put("status", "0");
		o.put("time", time);
		o.put("phone", p.get("phoneNum"));
		o.put("items", its);
		o.put("total", String.valueOf(total));
		o.put("quantity", String.valueOf(qty));
		orders.add(o);
		if (total == 0)
			settle(o);
		JSONObject id = new JSONObject(true);
		id.put("oid", o.getString("oid"));
		id.put("total", o.getString("total"));
		id.put("quantity", o.getString("quantity"));
		JSONObject r = new JSONObject(true);
		r.put("oid", id);
		r.put("pChannel", channels());
		return ok(total == 0 ? "报名成功" : "订单已生成，请尽快支付", r);
	}

	String newOid() {
		return new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", ++seq % 10000);
	}

	static List<JSONObject> items(JSONObject o) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object x : o.getJSONArray("items"))
			l.add((JSONObject) x);
		return l;
	}

	JSONObject order(String uid, String oid) {
		for (JSONObject o : orders)
			if (o.getString("oid").equals(oid) && o.getString("uid").equals(uid))
				return o;
		return null;
	}

	/** The course fields an order's item shows in both the order list and the order detail. */
	JSONObject orderCourse(JSONObject it) {
		JSONObject c = courseById.get(it.getString("cid"));
		JSONObject x = new JSONObject(true);
		x.put("cid", c.getString("cid"));
		x.put("title", c.getString("title"));
		x.put("bonusPay", c.getString("bonusPay"));
		x.put("imgUrl", images(c));
		return x;
	}

	JSONObject getOrder(String uid, Map<String, String> p) {
		String type = p.get("type");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : reversed(mine(orders, uid))) {
			boolean unpaid = "0".equals(o.getString("status"));
			if ("unpay".equals(type) && !unpaid || "pay".equals(type) && unpaid)
				continue;
			JSONObject r = new JSONObject(true);
			r.put("orderId", o.getString("oid"));
			r.put("status", o.getString("status"));
			r.put("totalPrice", o.getString("total"));
			r.put("quantity", o.getString("quantity"));
			JSONArray cs = new JSONArray();
			for (JSONObject it : items(o)) {
				JSONObject x = orderCourse(it);
				x.put("value", it.getString("value"));
				x.put("num", it.getString("num"));
				cs.add(x);
			}
			r.put("course", cs);
			l.add(r);
		}
		return ok("获取成功", page(l, p));
	}

	JSONObject orderDetail(String uid, Map<String, String> p) {
		JSONObject o = order(uid, first(p, "oid", "orderId", "id"));
		if (o == null)
			return err(FAIL, "订单不存在");
		JSONObject r = new JSONObject(true);
		r.put("oid", o.getString("oid"));
		r.put("status", o.getString("status"));
		r.put("totalPrice", o.getString("total"));
		r.put("time", o.getString("time"));
		JSONArray cs = new JSONArray();
		for (JSONObject it : items(o)) {
			JSONObject x = orderCourse(it);
			x.put("quantity", it.getString("num"));
			x.put("xdsValue", it.getString("value"));
			x.put("remind", base + "web/remind/" + it.getString("cid"));
			x.put("expireTime", it.getString("expireTime"));
			JSONArray bs = new JSONArray();
			for (Object b : it.getJSONArray("bills")) {
				JSONObject y = new JSONObject(true);
				y.put("bid", ((JSONObject) b).getString("bid"));
				y.put("status", ((JSONObject) b).getString("status"));
				y.put("qrCodeUrl", base + "qr/" + y.getString("bid") + ".png");
				bs.add(y);
			}
			x.put("bills", bs);
			cs.add(x);
		}
		r.put("courses", cs);
		return ok("获取成功", r);
	}

	JSONObject delOrders(String uid, Map<String, String> p) {
		List<JSONObject> del = new ArrayList<JSONObject>();
		for (String oid : ids(p.get("orders"), "oid")) {
			JSONObject o = order(uid, oid);
			if (o == null)
				return err(FAIL, "订单不存在：" + oid);
			if (!"0".equals(o.getString("status")))
				return err(FAIL, "只能删除未支付的订单");
			del.add(o);
		}
		if (del.isEmpty())
			return err(FAIL, "请选择要删除的订单");
		orders.removeAll(del);
		return ok("删除成功", new JSONObject());
	}

	// ---------------------------------------------------------------- 支付

	JSONArray channels() {
		String[][] cs = { { "支付宝", "1002" }, { "微信支付", "1004" }, { "百度钱包", "1001" }, { "奖学金", "1005" },
				{ "余额", "1006" } };
		// 种子数据可用 payChannels（payid 列表）只提供部分渠道；缺省时全部提供
		JSONArray offered = seed.getJSONArray("payChannels");
		JSONArray a = new JSONArray();
		for (String[] c : cs) {
			if (offered != null && !offered.contains(c[1]))
				continue;
			JSONObject o = new JSONObject(true);
			o.put("name", c[0]);
			o.put("payid", c[1]);
			a.add(o);
		}
		return a;
	}

	JSONObject payOrder(JSONObject u, Map<String, String> p) {
		String uid = u.getString("uid");
		JSONObject o = order(uid, p.get("oid"));
		if (o == null)
			return err(FAIL, "订单不存在");
		if (!"0".equals(o.getString("status")))
			return err(FAIL, "订单已支付，请勿重复支付");
		JSONArray parts;
		try {
			parts = JSON.parseArray(p.get("payInfo"));
		} catch (RuntimeException e) {
			parts = null;
		}
		if (parts == null || parts.isEmpty())
			return err(FAIL, "支付信息不正确");
		int total = num(o.getString("total")), vouch = 0, bal = 0, cash = 0;
		String vid = null, channel = null;
		for (Object x : parts) {
			JSONObject pt = (JSONObject) x;
			int v = num(pt.getString("value"));
			if (v < 0)
				return err(FAIL, "支付金额不正确");
			String t = pt.getString("pType");
			if ("3".equals(t)) {
				String id = pt.getString("voucherId");
				if (id == null || id.isEmpty() || "-1".equals(id))
					continue;
				JSONObject vc = usableVoucher(uid, id);
				if (vc == null)
					return err(FAIL, "奖学金不可用");
				for (JSONObject it : items(o))
					if (!"1".equals(courseById.get(it.getString("cid")).getString("bonusPay")))
						return err(FAIL, "该课程不支持使用奖学金");
				vid = id;
				vouch = num(vc.getString("perValue"));
			} else if ("2".equals(t)) {
				if (v > num(u.getString("balance")))
					return err(FAIL, "余额不足");
				bal = v;
			} else if ("1".equals(t)) {
				if (v > 0 && !CASH.contains(pt.getString("pChannel")))
					return err(FAIL, "不支持该支付渠道");
				channel = pt.getString("pChannel");
				cash = v;
			} else {
				return err(FAIL, "支付方式不正确");
			}
		}
		if (vouch + bal + cash < total)
			return err(FAIL, "支付金额不足");
		JSONObject pay = new JSONObject(true);
		pay.put("oid", o.getString("oid"));
		pay.put("uid", uid);
		pay.put("vid", vid);
		pay.put("balance", Math.min(bal, Math.max(0, total - vouch)));
		if (cash > 0) {
			// 现金部分待第三方支付完成；在此之前不改动任何状态
			String pid = String.valueOf(System.currentTimeMillis()) + (++seq);
			pay.put("cash", cash);
			pay.put("channel", channel);
			pending.put(pid, pay);
			JSONObject r = new JSONObject(true);
			r.put("pid", pid);
			r.put("payinfo", payinfo(channel, pid, cash, o));
			r.put("partenerId", "2088000000000000");
			return ok("请完成支付", r);
		}
		apply(pay);
		return ok("支付成功", new JSONObject());
	}

	// 各渠道 SDK 所需的 payinfo（本地替身，签名仅为摘要）
	String payinfo(String channel, String pid, int cash, JSONObject o) {
		String title = courseById.get(items(o).get(0).getString("cid")).getString("title");
		if ("1004".equals(channel)) {
			JSONObject w = new JSONObject(true);
			w.put("partnerid", "1900000109");
			// The prepay id is built locally from the pending payment id; in a real WeChat Pay
			// flow the merchant server gets this id from WeChat Pay's order service before the app
			// can pay.
			w.put("prepayid", "wx" + pid);
			w.put("package", "Sign=WXPay");
			w.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is the uppercase MD5 of this JSON text, with no merchant key and no appid
			// field. WeChat Pay signs the sorted key=value pairs with the merchant's API key
			// appended, so this payinfo passes only where nothing checks it, as with the
			// WXAPIFactory stub, whose sendReq keeps any request and returns true.
			w.put("sign", md5(w.toJSONString()).toUpperCase());
			return w.toJSONString();
		}
		if ("1002".equals(channel)) {
			String s = "partner=\"2088000000000000\"&seller_id=\"pay@xds.example\"&out_trade_no=\"" + pid
					+ "\"&subject=\"" + title + "\"&body=\"" + title + "\"&total_fee=\"" + cash / 100 + "."
					+ String.format("%02d", cash % 100) + "\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			return s + "&sign=\"" + md5(s) + "\"&sign_type=\"MD5\"";
		}
		String s = "currency=1&goods_name=" + title + "&order_no=" + pid + "&sp_no=1000000001&total_amount=" + cash;
		return s + "&sign=" + md5(s) + "&sign_method=1";
	}

	// 测试用：假装现金渠道已付款，结算 pid 对应的订单（不经 HTTP）
	boolean settlePending(String pid) {
		// No payment provider takes part here. The pending cash part is settled as soon as a test
		// calls this method, whereas a real cash payment is confirmed by the provider's
		// notification to the server.
		JSONObject pay = pending.get(pid);
		if (pay == null)
			return false;
		JSONObject o = order(pay.getString("uid"), pay.getString("oid"));
		JSONObject u = users.get(pay.getString("uid"));
		if (o == null || !"0".equals(o.getString("status"))
				|| pay.getString("vid") != null && usableVoucher(u.getString("uid"), pay.getString("vid")) == null
				|| pay.getIntValue("balance") > num(u.getString("balance")))
			return false;
		pending.remove(pid);
		apply(pay);
		return true;
	}

	void apply(JSONObject pay) {
		JSONObject u = users.get(pay.getString("uid"));
		JSONObject o = order(pay.getString("uid"), pay.getString("oid"));
		if (pay.getString("vid") != null)
			usableVoucher(u.getString("uid"), pay.getString("vid")).put("status", V_USED);
		int b = pay.getIntValue("balance");
		if (b > 0) {
			int left = num(u.getString("balance")) - b;
			u.put("balance", String.valueOf(left));
			JSONObject l = record(u.getString("uid"), "支付订单" + o.getString("oid"));
			l.put("value", String.valueOf(-b));
			l.put("balance", String.valueOf(left));
			ledger.add(l);
		}
		settle(o);
	}

	// 结算：订单置为已支付，每份生成一张快学券，加积分和消息
	void settle(JSONObject o) {
		o.put("status", "1");
		String title = null;
		for (JSONObject it : items(o)) {
			JSONObject c = courseById.get(it.getString("cid"));
			title = title == null ? c.getString("title") : title;
			it.put("expireTime", plusYear(now()));
			for (int i = 0; i < num(it.getString("num")); i++) {
				String bid;
				do {
					bid = String.valueOf(10000000 + rnd.nextInt(90000000));
				} while (!bids.add(bid));
				JSONObject b = new JSONObject(true);
				b.put("bid", bid);
				b.put("status", "1");
				it.getJSONArray("bills").add(b);
			}
			c.put("regNum", String.valueOf(num(c.getString("regNum")) + num(it.getString("num"))));
		}
		String uid = o.getString("uid");
		int points = num(o.getString("total")) / 100;
		if (points > 0) {
			JSONObject s = record(uid, "购买课程《" + title + "》");
			s.put("value", String.valueOf(points));
			scores.add(s);
		}
		JSONObject m = record(uid, "订单" + o.getString("oid") + "支付成功，快学券已生成，请凭券上课。");
		m.put("type", "order");
		m.put("itemType", "1");
		messages.add(m);
	}

	static boolean usable(JSONObject v) {
		return V_USABLE.equals(v.getString("status")) && v.getString("expireTime").compareTo(now()) > 0;
	}

	JSONObject usableVoucher(String uid, String vid) {
		for (JSONObject v : mine(vouchers, uid))
			if (v.getString("vid").equals(vid) && usable(v))
				return v;
		return null;
	}

	JSONObject refund(String uid, Map<String, String> p) {
		JSONObject o = order(uid, p.get("oid"));
		if (o == null)
			return err(FAIL, "订单不存在");
		List<String> ids = ids(p.get("bids"), "bid");
		if (ids.isEmpty())
			return err(FAIL, "请选择要退款的快学券");
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (String bid : ids) {
			JSONObject found = null;
			for (JSONObject it : items(o))
				for (Object b : it.getJSONArray("bills"))
					if (((JSONObject) b).getString("bid").equals(bid))
						found = (JSONObject) b;
			if (found == null || !"1".equals(o.getString("status")) || !"1".equals(found.getString("status")))
				return err(FAIL, "快学券" + bid + "不可退款");
			bills.add(found);
		}
		for (JSONObject b : bills) {
			b.put("status", "3");
			b.put("reason", p.get("reason"));
		}
		JSONObject m = record(uid, "订单" + o.getString("oid") + "的退款申请已提交，共" + bills.size() + "张快学券。");
		m.put("type", "order");
		m.put("itemType", "2");
		messages.add(m);
		return ok("退款申请已提交，我们会尽快处理", new JSONObject());
	}

	// ---------------------------------------------------------------- 钱包

	JSONObject myWallet(JSONObject u) {
		int s = 0;
		for (JSONObject v : mine(vouchers, u.getString("uid")))
			if (usable(v))
				s += num(v.getString("perValue"));
		JSONObject r = new JSONObject(true);
		r.put("currency", u.getString("balance"));
		r.put("scholarShip", String.valueOf(s));
		return ok("获取成功", r);
	}

	JSONObject myScholarship(String uid, Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject v : mine(vouchers, uid))
			if (!V_USABLE.equals(p.get("status")) || usable(v)) {
				JSONObject r = v.clone();
				r.remove("uid");
				l.add(r);
			}
		return ok("获取成功", page(l, p));
	}

	JSONObject myScore(String uid, Map<String, String> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		int total = 0, i = 0;
		for (JSONObject s : mine(scores, uid)) {
			total += num(s.getString("value"));
			JSONObject r = new JSONObject(true);
			r.put("id", String.valueOf(++i));
			r.put("time", s.getString("time"));
			r.put("item", s.getString("item"));
			r.put("value", s.getString("value"));
			r.put("total", String.valueOf(total));
			l.add(r);
		}
		return ok("获取成功", page(reversed(l), p));
	}

	// ---------------------------------------------------------------- 支持

	JSONObject deviceToken(String uid, Map<String, String> p) {
		String t = p.get("devicetoken");
		if (t == null || t.isEmpty())
			return err(FAIL, "设备标识不能为空");
		deviceTokens.put(uid, t);
		return ok("上传成功", new JSONObject());
	}

	JSONObject subscribe(String uid, Map<String, String> p) {
		JSONObject n;
		try {
			n = JSON.parseObject(p.get("notify"));
		} catch (RuntimeException e) {
			n = null;
		}
		if (n != null && n.get("notify") instanceof JSONObject)
			n = n.getJSONObject("notify");
		if (n == null)
			return err(FAIL, "推送设置不正确");
		JSONObject f = new JSONObject(true);
		for (String k : new String[] { "notify", "coursePub", "versionInfo" })
			f.put(k, "no".equals(n.getString(k)) ? "no" : "yes");
		pushFlags.put(uid, f);
		return ok("设置成功", new JSONObject());
	}

	// 最新版本（平铺，无 result）；种子数据中 android_version 最大的一项
	JSONObject latestVersion() {
		JSONObject best = null;
		for (Object x : seed.getJSONArray("versions")) {
			JSONObject v = (JSONObject) x;
			if (best == null || num(v.getString("android_version")) > num(best.getString("android_version")))
				best = v;
		}
		JSONObject r = best.clone();
		String fname = "xds_" + r.getString("android_version") + ".apk";
		putDefault(r, "android_size", "1024");
		putDefault(r, "android_download_fname", fname);
		putDefault(r, "android_download", base + "download/" + fname);
		putDefault(r, "android_download_path", "xds/download");
		for (String k : new String[] { "about1", "about2", "about3", "android_description" })
			putDefault(r, k, "");
		return r;
	}

	JSONObject latestInfo() {
		JSONObject r = new JSONObject(true);
		r.put("status", OK);
		r.put("message", "获取成功");
		r.putAll(latestVersion());
		return r;
	}

	static void putDefault(JSONObject o, String k, String v) {
		if (o.getString(k) == null)
			o.put(k, v);
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject ok(String msg, Object result) {
		JSONObject o = new JSONObject(true);
		o.put("status", OK);
		o.put("message", msg);
		o.put("result", result);
		return o;
	}

	static JSONObject err(String status, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("message", msg);
		return o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".0";
	}

	static String plusYear(String time) {
		return (Integer.parseInt(time.substring(0, 4)) + 1) + time.substring(4);
	}

	JSONObject record(String uid, String item) {
		JSONObject o = new JSONObject(true);
		o.put("id", String.valueOf(++seq));
		o.put("uid", uid);
		o.put("time", now());
		o.put("item", item);
		return o;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String first(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) != null && !p.get(k).isEmpty())
				return p.get(k);
		return null;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	// JSON 数组 [{"key":..}] 或 ["..."]，也接受逗号分隔的列表
	static List<String> ids(String s, String key) {
		List<String> l = new ArrayList<String>();
		if (s == null || s.trim().isEmpty())
			return l;
		if (s.trim().startsWith("[")) {
			try {
				for (Object x : JSON.parseArray(s))
					l.add(x instanceof JSONObject ? ((JSONObject) x).getString(key) : String.valueOf(x));
			} catch (RuntimeException e) {
				l.clear();
			}
			return l;
		}
		for (String x : s.split(","))
			if (!x.trim().isEmpty())
				l.add(x.trim());
		return l;
	}

	static List<JSONObject> mine(List<JSONObject> all, String uid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all)
			if (uid.equals(o.getString("uid")))
				l.add(o);
		return l;
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int n = Math.max(1, num(p.get("pageNum") == null ? "1" : p.get("pageNum")));
		int from = (n - 1) * PAGE_SIZE;
		if (from >= all.size())
			return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
