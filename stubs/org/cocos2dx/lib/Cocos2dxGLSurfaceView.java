// Stand-in for the game engine's renderer view (cocos2d-x), which is not part of this project.
// It draws nothing. A thread of its own stands for the GL thread: queueEvent runs the events there,
// one after another in the order they were queued.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private final Handler mGLHandler;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		HandlerThread glThread = new HandlerThread("GLThread");
		glThread.start();
		mGLHandler = new Handler(glThread.getLooper());
	}

	public void queueEvent(Runnable event) {
		mGLHandler.post(event);
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
