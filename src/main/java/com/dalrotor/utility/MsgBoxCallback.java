/*
 * Callback run when the user presses a message box's OK button.
 */
package com.dalrotor.utility;

public interface MsgBoxCallback {
	public void onClickOkButton();
}
