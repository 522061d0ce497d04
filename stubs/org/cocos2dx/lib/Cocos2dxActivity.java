// Stand-in for the game engine's activity (cocos2d-x), which is not part of this project.
// It holds only what the game's activity calls: the package name and ending the process.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private static String packageName = null;

	protected void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
