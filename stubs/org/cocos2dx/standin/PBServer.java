// Stand-in for the PB statistics server (a game's server, not rebuilt). It listens on a loopback
// port, which the JVM's proxy setting (http.proxyHost / http.proxyPort) points every http:// request
// at, whatever host the URL names. It records each request and answers:
// - redeem: the codes given when it starts are each good once, {"status":"ok","data":N};
//   a used code fails with code 1, an unknown one with 2, a request whose sign does not match with 3;
// - feedback: {"status":"ok"};
// - every other (statistics) call: {"status":"ok","data":N}.
// N counts the requests answered.
package org.cocos2dx.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class PBServer {
	private final ServerSocket mSocket;
	private final Set<String> mFreshCodes = new HashSet<String>();
	private final Set<String> mUsedCodes = new HashSet<String>();
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
	private int mCount = 0;

	public PBServer(String... redeemCodes) throws Exception {
		Collections.addAll(mFreshCodes, redeemCodes);
		mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread listener = new Thread() {
			@Override
			public void run() {
				while (!mSocket.isClosed()) {
					try (Socket client = mSocket.accept()) {
						serve(client);
					} catch (Exception e) {
						// a dropped client, or the socket closed by stop()
					}
				}
			}
		};
		listener.setDaemon(true);
		listener.start();
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	/**
	 * Each request as its request line, a new line, and its body.
	 */
	public List<String> getRequests() {
		return mRequests;
	}

	public void stop() throws Exception {
		mSocket.close();
	}

	private void serve(Socket client) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
		String requestLine = in.readLine();
		int length = 0;
		for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		char[] body = new char[length];
		for (int read = 0; read < length; ) {
			read += in.read(body, read, length - read);
		}
		String bodyString = new String(body);
		mRequests.add(requestLine + "\n" + bodyString);

		String target = requestLine.split(" ")[1];
		String reply;
		synchronized (this) {
			mCount++;
			if (target.contains("redeem")) {
				reply = redeem(bodyString);
			} else if (target.contains("feedback")) {
				reply = "{\"status\":\"ok\"}";
			} else {
				reply = "{\"status\":\"ok\",\"data\":" + mCount + "}";
			}
		}
		byte[] replyBytes = reply.getBytes("UTF-8");
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + replyBytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(replyBytes);
		out.flush();
	}

	/**
	 * The body is k=v pairs and a sign, the md5 of the other pairs sorted by key.
	 */
	private String redeem(String body) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String sign = params.remove("sign");
		StringBuilder signed = new StringBuilder();
		for (String key : params.keySet()) {
			signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(params.get(key));
		}
		String code = params.get("code");
		if (sign == null || !sign.equals(md5(signed.toString()))) {
			return fail(3, "sign check failed");
		} else if (mFreshCodes.remove(code)) {
			mUsedCodes.add(code);
			return "{\"status\":\"ok\",\"data\":" + mCount + "}";
		} else if (mUsedCodes.contains(code)) {
			return fail(1, "code used");
		}
		return fail(2, "code invalid");
	}

	private static String fail(int code, String msg) {
		return "{\"status\":\"fail\",\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
