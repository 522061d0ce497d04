/*
 * Callbacks for a select box's two buttons, each passed an int id.
 */
package com.dalrotor.utility;

public interface SelectBoxCallback {
	public void onClickPositiveButton(int id);
	public void onClickNegativeButton(int id);
}
