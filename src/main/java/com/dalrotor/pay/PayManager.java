package com.dalrotor.pay;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the pay handlers, in the order they were added, and of the current one.
 */
public class PayManager {
	private static List<PayHandler> mPayHandlers = new ArrayList<PayHandler>();
	private static PayHandler mCurPayHandler = null;

	/**
	 * A handler replaces one registered under the same name.
	 */
	static void addPayHandler(PayHandler handler) {
		PayHandler old = getPayHandler(handler.getName());
		if (old != null) {
			mPayHandlers.remove(old);
		}
		mPayHandlers.add(handler);
	}

	static void clear() {
		mPayHandlers.clear();
		mCurPayHandler = null;
	}

	static List<PayHandler> getPayHandlers() {
		return mPayHandlers;
	}

	/**
	 * Returns null when no handler of that name is registered.
	 */
	public static PayHandler getPayHandler(String name) {
		for (PayHandler handler : mPayHandlers) {
			if (handler.getName().equals(name)) {
				return handler;
			}
		}
		return null;
	}

	public static void SetCurPayHandler(PayHandler handler) {
		mCurPayHandler = handler;
	}

	public static int getPayNumber() {
		return mPayHandlers.size();
	}

	/**
	 * The ePayType ordinal of the handler at index.
	 */
	public static int getPayType(int index) {
		return PayFactory.getPayTypeFromName(mPayHandlers.get(index).getName()).ordinal();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCurPayHandler != null) {
			mCurPayHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
}
