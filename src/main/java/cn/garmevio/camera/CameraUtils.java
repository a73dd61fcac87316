package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.garmevio.tianutils.ShareData;

import java.io.ByteArrayOutputStream;

public class CameraUtils
{
	public static boolean sHasSetVolume; //是否已改过系统音量
	public static int old_volume1; //改之前的系统音量

	private static final int FOCUS_HALF = 100; //对焦区域半边长(相机坐标-1000..1000)
	private static final int METERING_HALF = 150; //测光区域半边长

	/**
	 * Places the focus frames (when given) on the touch, and turns the touch into camera areas.
	 * The preview is taken as screen wide and 4:3 tall, shown turned a quarter and, for the front
	 * camera, mirrored. Returns {mode, focusArea, meteringArea}: mode is "yes" for a focus (back
	 * camera), "Light" for metering only (front camera that can meter), otherwise "no". An area is
	 * "left,top,right,bottom" in the camera's -1000..1000 space.
	 */
	public static String[] showFocusFrame(MotionEvent event, ImageView[] frames, int[] sizes, boolean isFront, boolean meteringSupported)
	{
		float x = event.getX();
		float y = event.getY();
		if(frames != null && sizes != null)
		{
			for(int i = 0; i < frames.length && i < sizes.length; i++)
			{
				frames[i].setX(x - sizes[i] / 2f);
				frames[i].setY(y - sizes[i] / 2f);
			}
		}

		float viewW = ShareData.getScreenW();
		float viewH = viewW * 4f / 3f;
		float u = Math.max(0f, Math.min(1f, x / viewW));
		float v = Math.max(0f, Math.min(1f, y / viewH));
		//竖屏画面是相机画面顺时针转90度,前置再左右镜像
		int cx = (int)(v * 2000 - 1000);
		int cy = (int)((isFront ? u : 1 - u) * 2000 - 1000);

		String[] result = new String[3];
		if(!isFront)
		{
			result[0] = "yes";
		}
		else if(meteringSupported)
		{
			result[0] = "Light";
		}
		else
		{
			result[0] = "no";
		}
		result[1] = toArea(cx, cy, FOCUS_HALF);
		result[2] = toArea(cx, cy, METERING_HALF);
		return result;
	}

	/**
	 * A square around (cx, cy), slid back inside -1000..1000 so it keeps its size.
	 */
	private static String toArea(int cx, int cy, int half)
	{
		int left = Math.max(-1000, Math.min(1000 - half * 2, cx - half));
		int top = Math.max(-1000, Math.min(1000 - half * 2, cy - half));
		return left + "," + top + "," + (left + half * 2) + "," + (top + half * 2);
	}

	/**
	 * mute saves the system volume and silences it (once); otherwise a saved volume is put back.
	 */
	public static void setSystemVolume(Context context, boolean mute)
	{
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if(mute)
		{
			if(!sHasSetVolume)
			{
				old_volume1 = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				sHasSetVolume = true;
			}
		}
		else if(sHasSetVolume)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, old_volume1, 0);
			sHasSetVolume = false;
		}
	}

	/**
	 * Cuts the picture's long side down to ratio times its short side, from top pixels in, after
	 * scaling it so the long side is at most maxSize, and mirrors it when hMirror. Example: a
	 * 1280x960 JPEG at ratio 1 becomes 960x960. Returns the JPEG (quality 100), or the input when
	 * it cannot be decoded.
	 */
	public static byte[] cutBitmap(byte[] data, float ratio, int top, boolean hMirror, int maxSize)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		int bigOne = Math.max(opt.outWidth, opt.outHeight);
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 1;
		while(maxSize > 0 && bigOne / opt.inSampleSize > maxSize)
		{
			opt.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		if(bmp == null)
		{
			return data;
		}

		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int x = 0;
		int y = 0;
		if(w >= h)
		{
			int cutW = Math.min(w, (int)(h * ratio));
			x = Math.max(0, Math.min(top, w - cutW));
			w = cutW;
		}
		else
		{
			int cutH = Math.min(h, (int)(w * ratio));
			y = Math.max(0, Math.min(top, h - cutH));
			h = cutH;
		}
		Matrix matrix = new Matrix();
		if(hMirror)
		{
			matrix.postScale(-1f, 1f);
		}
		Bitmap out = Bitmap.createBitmap(bmp, x, y, w, h, matrix, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if(out != bmp)
		{
			out.recycle();
		}
		bmp.recycle();
		return baos.toByteArray();
	}
}
