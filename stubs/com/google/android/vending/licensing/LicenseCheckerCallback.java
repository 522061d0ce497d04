// Stand-in for the licence service's answer callback (a store's licensing service, not rebuilt).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
