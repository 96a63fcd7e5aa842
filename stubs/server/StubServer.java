/*
 * Stand-in for the app's backend, which can't be had here: a small working server on a
 * loopback port that keeps accounts, points, orders and records in memory and answers the
 * actions that connect/Req sends (one URL, a flat JSON body, status "0" on success).
 * The app is pointed at it by the system property jfsc.server (see HttpUtil); the tests
 * start it in-process. Its clock is the time it is given, so the months it reports are known.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {

	public static class Account {
		public final String user, name, address, phone;
		public String password;
		public long point, history;
		public final List<String> feedback = new ArrayList<String>();

		Account(String user, String password, String name, String address, String phone, long point, long history) {
			this.user = user;
			this.password = md5(password);
			this.name = name;
			this.address = address;
			this.phone = phone;
			this.point = point;
			this.history = history;
		}
	}

	private static class Record {
		String user, name, result;
		int type;
		Calendar at;
		long introduction, point;
	}

	private static class Order {
		String id, user;
		long point, price;
		boolean paid;
	}

	private static class Refused extends Exception {
		final String status;

		Refused(String status, String error) {
			super(error);
			this.status = status;
		}
	}

	public final Map<String, Account> accounts = new HashMap<String, Account>();
	/** the newest version code for each platform */
	public final Map<String, Integer> versions = new HashMap<String, Integer>();
	private final List<Record> records = new ArrayList<Record>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final long now;
	private final HttpServer http;

	public StubServer(long now) throws IOException {
		this.now = now;
		Account shop = new Account("shop01", "123456", "一按一惠旗舰店", "深圳市南山区科技园1号", "13800000000", 5000, 20000);
		accounts.put(shop.user, shop);
		accounts.put("user01", new Account("user01", "654321", "小明", "", "13900000000", 100, 100));
		versions.put("1", 1);
		record(shop, 0, 0, "小明", 50, -500, "成功");
		record(shop, 1, 0, "小明", 20, 200, "成功");
		record(shop, 2, 0, "积分购买", 300, 1000, "交易成功");
		record(shop, 0, -1, "小红", 80, -800, "成功");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/jfsc/action";
	}

	public void stop() {
		http.stop(0);
	}

	private Calendar calendar(int monthsBack) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.add(Calendar.MONTH, monthsBack);
		return c;
	}

	private void record(Account a, int type, int monthsBack, String name, long introduction, long point, String result) {
		Record r = new Record();
		r.user = a.user;
		r.type = type;
		r.at = calendar(monthsBack);
		r.name = name;
		r.introduction = introduction;
		r.point = point;
		r.result = result;
		records.add(r);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			JSONObject req = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply.put("action", req.optString("action"));
			try {
				synchronized (this) {
					answer(req, reply);
				}
				reply.put("status", "0");
			} catch (Refused r) {
				reply.put("status", r.status);
				reply.put("error", r.getMessage());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Account account(String user, String error) throws Refused {
		Account a = accounts.get(user);
		if (a == null) {
			throw new Refused("1", error);
		}
		return a;
	}

	private void answer(JSONObject req, JSONObject reply) throws JSONException, Refused {
		String action = req.getString("action");
		if (action.equals("version")) {
			reply.put("version", versions.get(req.optString("platform")));
			return;
		}
		Account me = accounts.get(req.optString("user"));
		if (me == null || !me.password.equals(req.optString("password"))) {
			throw new Refused("1", action.equals("password") ? "当前密码错误" : "用户名或密码错误");
		}
		switch (action) {
			case "login":
				reply.put("name", me.name);
				reply.put("address", me.address);
				reply.put("phone", me.phone);
				reply.put("timestamp", now);
				break;
			case "point":
				reply.put("point", me.point);
				reply.put("history", me.history);
				break;
			case "list":
				int type = Integer.parseInt(req.getString("type"));
				int month = Integer.parseInt(req.getString("month"));
				int year = calendar(0).get(Calendar.YEAR);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				JSONArray lists = new JSONArray();
				for (Record r : records) {
					if (r.user.equals(me.user) && r.type == type && r.at.get(Calendar.YEAR) == year
							&& r.at.get(Calendar.MONTH) + 1 == month) {
						JSONObject o = new JSONObject();
						o.put("introduction", r.introduction);
						o.put("name", r.name);
						o.put("point", r.point);
						o.put("result", r.result);
						o.put("time", format.format(r.at.getTime()));
						lists.put(o);
					}
				}
				reply.put("lists", lists);
				break;
			case "password":
				me.password = req.getString("newpass");
				break;
			case "head":
				reply.put("nickname", account(req.optString("name"), "用户不存在").name);
				break;
			case "amount":
				Account to = account(req.optString("name"), "用户不存在");
				long point = req.getLong("point");
				if (me.point < point) {
					throw new Refused("112", "您的积分不足，请先购买积分");
				}
				me.point -= point;
				to.point += point;
				to.history += point;
				record(me, 0, 0, to.name, 0, -point, "成功");
				break;
			case "order":
				Order order = new Order();
				order.id = "JF" + (orders.size() + 1);
				order.user = me.user;
				order.point = req.getLong("point");
				order.price = order.point * 30 / 100;
				orders.put(order.id, order);
				reply.put("order", order.id);
				reply.put("desciption", "out_trade_no=" + order.id + "&subject=积分购买&total_fee=" + order.price);
				break;
			case "pay":
				Order paid = orders.get(req.optString("order"));
				if (paid == null || !paid.user.equals(me.user) || paid.paid) {
					throw new Refused("1", "订单不存在或已支付");
				}
				paid.paid = true;
				me.point += paid.point;
				me.history += paid.point;
				record(me, 2, 0, "积分购买", paid.price, paid.point, "交易成功");
				break;
			case "feedback":
				me.feedback.add(req.getString("feedback"));
				break;
			default:
				throw new Refused("1", "未知请求");
		}
	}
}
