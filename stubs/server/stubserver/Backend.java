// Stand-in for the app's backend: the API of api.carwash.example (and its other names), state in memory, seeded
// from the data file. Every answer is {"code","ret","msg"} plus "data", or "list" and "total" for lists: xUtils
// callers read ret, the Volley wrappers (CalListener) read code and ret, then data or list.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import stubserver.Data.Branch;
import stubserver.Data.Brand;
import stubserver.Data.Car;
import stubserver.Data.Coupon;
import stubserver.Data.Meal;
import stubserver.Data.Model;
import stubserver.Data.Order;
import stubserver.Data.User;
import stubserver.Data.Wash;

class Backend {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String CDN = "http://cdn.carwash.example/";
	static final String LETTERS = "ABCDFGHJKLMNOPQRSTWXYZ";	// ChooseCarBrandType 的字母分组
	static final long SMS_VALID = 5 * 60_000, WASHCODE_VALID = 60_000;
	private static KeyPair alipayKey;

	record Sms(String code, long until) {}
	record WashCode(String code, long created, long until) {}

	final Data d;
	final Gson gson = new Gson();
	final Random random = new Random();
	final Map<String, Integer> sessions = new HashMap<>();		// usersession -> uid
	final Map<String, Sms> sms = new HashMap<>();				// mobile -> 最近的验证码
	final Map<Integer, WashCode> washCodes = new HashMap<>();	// uid -> 当前洗车码
	final Map<String, byte[]> uploads = new HashMap<>();		// 七牛存储: key -> 文件
	final String wxKey = hex(16), qiniuSecret = hex(20);
	static final String QINIU_AK = "stub-access-key", QINIU_BUCKET = "carwash";
	// merchant names that signed orders carry
	static final String ALIPAY_PARTNER = "2088000000000000", ALIPAY_SELLER = "pay@carwash.example";
	static final String WX_APPID = "YOUR_WX_APP_ID", WX_PARTNERID = "1230000109";
	int nextId = 1000;

	Backend(Data d) {
		this.d = d;
		for (Brand b : d.brands) {
			b.brand_logo = CDN + "logo/" + b.brand_no + ".png";
		}
		LocalDateTime now = LocalDateTime.now();
		for (User u : d.users) {
			u.id = u.id > 0 ? u.id : d.users.indexOf(u) + 1;
			u.vcode = u.vcode != null ? u.vcode : inviteCode();
			u.nick = u.nick != null ? u.nick : u.mobile;
			u.addtime = u.addtime != null ? u.addtime : now.format(TIME);
			for (Car c : u.cars) {
				c.id = nextId++;
			}
			for (int i = 0; i < u.orders.size(); i++) {		// 未给时间的依次往前一天
				fillOrder(u, u.orders.get(i), meal(u.orders.get(i).order_meal), now.minusDays(i));
			}
			for (int i = 0; i < u.washes.size(); i++) {
				Wash w = u.washes.get(i);
				fillWash(u, w, branch(w.washlocalid), w.washdate != null ? w.washdate : now.minusDays(i).format(TIME));
			}
			for (Coupon c : u.coupons) {
				fillCoupon(u, c, now);
			}
		}
	}

