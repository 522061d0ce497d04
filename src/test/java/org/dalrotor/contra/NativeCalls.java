/*
 * Records each call that the Robolectric shadows below intercept on the game's native methods, as
 * the thread name, a colon and the call text. Tests can then check both what reached native code
 * and on which thread it arrived. The shadows replace native methods of contra_android,
 * KshLicensing and SnsHelper, and find filters the shared list by substring.
 */
package org.dalrotor.contra;

import com.dalrotor.sns.SnsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records what reaches native code, as "thread:call(args)". Registered in robolectric.properties.
 */
public class NativeCalls {
	/**
	 * The list is synchronised because shadows add to it from the GL thread and other threads
	 * while tests read it, and GameTestBase clears it before each launch.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void record(String call) {
		calls.add(Thread.currentThread().getName() + ":" + call);
	}

	/** The recorded calls whose text contains part. */
	public static List<String> find(String part) {
		List<String> found = new ArrayList<String>();
		// Iterating a synchronizedList is not atomic by itself, so the list's lock is held for the
		// whole loop to stop other threads adding entries mid-iteration.
		synchronized (calls) {
			for (String call : calls) {
				if (call.contains(part)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	@Implements(contra_android.class)
	public static class ShadowGame extends ShadowActivity {
		@Implementation
		protected static void onPayInited(boolean isSuc) {
			record("onPayInited(" + isSuc + ")");
		}

		@Implementation
		protected static void nativeOnPayResult(int payType, String orderId, int result, float leftMoney, String exMessage) {
			// Only payType, orderId and result are recorded, because tests match on those three;
			// leftMoney and exMessage are left out.
			record("nativeOnPayResult(" + payType + "," + orderId + "," + result + ")");
		}

		@Implementation
		protected static void nativeOnBackPressed() {
			record("nativeOnBackPressed()");
		}

		@Implementation
		protected static void nativeSelectBoxOnClickPositiveButton(int id) {
			record("nativeSelectBoxOnClickPositiveButton(" + id + ")");
		}

		@Implementation
		protected static void nativeSelectBoxOnClickNegativeButton(int id) {
			record("nativeSelectBoxOnClickNegativeButton(" + id + ")");
		}
	}

	@Implements(KshLicensing.class)
	public static class ShadowLicensing {
		@Implementation
		protected static void doLicensingResult(int reason, int code) {
			record("doLicensingResult(" + reason + "," + code + ")");
		}
	}

	@Implements(SnsHelper.class)
	public static class ShadowSns {
		@Implementation
		protected static void nativeOnLogin(int type, int status) {
			record("nativeOnLogin(" + type + "," + status + ")");
		}

		@Implementation
		protected static void nativeOnLogout(int type, int status) {
			record("nativeOnLogout(" + type + "," + status + ")");
		}

		@Implementation
		protected static void nativeOnSnsPublish(int type, int status) {
			record("nativeOnSnsPublish(" + type + "," + status + ")");
		}
	}
}
