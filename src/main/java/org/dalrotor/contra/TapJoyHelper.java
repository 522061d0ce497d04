/*
 * initTracking has an empty body, so calling it has no effect.
 */
package org.dalrotor.contra;

import android.app.Activity;

public class TapJoyHelper {

	public static void initTracking(Activity context) {}

}
