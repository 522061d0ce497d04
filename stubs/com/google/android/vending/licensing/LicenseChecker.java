// Stand-in for the store's licence service, which is not rebuilt. It has no key and no server:
// every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(NOT_LICENSED);
	}
}
