/*
 * Wraps a face detector whose creation is gated by isValid; when the check fails, tracker stays
 * null and track returns null for every frame. The four-argument constructor turns an orientation
 * code and camera facing into a rotation in degrees, stored in ori for the detector and for each
 * returned face.
 */
package cn.garmevio.image;

import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobile.ReadFace.YMDetector;
import mobile.ReadFace.YMFace;

public class PocoTracker {
	
	public static final int RESIZE_WIDTH_NONE = 0;
	public static final int RESIZE_WIDTH_160 = 160;
	public static final int RESIZE_WIDTH_240 = 240;
	public static final int RESIZE_WIDTH_320 = 320;
	public static final int RESIZE_WIDTH_480 = 480;
	public static final int RESIZE_WIDTH_640 = 640;
	public static final int RESIZE_WIDTH_1080 = 1080;
	
	private YMDetector tracker = null;
	/**
	 * Stays -1 when the one-argument constructor is used or isValid fails.
	 */
	private int ori = -1;

	public PocoTracker(Context context)
	{
		Date curDate = new Date();
		if(isValid(curDate)) {
			tracker = new YMDetector(context);
		} else {
			System.out.println("---------------read face detector init failed!-----------------------");
			tracker = null;
		}
	}
	
	public PocoTracker(Context context, int orientation, int resizeScale, boolean isFront)
	{
		Date curDate = new Date();
		if(isValid(curDate)){
			// Codes 3 and 1 give 270 and 90 for either camera; code 2 gives 180 for the front
			// camera and 0 otherwise; any other code gives 0 for the front camera and 180
			// otherwise.
			if (3 == orientation) {
				ori = 270;
			} else if(2 == orientation){
				ori = 180;
				if(!isFront) ori = 0;
			} else if(1 == orientation){
				ori = 90;
			} else {
				ori = 0;
				if(!isFront) ori = 180;
			}
			
			tracker = new YMDetector(context, ori, resizeScale);
		} else {
			System.out.println("---------------read face detector init failed!-----------------------");
			tracker = null;
		}
	}
	
	private static boolean isValid(Date curDate) {
		// The cutoff is parsed from this fixed string on every call; a parse failure, a current
		// time not before it, or SDK_INT below 14 all return false.
		String string = "201706170000";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		try {
			Date expiredDate = format.parse(string);
			// 有效期至2017-06-17 00:00
			if(curDate.before(expiredDate) && 14 <= Build.VERSION.SDK_INT) return true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public PocoFace[] track(byte[] data, int width, int height, boolean isFront)
	{
		if(tracker == null) return null;
		YMFace ymface = null;
		PocoFace face[] = null;
		// onDetector yields one YMFace or null, so the result is null or a one-element array.
		ymface = tracker.onDetector(data, width, height);
		if(ymface != null)
		{
			face = new PocoFace[]{new PocoFace(ymface, width, height, ori, isFront)};
		}
		
		return face;
	}
}
