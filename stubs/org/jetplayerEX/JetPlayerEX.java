// Stand-in for the game's sound engine, which is not part of this project. It plays nothing and
// only keeps the activity it is given.
package org.jetplayerEX;

import android.app.Activity;

public class JetPlayerEX {
	private static JetPlayerEX singleton = null;
	private Activity mActivity = null;

	public static JetPlayerEX getSingleton() {
		if (singleton == null) {
			singleton = new JetPlayerEX();
		}
		return singleton;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
}
