package org.dalrotor.contra;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Keeps the GL view for HTTP results that go back to native code.
 */
public class HttpHelper
{
	private static Cocos2dxGLSurfaceView mGLView = null;

	public static void init(Cocos2dxGLSurfaceView view)
	{
		mGLView = view;
	}
}
