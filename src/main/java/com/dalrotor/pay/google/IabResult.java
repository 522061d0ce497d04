package com.dalrotor.pay.google;

/**
 * The outcome of an in-app billing call: a response code and its message.
 */
public class IabResult {
	String mMessage;

	public IabResult(int response, String message) {
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() { return mMessage; }
}
