/*
 * Exercises the static helpers on SystemInfo and contra_android that native code calls, with the
 * game already launched. Outcomes are read from NativeCalls, the activity's started intents, the
 * log shadow and the files in the app's pictures directory. Asynchronous work is awaited with
 * waitFor, which idles the main looper and the GL thread between checks.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's own helpers that native code reaches through SystemInfo and contra_android.
 */
@RunWith(RobolectricTestRunner.class)
public class GlueTest extends GameTestBase {

	@Test
	public void licenceRefusalReachesNativeCodeOnTheGLThread() throws Exception {
		SystemInfo.checkLicense();
		waitFor("the licence answer", () -> !NativeCalls.find("doLicensingResult").isEmpty());
		// 561 is 0x0231, the NOT_LICENSED reason that the licence checker refuses with, and the
		// answer must reach native code on the GL thread.
		assertEquals("[GLThread:doLicensingResult(561,1)]", NativeCalls.find("doLicensingResult").toString());
	}

	@Test
	public void screenShotIsAPngOfTheViewsSize() throws Exception {
		File pictures = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		SystemInfo.takeScreenShot();
		// list() is null until the directory exists, so both checks are needed.
		waitFor("the picture", () -> pictures.list() != null && pictures.list().length == 1);
		Bitmap picture = BitmapFactory.decodeFile(new File(pictures, pictures.list()[0]).getPath());
		assertTrue(pictures.list()[0].endsWith(".png"));
		assertEquals(contra_android.getView().getWidth(), picture.getWidth());
		assertEquals(contra_android.getView().getHeight(), picture.getHeight());
	}

	@Test
	public void urlsAndExitGoThroughTheSystemHandler() throws Exception {
		SystemInfo.openUrl("http://example.com/news");
		SystemInfo.moreGames();
		SystemInfo.exitGame();
		game.onBackPressed();
		idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());
		// Two back_button_pressed log lines against one nativeOnBackPressed call mean that one of
		// the two presses is logged without reaching native code.
		assertEquals(1, NativeCalls.find("nativeOnBackPressed()").size());
		assertEquals(2, ShadowLog.getLogsForTag("contra_main").stream().filter(l -> l.msg.equals("back_button_pressed")).count());
		assertEquals(1, ShadowLog.getLogsForTag("contra_main").stream().filter(l -> l.msg.equals("more_games")).count());
	}

	@Test
	public void versionsIdsAndChannel() {
		assertEquals("1.0.0", SystemInfo.getDevelopVersion());
		assertEquals("1.0", SystemInfo.getVersionNumber());
		assertEquals(cn.konami.contraevo.gp.R.class.getPackage().getName(), SystemInfo.getAppId());
		assertEquals("000001", SystemInfo.getChannelNumber());
		assertEquals(0, SystemInfo.getSoundEnabled());
		assertEquals(SystemInfo.getUdid(0, 1), SystemInfo.getUdid(0, 0));
		// Kinds 2 and 3 give phone whatever the first argument is, and an unknown kind such as 9
		// gives no_android_udid.
		assertEquals("phone", SystemInfo.getUdid(7, 2));
		assertEquals("phone", SystemInfo.getUdid(100, 3));
		assertEquals("no_android_udid", SystemInfo.getUdid(7, 9));
		assertFalse(SystemInfo.getUdid(0, 1).contains(":"));

		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		// Simplified Chinese reports its country, CN, while US English reports its language, en.
		assertEquals("CN", SystemInfo.getCurrentLanguage());
		Locale.setDefault(Locale.US);
		assertEquals("en", SystemInfo.getCurrentLanguage());
		assertTrue(SystemInfo.getPlatform().contains("_"));
	}

	@Test
	public void serverDateCalendar() {
		// Without a server date, every getter gives zero and no range contains today.
		SystemInfo.m_today = null;
		assertEquals(0, SystemInfo.getYearOfToday() + SystemInfo.getMonthOfToday() + SystemInfo.getDayOfToday());
		assertFalse(SystemInfo.isTodayInRange(2000, 1, 1, 0, 0, 0, 2100, 1, 1, 0, 0, 0));

		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		SystemInfo.setToday(2024, 3, 1, 12, 30, 0);
		assertEquals(2024, SystemInfo.getYearOfToday());
		assertEquals(3, SystemInfo.getMonthOfToday());
		assertEquals(1, SystemInfo.getDayOfToday());
		// Counts are whole days back to today: from 29 Feb to 1 Mar is 1, from 31 Jan is 30 (the
		// 29 days of leap February plus 1), and 1 Apr, which lies ahead, gives -31.
		assertEquals(1, SystemInfo.getDaysToToday(2024, 2, 29));
		assertEquals(30, SystemInfo.getDaysToToday(2024, 1, 31));
		assertEquals(-31, SystemInfo.getDaysToToday(2024, 4, 1));
		assertTrue(SystemInfo.isTodayInRange(2024, 3, 1, 12, 30, 0, 2024, 3, 1, 12, 30, 0));
		// Range ends are inclusive to the second, so a range starting one second after today, or
		// ending one second before it, excludes today.
		assertFalse(SystemInfo.isTodayInRange(2024, 3, 1, 12, 30, 1, 2024, 3, 2, 0, 0, 0));
		assertFalse(SystemInfo.isTodayInRange(2024, 2, 1, 0, 0, 0, 2024, 3, 1, 12, 29, 59));
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		SystemInfo.setToday(2024, 3, 11, 12, 0, 0);
		// The spring-forward day in between is only 23 hours long, and the count must still be 2
		// whole days.
		assertEquals("across the spring-forward change", 2, SystemInfo.getDaysToToday(2024, 3, 9));
		TimeZone.setDefault(zone);
	}
}
