/*
 * Drives the PB SDK through PBInstance and the launch, then checks the raw requests the local PB
 * server received and the SharedPreferences the SDK keeps. The checks cover install and daily
 * session reports, signed payment prepare and confirm records with their resend after an outage,
 * the signed update-check URL, and feedback refusals. The SDK reports on its own threads, so
 * settle joins them before any check.
 */
package org.dalrotor.contra;

import static org.cocos2dx.PBFeedbackListener.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.PBAppInfo;
import org.cocos2dx.PBInstance;
import org.cocos2dx.PBPaymentInfo;
import org.cocos2dx.standin.PBServer;
import org.cocos2dx.util.SystemUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PB SDK's statistics, payment reports, update URL and feedback, against the PB server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PBStatTest extends GameTestBase {

	/** Waits for every SDK thread (report tasks, feedback sender) to finish. */
	private void settle() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// SDK worker threads are told apart by their class's package, stat or feedback under
			// org.cocos2dx, and each join is capped at 20 seconds.
			if (t.getClass().getName().matches("org\\.cocos2dx\\.(stat|feedback)\\..*")) {
				t.join(20000);
			}
		}
	}

	/** Bodies of the requests whose request line contains part. */
	private List<String> bodies(String part) {
		List<String> found = new ArrayList<String>();
		synchronized (server.getRequests()) {
			for (String r : server.getRequests()) {
				// A recorded request is its request line, a newline, then the body; only the first
				// line is matched, and the rest is returned.
				if (r.split("\n")[0].contains(part)) {
					found.add(r.substring(r.indexOf('\n') + 1));
				}
			}
		}
		return found;
	}

	private SharedPreferences prefs(String name) {
		return game.getSharedPreferences(name, 0);
	}

	/** Splits a payment record and checks its md5, the last comma field, against the rest. */
	private String[] signedFields(String record) {
		// The last comma field is the md5 of everything before that comma, and limit -1 keeps
		// trailing empty fields so the indexes stay fixed.
		int last = record.lastIndexOf(',');
		assertEquals(record, SystemUtils.md5(record.substring(0, last)), record.substring(last + 1));
		return record.split(",", -1);
	}

	@Test
	public void sessionStartReportsInstallOnceAndKeepsADailySessionRecord() throws Exception {
		settle();
		assertFalse("install answered", prefs("StatPreference").getBoolean("isNewUser", true));
		Map<String, ?> days = prefs("sessionsInfo").getAll();
		assertEquals(1, days.size());
		String day = days.keySet().iterator().next();
		String record = (String) days.get(day);
		// A day is stored as time&sessions&seconds: the seeded 10:00:00&3&100 is reported below as
		// snum 3 and stime 100.
		assertTrue(record, record.matches("\\d\\d:\\d\\d:\\d\\d&1&0"));
		// 40 s already played today: the session end must add to it
		prefs("sessionsInfo").edit().putString(day, record.replace("&1&0", "&1&40"))
				.putString("2000-01-01", "10:00:00&3&100").commit();

		// Waiting over a second makes the session that stop ends count some play time on top of
		// the 40 seconds seeded.
		Thread.sleep(1100);
		controller.stop();
		controller.start();
		settle();

		assertEquals("install sent once", 1, bodies("op=install").size());
		assertEquals("sessions reported", 1, bodies("op=session").size());
		String line = "";
		for (String r : server.getRequests()) {
			line = r.contains("op=session") ? r.split("\n")[0] : line;
		}
		String data = line.substring(line.indexOf("data=") + 5);
		// The data parameter is URL-encoded JSON that runs up to the next &.
		JSONArray sent = new JSONArray(Uri.decode(data.substring(0, data.indexOf('&'))));
		assertEquals("a JSON object for each day", 2, sent.length());
		JSONObject past = sent.getJSONObject(sent.getJSONObject(0).getString("ostime").startsWith("2000") ? 0 : 1);
		assertEquals("2000-01-01 10:00:00", past.getString("ostime"));
		assertEquals(3, past.getInt("snum"));
		assertEquals(100, past.getInt("stime"));
		days = prefs("sessionsInfo").getAll();
		assertEquals("the reported past day removed", 1, days.size());
		String counted = (String) days.get(day);
		// Today's record keeps its first start time, and its session count rises from 1 to 2 with
		// the stop and start.
		assertTrue(counted, counted.startsWith(record.split("&")[0] + "&2&"));
		assertTrue("play time added", Integer.parseInt(counted.split("&")[2]) > 40);
	}

	@Test
	public void paymentReportsAreSignedAndCarryThePrepayId() throws Exception {
		settle();
		PBPaymentInfo info = new PBPaymentInfo("alipay", "gold60", 6.0f, 60);
		PBInstance.preparePay(info);
		settle();
		PBInstance.confirmPay(info, "order-77");
		settle();

		List<String> prepares = bodies("p1/put/");
		assertEquals(1, prepares.size());
		String[] p = signedFields(prepares.get(0));
		assertEquals("100018", p[0]);
		assertEquals("alipay", p[2]);
		assertEquals("60", p[6]);
		assertEquals("6.0", p[7]);
		assertEquals("gold60", p[11]);

		List<String> confirms = bodies("doput");
		assertEquals(1, confirms.size());
		String[] c = signedFields(confirms.get(0));
		assertEquals("alipay", c[2]);
		assertEquals("60", c[6]);
		assertEquals("6.0", c[7]);
		assertEquals("order-77", c[9]);
		int prepareReply = 0;
		// Finds where the prepare, the first request naming gold60, sits among the recorded
		// requests; the confirm's prepay id is expected to be that index plus one, e.g. 3 if the
		// prepare was the third request.
		while (!server.getRequests().get(prepareReply).contains("gold60")) {
			prepareReply++;
		}
		assertEquals("prepay id from the reply's data", "" + (prepareReply + 1), c[10]);
		assertEquals("gold60", c[14]);
	}

	@Test
	public void paymentsWithoutServerArePendingUntilTheNextSessionStart() throws Exception {
		settle();
		server.stop();
		PBPaymentInfo info = new PBPaymentInfo("unionpay", "gem10", 1.0f, 10);
		PBInstance.preparePay(info);
		PBInstance.confirmPay(info, "order-off");
		settle();

		SharedPreferences iap = prefs("iapRreference");
		String prepares = iap.getString("prepareKey", "");
		assertTrue(prepares, prepares.contains(",gem10,"));
		String pending = iap.getString("confirmKey", "");
		assertTrue(pending, pending.contains(",order-off,"));

		server = new PBServer();
		// The new server has its own port, so the proxy setting must follow it before the resend.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		PBInstance.AppSessionStart();
		settle();

		// Each stored text is sent unchanged as one body, and its key is emptied afterwards.
		assertEquals("pending confirmations sent", List.of(pending), bodies("doput"));
		assertEquals("", iap.getString("confirmKey", ""));
		assertEquals("pending prepares sent", List.of(prepares), bodies("p1/put/"));
		assertEquals("", iap.getString("prepareKey", ""));
	}

	@Test
	public void checkVersionUrlIsSignedOnceInitialized() throws Exception {
		String url = PBInstance.getCheckVersionUrl();
		int sign = url.lastIndexOf("&sign=");
		// The signed part runs from just after v2/ up to &sign=, and its keys must rise strictly,
		// which also rules out a repeated key.
		String query = url.substring(url.indexOf("v2/") + 3, sign);
		assertTrue(url, query.contains("op=v2update") && query.contains("appid=100018"));
		assertEquals(SystemUtils.md5(query), url.substring(sign + 6));
		String previous = "";
		for (String pair : query.split("&")) {
			String key = pair.substring(0, pair.indexOf('='));
			assertTrue(query, key.compareTo(previous) > 0);
			previous = key;
		}

		Field appInfo = PBInstance.class.getDeclaredField("mAppInfo");
		appInfo.setAccessible(true);
		PBAppInfo saved = (PBAppInfo) appInfo.get(null);
		// The field is static, so it is put back in finally even when the empty-URL check fails.
		appInfo.set(null, null);
		try {
			assertEquals("", PBInstance.getCheckVersionUrl());
		} finally {
			appInfo.set(null, saved);
		}
	}

	@Test
	public void feedbackIsSentAndAnsweredOrRefused() throws Exception {
		final int[] got = {-9, -9, -9};
		// Empty text is refused for length, the second text is sent, and the third, sent straight
		// after, is refused as too frequent; -9 marks a callback that never ran.
		PBInstance.userFeedback("", "note", (code, d) -> got[0] = code);
		PBInstance.userFeedback("Great game", "v1", (code, d) -> got[1] = code);
		PBInstance.userFeedback("Great game again", "v1", (code, d) -> got[2] = code);
		settle();

		assertArrayEquals(new int[] {RESULT_CODE_LENGTH_ERROR, RESULT_CODE_SUCCESS, RESULT_CODE_TOO_FREQUENTLY}, got);
		List<String> sent = bodies("feedback");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("content=Great%20game&"));
	}
}
