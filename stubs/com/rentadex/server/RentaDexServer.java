// Stand-in for the SDK's account server: accounts in memory, served over HTTP on 127.0.0.1.
// By hand: java -cp target/classes com.rentadex.server.RentaDexServer PORT
package com.rentadex.server;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

public class RentaDexServer implements HttpHandler {
	private final HttpServer server;
	private final Map<String, String> passwords = new HashMap<>(); // account -> password
	private final Map<String, String> userIds = new HashMap<>(); // account, or platform/openId -> user id
	private final Map<String, String> devices = new HashMap<>(); // device id -> tourist account
	private int nextId = 10000;

	// port 0: a free one
	public RentaDexServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("account server at " + new RentaDexServer(Integer.parseInt(args[0])).getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>(); // query parameters, empty ones left out
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && !kv[1].isEmpty()) {
				p.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		byte[] body = answer(exchange.getRequestURI().getPath(), p).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(String path, Map<String, String> p) {
		String name = p.get("userName");
		String known = passwords.get(name);
		switch (path) {
			case "/login":
			case "/modifyPassword":
				if (known == null) {
					return ret(-1, "account not exist");
				} else if (!known.equals(p.get("password"))) {
					return ret(-2, "password wrong");
				} else if (path.equals("/login")) {
					return session(userIds.get(name), p.get("platformType"));
				}
				passwords.put(name, p.get("newPassword"));
				return ret(0, "ok");
			case "/register":
				if (known != null) {
					return ret(1, "account already registered");
				}
				return account(name, p.get("password"));
			case "/fastRegister":
				String deviceId = p.get("deviceId");
				if (devices.containsKey(deviceId)) {
					return ret(1, "device already registered");
				}
				String account = deviceId != null ? deviceId : "tourist" + nextId;
				if (deviceId != null) {
					devices.put(deviceId, account);
				}
				String password = UUID.randomUUID().toString().substring(0, 8);
				account(account, password);
				return ret(0, "ok", "account", account, "password", password);
			case "/otherLogin":
				if (p.get("token") == null) {
					return ret(-1, "token empty");
				}
				String key = p.get("platformType") + "/" + p.get("openId");
				if (!userIds.containsKey(key)) {
					userIds.put(key, String.valueOf(nextId++));
				}
				return session(userIds.get(key), p.get("platformType"));
		}
		return ret(-3, "unknown request " + path);
	}

	private String account(String name, String password) {
		passwords.put(name, password);
		userIds.put(name, String.valueOf(nextId++));
		return ret(0, "ok");
	}

	private static String session(String userId, String platformType) {
		return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"user_id\":" + quote(userId) + ",\"session_id\":"
				+ quote(UUID.randomUUID().toString()) + ",\"platformType\":" + quote(platformType) + "}}";
	}

	private static String ret(int ret, String msg, String... fields) {
		StringBuilder sb = new StringBuilder("{\"ret\":" + ret + ",\"msg\":" + quote(msg));
		for (int i = 0; i < fields.length; i += 2) {
			sb.append(',').append(quote(fields[i])).append(':').append(quote(fields[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
