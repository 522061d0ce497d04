/*
 * These tests pin down TalreVanSDK's request format, retry and throttling by setting its private
 * statics through reflection. The API URL points at a loopback HttpServer whose reply code the
 * test sets, and the sent URLs are read back from ShadowLog. Each report schedules one task, and
 * run executes the tasks in order, so retries show up as new entries in tasks and delays. setUp
 * resets the singleton and lastOpen so that each test starts with no open sent.
 */
package com.talrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.dalrotor.contra.SystemInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * TalreVanSDK under Locale.GERMANY, sending to a loopback server that answers {@code status}.
 * The SDK's executor is swapped for one that records each schedule call (task and delay in
 * seconds); the test runs the tasks by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class TalreVanSDKTest {
	private static final String LOGGED = "invokeUrl requestUrl is ";
	private final LinkedList<Runnable> tasks = new LinkedList<>();
	private final List<Long> delays = new ArrayList<>();
	/**
	 * The field is volatile because the server handler reads it on HttpServer's own thread while
	 * the test changes it.
	 */
	private volatile int status = 200;
	private HttpServer server;
	private Locale locale;
	private String api;

	@Before
	public void setUp() throws Exception {
		locale = Locale.getDefault();
		// A fixed locale keeps language=de, country=DE and locale=de_DE the same on every machine;
		// the expected revenue values still use a dot under it.
		Locale.setDefault(Locale.GERMANY);
		// Port 0 lets the system choose a free port, which is read back below to build api.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// A length of -1 sends no body, so the SDK sees only the status code.
			x.sendResponseHeaders(status, -1);
			x.close();
		});
		server.start();
		api = "http://127.0.0.1:" + server.getAddress().getPort() + "/t";
		field("GROW_MOBILE_API_URL").set(null, api);
		// Clearing the singleton makes initialize build a fresh instance, and setting lastOpen to
		// 0 lets the first reportOpen through.
		field("talreVanSDK").set(null, null);
		field("lastOpen").set(null, 0L);
		TalreVanSDK.enableLogging(true);
		TalreVanSDK.initialize(RuntimeEnvironment.getApplication(), "k", "s");
		// The executor is swapped after initialize, so every later schedule call is captured
		// instead of run. Returning null works only as long as the SDK ignores the returned
		// future.
		field("scheduleTaskExecutor").set(field("talreVanSDK").get(null), new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
				tasks.add(task);
				// Delays are stored in seconds, so a delay of 4000 milliseconds is recorded as 4.
				delays.add(unit.toSeconds(delay));
				return null;
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Restores the default locale so that later tests in the same JVM do not run under
		// GERMANY.
		Locale.setDefault(locale);
	}

	private static Field field(String name) throws Exception {
		Field f = TalreVanSDK.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the next n scheduled tasks, then returns every URL logged so far. */
	private List<String> run(int n) {
		for (int i = 0; i < n; i++) {
			// remove takes the head of the list, so tasks run in the order they were scheduled,
			// and it throws if fewer than n are queued.
			tasks.remove().run();
		}
		List<String> urls = new ArrayList<>();
		// The log builds up across calls, so run returns every URL logged so far, not only those
		// from this call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalreVanSDK")) {
			if (item.msg.startsWith(LOGGED)) {
				urls.add(item.msg.substring(LOGGED.length()));
			}
		}
		return urls;
	}

	/** text is before + the device IP (machine-dependent, never "null") + after. */
	private static void assertAroundIp(String text, String before, String after) {
		// (?!null) rejects the literal null, and [^&\]]+ ends the IP at the next & or ], so the
		// same pattern fits both URLs and the bracketed lines of getDeviceInfo.
		assertTrue(text, text.matches(Pattern.quote(before) + "(?!null)[^&\\]]+" + Pattern.quote(after)));
	}

	private void assertSent(String url, String action, String params) {
		// The device part is fixed under Robolectric (unknown ids, the MAC and its hashes, model,
		// system and signature), and params holds the report's own fields.
		assertAroundIp(url, api + "/" + action + "?app_key=k&android_id=unknown&android_id_md5=unknown"
				+ "&android_id_sha1=unknown&mac=02%3A00%3A00%3A00%3A00%3A00&mac_md5=0f607264fc6318a92b9e13c65db7cd3c"
				+ "&mac_sha1=c1976429369bfe063ed8b3409db7c7e7d87196d9&imei=unknown&imei_md5=unknown&imei_sha1=unknown"
				+ "&device_ip=", "&model=robolectric&system=15&language=de&country=DE&locale=de_DE"
				+ "&signature=06c53b147732c9f8f5d086e87428e57d07868d8c" + params);
	}

	@Test
	public void eachReportSchedulesOneRequestWithDeviceAndOwnParameters() {
		// The stored install-receiver values are added to the open report as click_id and
		// install_referrer: "c 1" becomes c+1 and "r/2" becomes r%2F2.
		RuntimeEnvironment.getApplication().getSharedPreferences("grow_mobile_install_receiver", Context.MODE_PRIVATE)
				.edit().putString("click_id", "c 1").putString("partner_req_id", "r/2").commit();
		TalreVanSDK.reportOpen();
		TalreVanSDK.reportAction("lv 1", "a&b");
		TalreVanSDK.reportAdView("ad/1");
		TalreVanSDK.reportInAppPurchase("gem pack", 1.5f);
		TalreVanSDK.reportOfferWall(0.25f, "ok!");
		// Every first attempt is scheduled with no delay.
		assertEquals(Arrays.asList(0L, 0L, 0L, 0L, 0L), delays);
		List<String> urls = run(5);
		assertEquals(5, urls.size());
		assertSent(urls.get(0), "open", "&screen_size=normal&screen_format=normal&screen_density=medium"
				+ "&screen_width=320&screen_height=470&click_id=c+1&install_referrer=r%2F2");
		// A space is encoded as +, & as %26, / as %2F and ! as %21; revenue has six decimals, so
		// 1.5f gives 1.500000.
		assertSent(urls.get(1), "action", "&action_name=lv+1&level=a%26b");
		assertSent(urls.get(2), "ad_view", "&product_id=ad%2F1");
		assertSent(urls.get(3), "purchase", "&product_id=gem+pack&revenue=1.500000");
		assertSent(urls.get(4), "offer_wall", "&additional_revenue=0.250000&status=ok%21");
	}

	@Test
	public void openIsSentOncePerRetentionThreshold() throws Exception {
		TalreVanSDK.reportOpen();
		TalreVanSDK.reportOpen();
		assertEquals(1, tasks.size());
		// An open 290 000 ms back is still suppressed, while one 300 000 ms back lets a second
		// open through; the threshold lies between the two.
		field("lastOpen").set(null, System.currentTimeMillis() - 290_000L);
		TalreVanSDK.reportOpen();
		assertEquals(1, tasks.size());
		field("lastOpen").set(null, System.currentTimeMillis() - 300_000L);
		TalreVanSDK.reportOpen();
		assertEquals(2, tasks.size());
	}

	@Test
	public void failedRequestIsRetriedWithDoublingDelayThatSuccessResets() {
		status = 500;
		TalreVanSDK.reportAction("a", "b");
		// Nine runs are the first attempt and eight retries, all of the same URL, so the set of
		// logged URLs has one element.
		assertEquals(1, new HashSet<>(run(9)).size());
		// After the first attempt's 0, each retry delay doubles from 4 s, and 512 appears twice,
		// so the delay stops growing there.
		assertEquals(Arrays.asList(0L, 4L, 8L, 16L, 32L, 64L, 128L, 256L, 512L, 512L), delays);
		status = 200;
		run(1);
		assertTrue(tasks.isEmpty());
		status = 500;
		TalreVanSDK.reportAction("a", "b");
		run(1);
		// After a success, the next failure's retry waits 4 s again rather than continuing to
		// double.
		assertEquals(Arrays.asList(0L, 4L), delays.subList(10, 12));
	}

	@Test
	public void failedRequestIsDroppedPastRetryThreshold() {
		for (int i = 0; i < 7; i++) {
			TalreVanSDK.reportAction("a", "b");
		}
		run(1); // succeeds: 6 outstanding
		status = 500;
		// With six other reports waiting, the failed one is dropped and tasks shrinks to 5; with
		// five waiting it is retried after 4 s, as delays.get(7) shows.
		run(1); // fails with 6 outstanding: dropped
		assertEquals(5, tasks.size());
		run(1); // fails with 5 outstanding: retried
		assertEquals(5, tasks.size());
		assertEquals(Long.valueOf(4), delays.get(7));
	}

	@Test
	public void reportsBeforeInitializeDoNothing() throws Exception {
		field("talreVanSDK").set(null, null);
		TalreVanSDK.reportOpen();
		TalreVanSDK.reportAction("a", "b");
		TalreVanSDK.reportAdView("p");
		TalreVanSDK.reportInAppPurchase("p", 1f);
		TalreVanSDK.reportOfferWall(1f, "s");
		// With no instance, the five calls must not throw, and reportOpen leaves lastOpen at 0.
		assertEquals(0L, field("lastOpen").get(null));
	}

	@Test
	public void deviceInfoListsResolvedValues() {
		// getDeviceInfo lists the same resolved values as the report URLs, plus the screen part of
		// the open report and an unknown FB attribution id.
		assertAroundIp(TalreVanSDK.getDeviceInfo(), "ANDROID_ID: [unknown]\nMAC ADDRESS: [02:00:00:00:00:00]\n"
				+ "DEVICE_ID: [unknown]\nDEVICE_IP: [", "]\nDEVICE_OS_VERSION: [15]\nDEVICE_MODEL: [robolectric]\n"
				+ "DEVICE_COUNTRY_CODE: [DE]\nDEVICE_LANGUAGE: [de]\nDEVICE_LOCALE: [de_DE]\nFB_ATTRIBUTION_ID: [unknown]\n"
				+ "SCREEN_PARAMS_URL: [&screen_size=normal&screen_format=normal&screen_density=medium"
				+ "&screen_width=320&screen_height=470]");
	}

	@Test
	public void glueReportsPurchasesAndHits() {
		SystemInfo.sendIAPRecord("gem", "Gem", "USD", 0.99f);
		SystemInfo.sendHits(7, true);
		// Draining the main looper first lets any work the glue posted there reach the SDK before
		// the captured tasks are run.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> urls = run(2);
		// The purchase sends only the id and the price, with 0.99f as 0.990000; the hit sends 7 as
		// the action and true as the level.
		assertSent(urls.get(0), "purchase", "&product_id=gem&revenue=0.990000");
		assertSent(urls.get(1), "action", "&action_name=7&level=true");
	}
}
