/*
 * Base for payment channels: it keeps one operation state (none, paying, querying, consuming),
 * times each payment, and passes results to the PayResult callback under this handler's name.
 * Subclasses start work with pay, query or consume and later report through the protected
 * onPayResult, onQueryResult, onConsumeResult or onInited methods. query can show a loading box
 * that onQueryResult dismisses. Both steps are posted to the same Handler, so the dismiss always
 * runs after the show. Several lifecycle hooks have empty bodies here.
 */
package com.dalrotor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dalrotor.pay.PayResult.ePayResult;
import com.dalrotor.utility.LoadingBox;
import com.dalrotor.utility.LoadingBoxCallback;
import com.dalrotor.utility.MsgBox;

import java.util.Date;
import java.util.List;

public class PayHandler implements LoadingBoxCallback {
	private static final String sdktestma = "-79263551";
	static enum eCategory {
		ePrimary, eSecondary, eOther
	}
	static enum ePayState {
		eNone, ePaying, eQuerying, eConsuming
	};

	private LoadingBox mLoadingBox;
	private boolean mNeedMsgBox = false;
	private boolean activityIsShowed = false;
	/**
	 * Both Handlers bind to the Looper of the thread that constructs this object, so the loading
	 * box and message dialogs are shown on that thread.
	 */
	private Handler mLoadingHandler = new Handler(), mMsgBoxHandler = new Handler();
	private eCategory mCategory = null;
	private String mName = null;
	private Activity mTop = null;
	protected PayResult mCb = null;
	/**
	 * isBusy reads this, and onPayResult is the only place here that puts it back to eNone.
	 */
	private ePayState mPayState = ePayState.eNone;
	/**
	 * Holds 0 until resetPayStartTime first runs, which pay does.
	 */
	private long mPayStartTimeMS = 0;

	public PayHandler(eCategory category, String name, Activity top, PayResult cb) {
		mCategory = category;
		mName = name;
		mTop = top;
		mCb = cb;
		mPayState = ePayState.eNone;
	}

	private long getCurTimeMS() {
		Date d = new Date();
		return d.getTime();
	}

	public void consume(String orderId) {
		mPayState = ePayState.eConsuming;
	}

	public void destroy() {
	}

	public void exitGame() {
	}

	public boolean getActivateFlag(PayParameter iap) {
		return false;
	}

	protected final Activity getActivity() {
		return mTop;
	}

	public boolean getActivityIsShowed() {
		return activityIsShowed;
	}

	public final eCategory getCategory() {
		return mCategory;
	}

	public final String getName() {
		return mName;
	}

	protected boolean isBusy() {
		return mPayState != ePayState.eNone;
	}

	public boolean isSoundEnabled() {
		return true;
	}

	protected final boolean needMsgBox() {
		return mNeedMsgBox;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityIsShowed = false;
	}

	@Override
	public void onClickCancelButton() {
		// Reports a cancelled query with null order ids and button names.
		mCb.onQueryResult(getName(), null, null, ePayResult.cancel);
	}

	protected final void onConsumeResult(String orderId, ePayResult result) {
		mCb.onConsumeResult(getName(), orderId, result);
	}

	protected final void onInited(boolean ok) {
		mCb.onInited(ok);
	}

	protected final void onPayResult(String orderId, ePayResult result) {
		onPayResult(orderId, result, "none");
	}

	protected final void onPayResult(String orderId, ePayResult result, String toast) {
		// Gives elapsed seconds since resetPayStartTime: a start of 10000 ms and a current time of
		// 12500 ms give 2.5. With no earlier reset the start is 0, so the value is seconds since
		// the epoch.
		float fTime = (getCurTimeMS() - mPayStartTimeMS) / 1000.0f;
		mCb.onPayResult(getName(), orderId, result, fTime, toast);
		// The reset comes after the callback, so isBusy stays true while the callback runs.
		mPayState = ePayState.eNone;
	}

	protected final void onQueryResult(final List<String> orderIds, List<String> btnNames, ePayResult result) {
		// A box is dismissed only when one was requested. The null check covers mNeedMsgBox being
		// set through setNeedMsgBox with no box ever created.
		if (mNeedMsgBox) {
			mLoadingHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mLoadingBox != null) {
						mLoadingBox.dismiss();
					}
				}
			});
		}
		mCb.onQueryResult(getName(), orderIds, btnNames, result);
	}

	public void pause() {
	}

	public void pay(PayParameter iap) {
		// The timer starts before prePay, so the reported time includes whatever prePay does.
		resetPayStartTime();
		mCb.prePay();
		mPayState = ePayState.ePaying;
	}

	public void query(boolean needMsgBox, Object[] extraData) {
		mNeedMsgBox = needMsgBox;
		if (mNeedMsgBox) {
			mLoadingHandler.post(new Runnable() {
				@Override
				public void run() {
					// This handler is passed to the box as its LoadingBoxCallback.
					mLoadingBox = new LoadingBox(mTop, "Loading shop contents, Please wait...", "CANCEL",
							PayHandler.this);
					mLoadingBox.show();
				}
			});
			// The state changes only when a box is shown; a query without a box leaves the state
			// as it was.
			mPayState = ePayState.eQuerying;
		}
	}

	protected void resetPayStartTime() {
		mPayStartTimeMS = getCurTimeMS();
	}

	public void resume() {
	}

	protected final void setNeedMsgBox(boolean needMsgBox) {
		mNeedMsgBox = needMsgBox;
	}

	public void showMoreGame() {
	}

	protected void showMsgBox(final String msg, final String button) {
		// Posting lets callers on any thread get the dialog created on the handler's thread.
		mMsgBoxHandler.post(new Runnable() {
			@Override
			public void run() {
				new MsgBox(getActivity(), msg, button, null).show();
			}
		});
	}

	public void specialInit() {
	}
}
