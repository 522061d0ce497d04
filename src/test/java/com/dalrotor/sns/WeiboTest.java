/*
 * Robolectric tests drive login, publish and logout, and answer the authorisation alert dialog by
 * pressing one of its buttons. They then check the calls recorded by NativeCalls, the latest
 * toast, the status getters and the saved token. Each test starts with KshWeibo's token cleared,
 * so no earlier test can leave it logged in.
 */
package com.dalrotor.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import cn.konami.contraevo.gp.R;

import org.dalrotor.contra.GameTestBase;
import org.dalrotor.contra.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Weibo login and publishing as native code asks for them, through SnsHelper and WeiboHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest extends GameTestBase {
	/**
	 * The statuses are compared as ordinals, since the native calls and the status getters carry
	 * plain ints.
	 */
	private static final int SUC = SnsHelper.eSnsStatus.SNS_STATUS_SUC.ordinal();
	private static final int FAIL = SnsHelper.eSnsStatus.SNS_STATUS_FAIL.ordinal();

	@Before
	public void loggedOut() {
		KshWeibo.getInstance().mAccessToken = null;
	}

	/** Answers the authorisation dialog that the login shows. */
	private void authorize(int button) throws Exception {
		// The first idle lets queued work show the dialog before it is looked up; the second lets
		// the click's follow-up work run before the test asserts.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private String toast(int id) {
		return game.getString(id);
	}

	@Test
	public void loginKeepsTheTokenAndReportsSuccess() throws Exception {
		WeiboHelper.login();
		authorize(AlertDialog.BUTTON_POSITIVE);
		// The expected text is a single nativeOnLogin call, tagged GLThread, with the arguments 0
		// and SUC.
		assertEquals("[GLThread:nativeOnLogin(0," + SUC + ")]", NativeCalls.find("nativeOnLogin").toString());
		assertEquals(toast(R.string.wb_bind_suc), ShadowToast.getTextOfLatestToast());
		assertEquals(SUC, WeiboHelper.getBindStatus());
		// The stored token must equal the one in memory, which shows that login saved it in the
		// com_weibo_sdk_android preferences.
		assertEquals(KshWeibo.getInstance().mAccessToken.getToken(),
				game.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("token", null));
	}

	@Test
	public void cancelledLoginFails() throws Exception {
		// Here the login goes through SnsHelper with index 0, and declining the dialog must leave
		// no login behind.
		SnsHelper.login(0);
		authorize(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[GLThread:nativeOnLogin(0," + FAIL + ")]", NativeCalls.find("nativeOnLogin").toString());
		assertEquals(toast(R.string.wb_bind_error), ShadowToast.getTextOfLatestToast());
		assertEquals(FAIL, SnsHelper.getBindStatus(0));
		assertFalse(KshWeibo.wbIsLoggedIn());
	}

	@Test
	public void publishLogsInFirstThenPublishes() throws Exception {
		SnsHelper.publish(0, "title", "Cleared stage 3!");
		// A publish made while logged out stays DOING until the login it starts has been answered.
		assertEquals(SnsHelper.eSnsStatus.SNS_STATUS_DOING.ordinal(), SnsHelper.getPublishStatus(0));
		authorize(AlertDialog.BUTTON_POSITIVE);
		// Searching by the prefix returns both calls in order: the login first, then the publish.
		assertEquals("[GLThread:nativeOnLogin(0," + SUC + "), GLThread:nativeOnSnsPublish(0," + SUC + ")]",
				NativeCalls.find("nativeOn").toString());
		assertEquals(toast(R.string.wb_publish_suc), ShadowToast.getTextOfLatestToast());
		assertEquals(SUC, WeiboHelper.getPublishStatus());

		// A 141-character text; the test expects this request to fail, which sets the publish
		// status to FAIL.
		WeiboHelper.publish(new String(new char[141]).replace('\0', 'x'));
		idle();
		assertEquals("failed request", FAIL, SnsHelper.getPublishStatus(0));
		assertEquals(toast(R.string.wb_publish_fail), ShadowToast.getTextOfLatestToast());
		WeiboHelper.resetPublishStatus();
		assertEquals(0, SnsHelper.getPublishStatus(0));
	}

	@Test
	public void logoutDropsTheToken() throws Exception {
		WeiboHelper.login();
		authorize(AlertDialog.BUTTON_POSITIVE);
		assertTrue(KshWeibo.wbIsLoggedIn());
		WeiboHelper.logout();
		idle();
		// Logout clears the login, reports SUC to native code and sets the bind status back to 0.
		assertFalse(KshWeibo.wbIsLoggedIn());
		assertEquals("[GLThread:nativeOnLogout(0," + SUC + ")]", NativeCalls.find("nativeOnLogout").toString());
		assertEquals(0, WeiboHelper.getBindStatus());
	}

	@Test
	public void homePageOpensTheUrl() throws Exception {
		WeiboHelper.showHomePage("http://weibo.com/game");
		idle();
		// The home page is opened by starting an activity whose data is the given URL.
		assertEquals("http://weibo.com/game", shadowOf(game).getNextStartedActivity().getDataString());
	}
}
