package org.dalrotor.contra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.standin.PBServer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the PB server stand-in, points http:// at it through the proxy setting, and launches the
 * game activity as Android does.
 */
public abstract class GameTestBase {
	protected PBServer server;
	protected ActivityController<contra_android> controller;
	protected contra_android game;

	protected String[] redeemCodes() {
		return new String[0];
	}

	@Before
	public void launch() throws Exception {
		server = new PBServer(redeemCodes());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		NativeCalls.calls.clear();
		controller = Robolectric.buildActivity(contra_android.class).setup();
		game = controller.get();
		idle();
	}

	@After
	public void close() throws Exception {
		idle();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper, then waits until the GL thread has run what was queued before. */
	protected void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final CountDownLatch latch = new CountDownLatch(1);
		contra_android.getView().queueEvent(latch::countDown);
		assertTrue("GL thread idle", latch.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until done holds, for at most ten seconds. */
	protected void waitFor(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}
}
