/*
 * Checks that SDK's static calls are forwarded to whatever AbsSDK handler init installed, which
 * here is a dynamic proxy that records each call, and that calls are dropped both before a handler
 * is installed and after init(null).
 */
package com.weldelix.engine;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The README's example: calls reach the installed handler, and are dropped after init(null). */
public class SDKTest {
	@After
	public void tearDown() {
		// Clears the static handler so a failing test cannot leave it installed for the next one.
		SDK.init(null);
	}

	@Test
	public void forwardsToTheInstalledHandlerUntilReleased() {
		final List<String> calls = new ArrayList<String>();
		SDK.onGameOver();
		SDK.init((AbsSDK) Proxy.newProxyInstance(AbsSDK.class.getClassLoader(),
				new Class<?>[] { AbsSDK.class }, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				}));
		SDK.onBuy(3);
		SDK.onBuy("gold");
		SDK.onShowVideo("intro");
		SDK.onGameOver();
		SDK.init(null);
		SDK.onGameOver();
		SDK.onBuy(4);
		assertEquals(Arrays.asList("onBuy[3]", "onBuy[gold]", "onShowVideo[intro]", "onGameOver"), calls);
	}
}
