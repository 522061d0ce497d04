/*
 * Checks the state the launch leaves behind. The GL view is the content, device ids exist for
 * kinds 0 to 3, and PBInstance was initialised with this activity. One payment handler is
 * registered, native code was told on the GL thread that payment is ready, and the install report
 * reached the PB server. Each finding is also printed.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dalrotor.pay.PayManager;

import org.cocos2dx.PBInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: contra_android launched as Android launches it (onCreate, onStart, onResume).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {
	@Test
	public void launchRunsThroughTheGamesOwnClasses() throws Exception {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame("GL view set as content", contra_android.getView(), content.getChildAt(0));
		System.out.println("GL view set as content: " + contra_android.getView());

		for (int kind = 0; kind <= 3; kind++) {
			assertNotNull("device id " + kind, contra_android.getUdid(0, kind));
		}
		System.out.println("device ids made: mac=" + contra_android.getUdid(0, 1) + " device=" + contra_android.getUdid(0, 2) + " android=" + contra_android.getUdid(0, 3));

		assertSame("PBInstance initialised", game, PBInstance.getCurrentAppInfo().mActivity);
		System.out.println("PBInstance initialised: appid=" + PBInstance.getCurrentAppInfo().mAppID + " path=" + PBInstance.getCurrentAppInfo().mPathID);

		// One handler is expected, the redeem pay type.
		assertEquals("payment initialised", 1, PayManager.getPayNumber());
		System.out.println("payment initialised: " + PayManager.getPayNumber() + " handler(s)");

		assertEquals("[GLThread:onPayInited(true)]", NativeCalls.find("onPayInited").toString());
		System.out.println("queued for native code: " + NativeCalls.find("onPayInited"));

		// The install report is sent on an SDK thread, so the test waits for it rather than
		// asserting at once.
		waitFor("the session start's install report", () -> server.getRequests().toString().contains("op=install"));
		System.out.println("PB server stand-in got: " + server.getRequests().get(0).split("\n")[0]);
	}
}
