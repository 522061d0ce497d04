/*
 * Tests redeem codes and pay types from end to end. PBPayHelper is called as native code would
 * call it, and the PB server is seeded with the redeem code GOOD-1 through redeemCodes. Results
 * are read from the nativeOnPayResult calls that NativeCalls records and from the dialogs and
 * toasts shown. Only the redeem pay type is registered, so other pay calls must do nothing.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayManager;

import cn.konami.contraevo.gp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Payment and redeem codes, from the bridge native code calls to the results it gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestBase {
	/**
	 * This is redeem's pay type number, which the recorded calls show as 10.
	 */
	private static final int kRedeem = PayFactory.ePayType.eRedeemPay.ordinal();

	@Override
	protected String[] redeemCodes() {
		return new String[] {"GOOD-1"};
	}

	private void redeem(String code, String expectedCall) throws Exception {
		PBPayHelper.redeemWithCode(code);
		waitFor(expectedCall, () -> !NativeCalls.find(expectedCall).isEmpty());
	}

	private String latestMsgBox() {
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		// Joins the message and the neutral button's text with |, to be compared against strings
		// such as Saved|Fine.
		return shadowOf(box).getMessage() + "|" + box.getButton(AlertDialog.BUTTON_NEUTRAL).getText();
	}

	@Test
	public void redeemScreenOpensOnceAndSendsTheCode() throws Exception {
		PBPayHelper.showRedeem();
		// A second call while the redeem screen is open must not start another one.
		PBPayHelper.showRedeem();
		idle();
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(RedeemActivity.class.getName(), opened.getComponent().getClassName());
		assertNull("opened once", shadowOf(game).getNextStartedActivity());

		ActivityController<RedeemActivity> screen = Robolectric.buildActivity(RedeemActivity.class, opened).setup();
		screen.get().findViewById(R.id.redeem_button_ok).performClick();
		// An empty code only shows a toast and leaves the screen open.
		assertEquals(game.getString(R.string.redeem_text_empty), ShadowToast.getTextOfLatestToast());
		assertTrue("kept open", !screen.get().isFinishing());

		((EditText) screen.get().findViewById(R.id.redeem_editText_code)).setText("GOOD-1");
		screen.get().findViewById(R.id.redeem_button_ok).performClick();
		assertTrue("closed", screen.get().isFinishing());
		waitFor("the redeem result", () -> !NativeCalls.find("nativeOnPayResult(" + kRedeem + ",").isEmpty());
		assertTrue(server.getRequests().toString().contains("code=GOOD-1"));
		// Result 0 means success here; the failures below pass result 1, with orderId 1 for a used
		// code, 2 for an unknown code and -1 when the server cannot be reached.
		assertTrue(NativeCalls.find("nativeOnPayResult").get(0).matches("GLThread:nativeOnPayResult\\(10,\\d+,0\\)"));

		screen.destroy();
		// Once the screen is destroyed, the guard is released and a new screen opens.
		PBPayHelper.showRedeem();
		idle();
		assertEquals("opens again once closed", RedeemActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void usedAndUnknownCodesFailWithTheirMessages() throws Exception {
		redeem("GOOD-1", "nativeOnPayResult(10,");
		// The first redeem uses up GOOD-1, so repeating it gets the used-code failure.
		redeem("GOOD-1", "nativeOnPayResult(10,1,1)");
		assertEquals(game.getString(R.string.redeem_error_code_used) + "|OK", latestMsgBox());
		redeem("NO-SUCH-CODE", "nativeOnPayResult(10,2,1)");
		assertEquals(game.getString(R.string.redeem_error_code_invalid) + "|OK", latestMsgBox());
	}

	@Test
	public void redeemWithoutServerFailsAsUnknown() throws Exception {
		server.stop();
		redeem("GOOD-1", "nativeOnPayResult(10,-1,1)");
		assertEquals(game.getString(R.string.redeem_error_code_unknown) + "|OK", latestMsgBox());
	}

	@Test
	public void onlyRegisteredPayTypesPay() throws Exception {
		assertEquals(1, PBPayHelper.getPayNumber());
		assertEquals(kRedeem, PBPayHelper.getPayType(0));
		// Google and MM payments are ignored: no handler is added and nothing reaches native code.
		PBPayHelper.googlePay("sku", false, 10, 600, "key", 30);
		PBPayHelper.mmPay("code", 10, 600, "key");
		idle();
		assertEquals(1, PayManager.getPayNumber());
		assertTrue(NativeCalls.find("nativeOnPayResult").isEmpty());
	}

	@Test
	public void boxesShowTheirWordsAndAnswerNativeCode() throws Exception {
		SystemInfo.showMsgBox("Saved", "Fine");
		idle();
		assertEquals("Saved|Fine", latestMsgBox());

		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			// Each pass shows a fresh box with id 7 and clicks one button, and that id comes back
			// in the native call.
			SystemInfo.showSelectBox(7, "Quit", "Leave the game?", "Yes", "No");
			idle();
			AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Leave the game?", shadowOf(box).getMessage().toString());
			box.getButton(button).performClick();
			idle();
		}
		assertEquals("[GLThread:nativeSelectBoxOnClickPositiveButton(7), GLThread:nativeSelectBoxOnClickNegativeButton(7)]",
				NativeCalls.find("nativeSelectBox").toString());
	}
}
