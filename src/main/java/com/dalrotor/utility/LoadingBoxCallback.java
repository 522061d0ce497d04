/*
 * Callback run when the user presses a loading box's cancel button.
 */
package com.dalrotor.utility;

public interface LoadingBoxCallback {
	public void onClickCancelButton();
}