	synchronized JsonObject api(String path, Map<String, String> q) throws Exception {
		switch (path) {
			case "/user/login": return login(q);
			case "/user/regist": return regist(q);
			case "/user/findpsw": return findpsw(q);
			case "/user/updatepsw": return updatepsw(q);
			case "/sms/getcode": return getcode(q);
			case "/sms/validatecode": {
				int r = checkSms(q.get("mobile"), q.get("vcode"));
				return ret(r, r == 1 ? "验证成功" : r == 9 ? "验证码已过期" : "验证码错误");
			}
			case "/car/searchbrand": return searchbrand(q);
			case "/car/searchmodel": {
				int brandNo = num(q, "brandno", -1);
				return page(filter(d.models, m -> m.brand_no == brandNo), q);
			}
			case "/washlocal/nearby": return nearby(q);
			case "/app/getnewver/1": return newver(q);
		}
		User u = byId(q.get("uid"));
		String session = q.get("usersession");
		if (u == null || session != null && !Integer.valueOf(u.id).equals(sessions.get(session))) {
			return ret(16, "登录超时，请重新登录");
		}
		switch (path) {
			case "/user/logout":
				sessions.remove(session);
				return ret(1, "已退出");
			case "/user/userinfo": {
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(u.id));
				o.addProperty("nick", u.nick);
				o.addProperty("mobile", u.mobile);
				o.addProperty("head", u.head);
				o.addProperty("state", 1);
				o.addProperty("addtime", u.addtime);
				o.addProperty("vcode", u.vcode);
				return ok(o);
			}
			case "/user/usercarinfo": {
				List<JsonObject> cars = new ArrayList<>();
				for (Car c : u.cars) {
					JsonObject o = gson.toJsonTree(c).getAsJsonObject();
					o.remove("brand");
					o.remove("model");
					o.addProperty("uid", String.valueOf(u.id));
					o.add("car_brand", gson.toJsonTree(brand(c.brand)));
					o.add("car_model", gson.toJsonTree(model(c.model)));
					cars.add(o);
				}
				return page(cars, q);
			}
			case "/user/updateuserinfo":
				if (!blank(q.get("nick"))) u.nick = q.get("nick");
				return ret(1, "修改成功");
			case "/user/updateusercarinfo": return updateCar(u, q);
			case "/user/updateuserhead":
				u.head = q.getOrDefault("head", "");
				return ret(1, "修改成功");
			case "/user/qiniu_token": {
				String name = q.getOrDefault("filename", "head.png");
				String key = "head/" + u.id + "-" + millis() + name.substring(Math.max(0, name.lastIndexOf('.')));
				JsonObject o = new JsonObject();
				o.addProperty("token", qiniuToken(key));
				o.addProperty("filename", key);
				return ok(o);
			}
			case "/wash/washqrcode": return washqrcode(u);
			case "/wash/bookwash": {
				Branch b = branch(q.get("carwashlocalid"));
				if (b == null) return ret(0, "网点不存在");
				if (pass(u) == null && restCount(u) <= 0) return ret(0, "您暂无洗车券");
				u.booking = b.id;
				JsonObject o = new JsonObject();
				o.addProperty("carwashlocalid", b.id);
				o.addProperty("queuecount", queue(b));
				return ok(o);
			}
			case "/wash/washrecord":
				return page(sorted(u.washes, Comparator.comparing((Wash w) -> w.washdate).thenComparing(w -> w.id)), q);
			case "/pay/getorder": return getorder(u, q);
			case "/pay/userorder":
				return page(sorted(u.orders, Comparator.comparing((Order o) -> o.addtime).thenComparing(o -> o.id)), q);
			case "/invitation/validate": return validate(u, q.getOrDefault("code", ""));
			case "/invitation/getinvitationrecord":
				u.coupons.forEach(c -> c.v_state = couponState(u, c));
				return page(sorted(u.coupons, Comparator.comparing((Coupon c) -> c.addtime).thenComparing(c -> c.id)), q);
		}
		return null;
	}

	// ---------------- 用户 ----------------

	private JsonObject login(Map<String, String> q) {
		User u = byMobile(q.get("mobile"));
		if (u == null) return ret(11, "该手机号码未注册");
		if (!u.passwd.equalsIgnoreCase(q.getOrDefault("passwd", ""))) return ret(14, "账号或密码错误");
		return ok(session(u));
	}

	private JsonObject session(User u) {
		String s = hex(16);
		sessions.put(s, u.id);
		JsonObject o = new JsonObject();
		o.addProperty("uid", String.valueOf(u.id));
		o.addProperty("usersession", s);
		o.addProperty("sessionexpire", LocalDateTime.now().plusDays(30).format(TIME));
		o.addProperty("skey", hex(8));
		return o;
	}

	/** ret: 1 注册成功, 2 手机号已被注册, 3 数据错误 */
	private JsonObject regist(Map<String, String> q) {
		if (byMobile(q.get("mobile")) != null) return ret(2, "手机号已被注册");
		Brand b = brand(num(q, "car_brand", 0));
		Model m = model(num(q, "car_model", 0));
		if (blank(q.get("mobile")) || blank(q.get("nick")) || blank(q.get("car_no")) || blank(q.get("passwd"))
				|| b == null || m == null || m.brand_no != b.brand_no) {
			return ret(3, "数据错误");
		}
		User u = new User();
		u.id = d.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		u.mobile = q.get("mobile");
		u.nick = q.get("nick");
		u.passwd = q.get("passwd");
		u.vcode = inviteCode();
		u.addtime = LocalDateTime.now().format(TIME);
		Car c = new Car();
		c.id = nextId++;
		c.car_no = q.get("car_no");
		c.brand = b.id;
		c.model = m.id;
		u.cars.add(c);
		d.users.add(u);
		return ok(session(u));
	}

	/** ret: 1 成功, 2 验证码错误或过期, 3 手机号未注册 */
	private JsonObject findpsw(Map<String, String> q) {
		User u = byMobile(q.get("mobile"));
		if (u == null) return ret(3, "该手机号码未注册");
		if (checkSms(u.mobile, q.get("vcode")) != 1) return ret(2, "验证码错误");
		if (blank(q.get("newpsw"))) return ret(0, "密码不能为空");
		u.passwd = q.get("newpsw");
		sms.remove(u.mobile);
		return ret(1, "修改密码成功");
	}

	/** ret: 1 成功, 3 旧密码错误 */
	private JsonObject updatepsw(Map<String, String> q) {
		User u = byId(q.get("uid"));
		if (u == null || blank(q.get("newpsw"))) return ret(0, "修改失败");
		if (!u.passwd.equalsIgnoreCase(q.getOrDefault("passwd", ""))) return ret(3, "旧密码错误");
		u.passwd = q.get("newpsw");
		return ret(1, "密码修改成功");
	}

	/** type 1 注册 (ret 2: 已注册), type 2 找回密码 (ret 2: 未注册) */
	private JsonObject getcode(Map<String, String> q) {
		String mobile = q.getOrDefault("mobile", "");
		if (!mobile.matches("1\\d{10}")) return ret(3, "手机号码有误");
		boolean known = byMobile(mobile) != null;
		String type = q.getOrDefault("type", "1");
		if (type.equals("1") && known) return ret(2, "该手机已被注册");
		if (type.equals("2") && !known) return ret(2, "该手机号码未注册");
		Sms s = new Sms(String.format("%06d", random.nextInt(1000000)), millis() + SMS_VALID);
		sms.put(mobile, s);
		System.out.println("SMS to " + mobile + ": 您的验证码是 " + s.code() + "，5分钟内有效。【企鹅洗车】");
		JsonObject o = new JsonObject();
		o.addProperty("truetime", String.valueOf(s.until() / 1000));
		return ok(o);
	}

	/** 1 正确, 2 错误, 9 过期 */
	private int checkSms(String mobile, String code) {
		Sms s = sms.get(mobile);
		if (s == null || code == null || !s.code().equals(code.trim())) return 2;
		return millis() > s.until() ? 9 : 1;
	}

	private JsonObject updateCar(User u, Map<String, String> q) {
		Car c = first(u.cars, x -> x.id == num(q, "carid", 0));
		if (c == null) {
			c = new Car();
			c.id = nextId++;
			u.cars.add(c);
		}
		Brand b = q.containsKey("carbrand") ? brand(num(q, "carbrand", 0)) : brand(c.brand);
		Model m = q.containsKey("carmodel") ? model(num(q, "carmodel", 0)) : model(c.model);
		if (b == null || m == null || m.brand_no != b.brand_no) return ret(3, "数据错误");
		c.car_no = q.getOrDefault("carno", c.car_no);
		c.brand = b.id;
		c.model = m.id;
		return ret(1, "修改成功");
	}

	// ---------------- 车型, 网点, 版本 ----------------

	/** list: {"A":[品牌...], "B":[...], ...} in the letters of ChooseCarBrandType, by brand_jp's first letter */
	private JsonObject searchbrand(Map<String, String> q) {
		JsonObject groups = new JsonObject();
		for (char l : LETTERS.toCharArray()) {
			groups.add(String.valueOf(l), new JsonArray());
		}
		List<Brand> brands = d.brands.stream().sorted(Comparator.comparing((Brand b) -> b.brand_qp)).toList();
		brands = brands.subList(0, Math.min(brands.size(), num(q, "size", 300)));
		for (Brand b : brands) {
			String l = b.brand_jp.substring(0, 1).toUpperCase();
			if (!groups.has(l)) groups.add(l, new JsonArray());
			groups.getAsJsonArray(l).add(gson.toJsonTree(b));
		}
		JsonObject o = ret(1, "成功");
		o.add("list", groups);
		o.addProperty("total", brands.size());
		return o;
	}

	/** jd/wd 当前经纬度, radius 米, query 名称关键字; nearest first, geodist in metres */
	private JsonObject nearby(Map<String, String> q) {
		double jd = dbl(q, "jd", 0), wd = dbl(q, "wd", 0), radius = dbl(q, "radius", 200000);
		String query = q.getOrDefault("query", "");
		List<JsonObject> near = new ArrayList<>();
		for (Branch b : d.branches) {
			double dist = distance(jd, wd, b.jd, b.wd);
			if (dist <= radius && b.name.contains(query)) {
				JsonObject o = gson.toJsonTree(b).getAsJsonObject();
				o.addProperty("geodist", Math.round(dist));
				o.addProperty("queuecount", queue(b));
				near.add(o);
			}
		}
		near.sort(Comparator.comparingDouble(o -> o.get("geodist").getAsDouble()));
		return page(near, q);
	}

	/** 排队数: the data file's count plus the users who booked there */
	private int queue(Branch b) {
		return b.queuecount + (int) d.users.stream().filter(u -> Integer.valueOf(b.id).equals(u.booking)).count();
	}

	/** ver: the caller's version code; address is empty when the caller already has the latest */
	private JsonObject newver(Map<String, String> q) {
		Data.Version v = d.version;
		if (v == null) return ret(0, "暂无版本信息");
		JsonObject o = gson.toJsonTree(v).getAsJsonObject();
		o.remove("file");
		o.addProperty("address", v.ver_code > num(q, "ver", 0) ? CDN + "app/" + v.file : "");
		return ok(o);
	}

	// ---------------- 洗车券, 订单, 优惠码 ----------------

	/** data_type 1: 年卡 (meal_endtime "0" until the first wash starts it), 2: 次卡 with rest_count; ret 0: none */
	private JsonObject washqrcode(User u) {
		String end = pass(u);
		int rest = restCount(u);
		if (end == null && rest <= 0) return ret(0, "您暂无洗车券");
		long now = millis();
		WashCode c = washCodes.get(u.id);
		if (c == null || now > c.until()) {
			c = new WashCode(String.format("%012d", Math.floorMod(random.nextLong(), 1_000_000_000_000L)), now, now + WASHCODE_VALID);
			washCodes.put(u.id, c);
		}
		Order o = last(u.orders, x -> x.order_state == 1);
		JsonObject data = new JsonObject();
		data.addProperty("user_id", u.id);
		data.addProperty("meal_id", o == null ? 0 : o.order_meal);
		data.addProperty("washcode", c.code());
		data.addProperty("qrcode", CDN + "qrcode/" + c.code() + ".png");
		data.addProperty("truetime", c.until() / 1000);
		data.addProperty("create_time", c.created() / 1000);
		data.addProperty("data_type", end != null ? "1" : "2");
		data.addProperty("meal_endtime", end != null ? end : "0");
		data.addProperty("rest_count", rest);
		return ok(data);
	}

	boolean knownWashCode(String code) {
		return washCodes.values().stream().anyMatch(c -> c.code().equals(code));
	}

	/** the end date of a paid, unexpired pass, "0" when not yet started by a wash; null when there is none */
	private String pass(User u) {
		for (Order o : u.orders) {
			Meal m = meal(o.order_meal);
			if (o.order_state != 1 || m == null || m.meal_type != 1) continue;
			String bought = o.order_date;
			Wash first = u.washes.stream().filter(w -> w.washtype == 1 && w.washdate.compareTo(bought) >= 0)
					.min(Comparator.comparing(w -> w.washdate)).orElse(null);
			if (first == null) return "0";
			LocalDateTime end = LocalDateTime.parse(first.washdate, TIME).plusDays(m.meal_time);
			if (end.isAfter(LocalDateTime.now())) return end.toLocalDate().toString();
		}
		return null;
	}

	/** washes bought and not yet washed, plus valid coupons */
	private int restCount(User u) {
		int bought = 0;
		for (Order o : u.orders) {
			Meal m = meal(o.order_meal);
			if (o.order_state == 1 && m != null && m.meal_type == 2) bought += m.meal_washcount;
		}
		bought -= u.washes.stream().filter(w -> w.washtype == 2).count();
		return Math.max(0, bought) + (int) u.coupons.stream().filter(c -> couponState(u, c) == 1).count();
	}

	/** platform 1 支付宝: data is the order string; 2 微信: data holds the PayReq fields. The order stays unpaid. */
	private JsonObject getorder(User u, Map<String, String> q) throws Exception {
		Meal m = meal(num(q, "productid", 0));
		int platform = num(q, "platform", 0);
		if (m == null || platform < 1 || platform > 2) return ret(0, "参数错误");
		Order o = new Order();
		o.order_platform = platform;
		fillOrder(u, o, m, LocalDateTime.now());
		u.orders.add(o);
		if (platform == 1) {
			String content = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_SELLER
					+ "\"&out_trade_no=\"" + o.order_no + "\"&subject=\"" + m.meal_name + "\"&body=\"" + m.meal_desc
					+ "\"&total_fee=\"" + String.format("%.2f", o.order_money) + "\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			Signature sign = Signature.getInstance("SHA1withRSA");
			// Alipay checks such a sign against the public key the merchant registered with it;
			// this key is instead a 1024-bit pair made here on first use and kept in a static
			// field, so only this process holds its public half.
			sign.initSign(alipayKey().getPrivate());
			sign.update(content.getBytes(StandardCharsets.UTF_8));
			String s = URLEncoder.encode(Base64.getEncoder().encodeToString(sign.sign()), "UTF-8");
			JsonObject r = ret(1, "成功");
			r.addProperty("data", content + "&sign=\"" + s + "\"&sign_type=\"RSA\"");
			return r;
		}
		JsonObject p = new JsonObject();
		p.addProperty("appid", WX_APPID);
		p.addProperty("partnerid", WX_PARTNERID);
		// WeChat Pay hands out a prepayid from its unified order call; here it is built from the
		// order number and random hex, and the sign below uses wxKey, which is random for each
		// Backend.
		p.addProperty("prepayid", "wx" + o.order_no + hex(8));
		p.addProperty("package", "Sign=WXPay");
		p.addProperty("noncestr", hex(16));
		p.addProperty("timestamp", String.valueOf(millis() / 1000));
		StringBuilder s = new StringBuilder();
		p.keySet().stream().sorted().forEach(k -> s.append(k).append('=').append(p.get(k).getAsString()).append('&'));
		p.addProperty("sign", hex(MessageDigest.getInstance("MD5").digest((s + "key=" + wxKey).getBytes(StandardCharsets.UTF_8))).toUpperCase());
		return ok(p);
	}

	/** what the payment platform's notice does: the user's newest unpaid order becomes paid */
	synchronized String payLastOrder(String mobile) {
		User u = byMobile(mobile);
		Order o = u == null ? null : last(u.orders, x -> x.order_state == 0);
		if (o == null) return null;
		o.order_state = 1;
		o.state = 1;
		return o.order_no;
	}

	/** ret: 1 成功 (a coupon for this user), -1 自己的优惠码, 0 无效优惠码, 2 已用过好友的优惠码 */
	private JsonObject validate(User u, String code) {
		if (code.equalsIgnoreCase(u.vcode)) return ret(-1, "无法验证自己的优惠码");
		User friend = first(d.users, x -> code.equalsIgnoreCase(x.vcode));
		if (friend == null) return ret(0, "无效优惠码");
		if (!u.coupons.isEmpty()) return ret(2, "好友的优惠码仅限新用户第一次使用");		// 券都来自好友的优惠码
		Coupon c = new Coupon();
		c.v_code = friend.vcode;
		fillCoupon(u, c, LocalDateTime.now());
		u.coupons.add(c);
		return ok(c);
	}

	private void fillCoupon(User u, Coupon c, LocalDateTime now) {
		c.id = nextId++;
		c.uid = u.id;
		c.addtime = c.addtime != null ? c.addtime : now.format(TIME);
		c.enddate = c.enddate != null ? c.enddate : now.plusDays(30).format(TIME);
	}

	private int couponState(User u, Coupon c) {
		if (c.v_state == 2 || u.washes.stream().anyMatch(w -> w.icodeid == c.id)) return 2;
		return c.v_state == 0 || c.enddate.compareTo(LocalDateTime.now().format(TIME)) < 0 ? 0 : 1;
	}

	private void fillOrder(User u, Order o, Meal m, LocalDateTime time) {
		o.id = nextId++;
		o.uid = u.id;
		o.order_date = o.order_date != null ? o.order_date : time.format(TIME);
		o.addtime = o.addtime != null ? o.addtime : o.order_date.replace(' ', 'T');		// BuyRecordActivity turns T back into a space
		o.order_no = o.order_no != null ? o.order_no : o.order_date.replaceAll("\\D", "") + o.id;
		o.order_platform = o.order_platform != 0 ? o.order_platform : 1;
		o.state = o.order_state;
		if (m != null) {
			o.order_meal = m.id;
			o.order_money = m.meal_nowprice;
			o.order_omoney = m.meal_price;
			o.order_dmoney = m.meal_price - m.meal_nowprice;
		}
		o.order_mark = o.order_mark != null ? o.order_mark : String.format("%s元", new java.math.BigDecimal(String.valueOf(o.order_money)).stripTrailingZeros().toPlainString());
	}

	private void fillWash(User u, Wash w, Branch b, String date) {
		w.id = nextId++;
		w.washdate = date;
		Car c = u.cars.isEmpty() ? null : u.cars.get(0);
		w.usercarid = c == null ? 0 : c.id;
		w.washcarno = w.washcarno != null ? w.washcarno : c == null ? "" : c.car_no;
		if (b != null) {
			w.washlocalid = String.valueOf(b.id);
			w.washlocalidname = b.name;
			w.staticmap = CDN + "local/" + b.id + ".png";
		}
		w.washdesc = w.washdesc != null ? w.washdesc : w.washtype == 1 ? "年卡洗车" : w.washtype == 3 ? "优惠券洗车" : "次卡洗车";
	}

	// ---------------- 七牛 ----------------

	/** an upload token as Qiniu makes it: AK:sign:policy, the policy naming bucket:key and a deadline */
	String qiniuToken(String key) {
		String policy = "{\"scope\":\"" + QINIU_BUCKET + ":" + key + "\",\"deadline\":" + (millis() / 1000 + 3600) + "}";
		String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		return QINIU_AK + ":" + qiniuSign(encoded) + ":" + encoded;
	}

	/** stores the upload when the token is ours, unexpired and made for this key */
	synchronized boolean qiniuUpload(String token, String key, byte[] file) {
		String[] t = token == null ? new String[0] : token.split(":");
		if (t.length != 3 || !t[0].equals(QINIU_AK) || !t[1].equals(qiniuSign(t[2]))) return false;
		JsonObject policy = gson.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), JsonObject.class);
		if (policy.get("deadline").getAsLong() < millis() / 1000
				|| !policy.get("scope").getAsString().equals(QINIU_BUCKET + ":" + key)) return false;
		uploads.put(key, file);
		return true;
	}

	private String qiniuSign(String data) {
		try {
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
			mac.init(new javax.crypto.spec.SecretKeySpec(qiniuSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------- 查找与工具 ----------------

	User byMobile(String mobile) { return first(d.users, u -> u.mobile.equals(mobile)); }
	User byId(String id) { return first(d.users, u -> String.valueOf(u.id).equals(id)); }
	Branch branch(String id) { return first(d.branches, b -> String.valueOf(b.id).equals(id)); }
	Brand brand(int id) { return first(d.brands, b -> b.id == id); }
	Model model(int id) { return first(d.models, m -> m.id == id); }
	Meal meal(int id) { return first(d.meals, m -> m.id == id); }

	static <T> T first(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).findFirst().orElse(null);
	}

	static <T> T last(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).reduce((a, b) -> b).orElse(null);
	}

	static <T> List<T> filter(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).toList();
	}

	/** newest first */
	static <T> List<T> sorted(List<T> list, Comparator<T> c) {
		return list.stream().sorted(c.reversed()).toList();
	}

	/** one page by p (from 1) and size, as list and total */
	JsonObject page(List<?> all, Map<String, String> q) {
		int size = Math.max(1, num(q, "size", 10));
		int from = Math.min(all.size(), (Math.max(1, num(q, "p", 1)) - 1) * size);
		JsonObject o = ret(1, "成功");
		o.add("list", gson.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
		o.addProperty("total", all.size());
		return o;
	}

	static JsonObject ret(int ret, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", ret);
		o.addProperty("ret", ret);
		o.addProperty("msg", msg);
		return o;
	}

	JsonObject ok(Object data) {
		JsonObject o = ret(1, "成功");
		o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
		return o;
	}

	private String inviteCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		while (code.length() < 6 || first(d.users, u -> code.toString().equals(u.vcode)) != null) {
			code.setLength(code.length() % 6);
			code.append(chars.charAt(random.nextInt(chars.length())));
		}
		return code.toString();
	}

	private static synchronized KeyPair alipayKey() throws Exception {
		if (alipayKey == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			alipayKey = g.generateKeyPair();
		}
		return alipayKey;
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	/** the real clock: in a Robolectric sandbox System.currentTimeMillis() gives the sandbox's own time */
	static long millis() {
		return java.time.Instant.now().toEpochMilli();
	}

	static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

	static int num(Map<String, String> q, String key, int def) {
		try { return Integer.parseInt(q.get(key).trim()); } catch (RuntimeException e) { return def; }
	}

	static double dbl(Map<String, String> q, String key, double def) {
		try { return Double.parseDouble(q.get(key).trim()); } catch (RuntimeException e) { return def; }
	}

	/** straight-line distance in metres between two points given as 经度, 纬度 */
	static double distance(double jd1, double wd1, double jd2, double wd2) {
		double a = Math.pow(Math.sin(Math.toRadians(wd2 - wd1) / 2), 2) + Math.cos(Math.toRadians(wd1)) * Math.cos(Math.toRadians(wd2))
				* Math.pow(Math.sin(Math.toRadians(jd2 - jd1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
