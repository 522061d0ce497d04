package org.dalrotor.contra;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Environment;

import com.dalrotor.utility.KshLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Saves the GL frame as a PNG in the app's external Pictures folder, named by the time.
 */
public class ScreenShot
{
	private static final String kLogTag = "ScreenShot";
	private static Cocos2dxGLSurfaceView mGLView = null;

	public static void init(Cocos2dxGLSurfaceView view)
	{
		mGLView = view;
	}

	/**
	 * The frame can only be read on the GL thread, so the work is queued there.
	 */
	public static void take()
	{
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				int width = mGLView.getWidth();
				int height = mGLView.getHeight();
				ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
				GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
				Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				frame.copyPixelsFromBuffer(pixels);
				// GL rows start at the bottom.
				Matrix flip = new Matrix();
				flip.preScale(1, -1);
				Bitmap picture = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);

				File dir = mGLView.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
				try {
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(new File(dir, name));
					picture.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					KshLog.DLog(kLogTag, "saved " + name);
				} catch (Exception e) {
					KshLog.DLog(kLogTag, "save failed: " + e.toString());
				}
			}
		});
	}
}
