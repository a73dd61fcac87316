/*
 * Paints makeup layers (brows, eye shadow, liners, lashes, contact lenses, blush, lipstick) and
 * hair onto Android bitmaps, guided by a flat float array of face landmarks. The landmarks are x,y
 * pairs relative to image width and height. The static Get* helpers copy fixed index groups out of
 * that array in a set order, and the Set* helpers write the same groups back in the same order.
 * Each MakeUp subclass's selfdraw scales its group to pixels and then takes one of two paths.
 * Either abswarp warps the mask so its control points meet the landmarks and makeupCom rotates and
 * blends the result, or the subclass builds a Matrix and draws the mask straight onto src. abswarp
 * rewrites the control array it is given, so every caller hands it a clone of m_ctrpts.
 */
package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

/**
 * Each features array read here puts x at an even index and y at the next odd one. The highest
 * index any helper reads is 85, so such arrays need at least 86 floats; Ad_YSLDBlushFix is the one
 * reader that expects only 8.
 */
public class PocoMakeUp {
	/**
	 * Each call allocates a new 8-float array, so edits to the result reach features only through
	 * SetEyebrowPos. EyeBrow.selfdraw scales these four points to pixels and uses them as warp
	 * targets.
	 */
	static public float[] GetEyebrowPos(float[] features, boolean isRight)//获取眉毛位置，返回值范围是0~1
	{
		float[] browpos = new float[8];
		if (false == isRight) {
			//(10,11)(8, 9)(6, 7)(12,13)
			browpos[0] = features[10];
			browpos[1] = features[11];
			browpos[2] = features[8];
			browpos[3] = features[9];
			browpos[4] = features[6];
			browpos[5] = features[7];
			browpos[6] = features[12];
			browpos[7] = features[13];
		} else {
			//(14,15)(16, 17)(18, 19)(20,21)
			browpos[0] = features[14];
			browpos[1] = features[15];
			browpos[2] = features[16];
			browpos[3] = features[17];
			browpos[4] = features[18];
			browpos[5] = features[19];
			browpos[6] = features[20];
			browpos[7] = features[21];
		}

		return browpos;
	}

	/**
	 * The four points feed EyeShadow, the liner and lash classes, EyeContact and GetAntlersPos.
	 * Some callers use all four, others only the first three. The third point (slots 4 and 5) is
	 * the anchor that abswarp and makeupCom align on.
	 */
	static public float[] GetEyelashlineshadowPos(float[] features,
			boolean isRight)//获取眼线span位置，返回值范围是0~1
	{
		float[] eyepos = new float[8];
		if (false == isRight) {
			//(26,27)(24, 25)(22, 23)(28,29)
			eyepos[0] = features[26];
			eyepos[1] = features[27];
			eyepos[2] = features[24];
			eyepos[3] = features[25];
			eyepos[4] = features[22];
			eyepos[5] = features[23];
			eyepos[6] = features[28];
			eyepos[7] = features[29];
		} else {
			// (30,31)(32, 33)(34, 35)(36,37)
			eyepos[0] = features[30];
			eyepos[1] = features[31];
			eyepos[2] = features[32];
			eyepos[3] = features[33];
			eyepos[4] = features[34];
			eyepos[5] = features[35];
			eyepos[6] = features[36];
			eyepos[7] = features[37];
		}
		return eyepos;
	}

	/**
	 * Returns one x,y pair as a new array. EyeContact and GetAntlersPos read both sides, and the
	 * line between the two pairs gives the tilt they use.
	 */
	static public float[] GetEyeContactPos(float[] features, boolean isRight)//获取瞳距位置，返回值范围是0~1
	{
		float[] contactpos = new float[2];
		if (false == isRight) {
			contactpos[0] = features[82];
			contactpos[1] = features[83];
		} else {
			contactpos[0] = features[84];
			contactpos[1] = features[85];
		}

		return contactpos;
	}

	/**
	 * Yields 32 floats, or 16 points: seven from the run 46 to 59, then nine from 62 to 67 and 70
	 * to 81. Indices 60, 61, 68 and 69 are skipped, so SetLipPos must write back in exactly this
	 * order.
	 */
	static public float[] GetLipPos(float[] features)//获取唇形位置，返回值范围是0~1
	{
		float[] lippos = {// outball
		features[46], features[47], features[48], features[49], features[50],
				features[51], features[52], features[53], features[54],
				features[55], features[56], features[57], features[58],
				features[59],
				// inball
				features[62], features[63], features[64], features[65],
				features[66], features[67], features[70], features[71],
				features[72], features[73], features[74], features[75],
				features[76], features[77], features[78], features[79],
				features[80], features[81] };

		return lippos;
	}

	/**
	 * Returns a single x,y pair as a new array, from pair 0 for the left side and pair 4 for the
	 * right.
	 */
	static public float[] GetCheekPos(float[] features, boolean isRight)//左右腮帮位置，返回值范围是0~1
	{
		float[] cheekpos = new float[2];
		if (false == isRight) {
			// (0,1)
			cheekpos[0] = features[0];
			cheekpos[1] = features[1];
		} else {
			// (4,5)
			cheekpos[0] = features[4];
			cheekpos[1] = features[5];
		}

		return cheekpos;
	}

	/**
	 * Returns three points as six floats. Blush and GetBlushpos use point 0 as the outer reference
	 * and point 1 to measure eye width. Points 1 and 2 together set the direction the blush mask
	 * is rotated to.
	 */
	static public float[] GetBlushPos2(float[] features, boolean isRight)//腮红位置，腮红的控制点与确定方向需要的参考点0~1
	{
		float[] blushpos = new float[6];
		if (false == isRight) {
			//(0,1)(22, 23)(46, 47)
			blushpos[0] = features[0];
			blushpos[1] = features[1];
			blushpos[2] = features[22];
			blushpos[3] = features[23];
			blushpos[4] = features[46];
			blushpos[5] = features[47];
		} else {
			//(4,5)(30, 31)(58,59)
			blushpos[0] = features[4];
			blushpos[1] = features[5];
			blushpos[2] = features[30];
			blushpos[3] = features[31];
			blushpos[4] = features[58];
			blushpos[5] = features[59];
		}
		return blushpos;
	}

	/**
	 * Computes the blush centre with the same arithmetic as Blush.selfdraw, but in pixels of the
	 * given width and height, then divides back to 0~1. The centre's x is the midpoint of points 0
	 * and 1, pushed inward by a fifth of an eye width. Its y averages the mean of points 0 and 2
	 * with point 1.
	 */
	static public float[] GetBlushpos(float[] features, int width, int height,
			boolean isRight)//拟定腮红中心点的位置，返回值范围是0~1
	{
		float[] blushCenter = new float[2];
		int[] blushpos = new int[6];
		float[] blushposf = GetBlushPos2(features, isRight);
		// Each coordinate is truncated to an int pixel, so the returned centre is quantised to
		// whole pixels of the given size.
		for (int i = 0; i < 3; ++i) {
			blushpos[i * 2] = (int) (blushposf[i * 2] * width);
			blushpos[i * 2 + 1] = (int) (blushposf[i * 2 + 1] * height);
		}
		int[] leyeInner = new int[] { (int) (features[26] * width),
				(int) (features[27] * height) };
		int[] reyeInner = new int[] { (int) (features[34] * width),
				(int) (features[35] * height) };
		// Eye width is the pixel distance from blush point 1 to the pair at 26,27 on the left
		// side, or to the pair at 34,35 on the right.
		double eyewidth = 0;
		if (false == isRight) {
			eyewidth = Math.sqrt((blushpos[2] - leyeInner[0])
					* (blushpos[2] - leyeInner[0])
					+ (blushpos[3] - leyeInner[1])
					* (blushpos[3] - leyeInner[1]));
		} else {
			eyewidth = Math.sqrt((blushpos[2] - reyeInner[0])
					* (blushpos[2] - reyeInner[0])
					+ (blushpos[3] - reyeInner[1])
					* (blushpos[3] - reyeInner[1]));
		}
		// Tilt of the line through the two pairs at 26,27 and 34,35. Only the absolute value of
		// its cosine is used, so the direction of the tilt does not matter.
		double eyeangle = Math.atan2((double) (reyeInner[1] - leyeInner[1]),
				(double) (reyeInner[0] - leyeInner[0]));
		int[] drawcenters = new int[2];
		// For example, x0 300, x1 340 and a level eye width of 100 shift the midpoint 320 by 20.
		// That gives 300 on the right side and 340 on the left.
		if (true == isRight) {
			drawcenters[0] = (int) (((double) (blushpos[0] + blushpos[2]) / 2.0 - Math
					.abs(eyewidth / 5 * Math.cos(eyeangle))));
		} else {
			drawcenters[0] = (int) (((double) (blushpos[0] + blushpos[2]) / 2.0 + Math
					.abs(eyewidth / 5 * Math.cos(eyeangle))));
		}
		// With y0 400, y2 500 and y1 420, the mean of points 0 and 2 is 450, and averaging it with
		// 420 gives 435.
		drawcenters[1] = (int) (((double) (blushpos[1] + blushpos[5]) / 2.0 + (double) blushpos[3]) / 2);
		// Dividing by the pixel size returns the value to the 0~1 range that the other getters
		// use.
		blushCenter[0] = (float) drawcenters[0] / (float) width;
		blushCenter[1] = (float) drawcenters[1] / (float) height;
		return blushCenter;
	}

	/**
	 * Returns five floats: an x,y pair for each of two points, both relative to width and height,
	 * then a size equal to 1.3 times the pupil distance divided by mwidth. It returns null when
	 * features is null.
	 */
	static public float[] GetAntlersPos(float[] features, int width,
			int height, int mwidth)//鹿角的位置，鹿角的五个点
	{
		float[] antlersPos = null;
		if (features == null)
			return null;
		antlersPos = new float[5];
		int[] leyepos = new int[8];
		int[] reyepos = new int[8];
		int[] lpupilpos = new int[2];
		int[] rpupilpos = new int[2];
		lpupilpos[0] = (int) (features[82] * width);
		lpupilpos[1] = (int) (features[83] * height);
		rpupilpos[0] = (int) (features[84] * width);
		rpupilpos[1] = (int) (features[85] * height);

		float[] leyeposf = GetEyelashlineshadowPos(features, false);
		float[] reyeposf = GetEyelashlineshadowPos(features, true);
		for (int i = 0; i < 4; ++i) {
			leyepos[i * 2] = (int) (leyeposf[i * 2] * width);
			leyepos[i * 2 + 1] = (int) (leyeposf[i * 2 + 1] * height);
			reyepos[i * 2] = (int) (reyeposf[i * 2] * width);
			reyepos[i * 2 + 1] = (int) (reyeposf[i * 2 + 1] * height);
		}
		// Distance and angle between the two pupil pairs (82,83 and 84,85) in pixels. All offsets
		// below are measured in this rotated frame.
		double eyeDist = Math.sqrt((rpupilpos[0] - lpupilpos[0])
				* (rpupilpos[0] - lpupilpos[0])
				+ (rpupilpos[1] - lpupilpos[1]) * (rpupilpos[1] - lpupilpos[1]));
		double eyeDegree = Math.atan2(rpupilpos[1] - lpupilpos[1],
				rpupilpos[0] - lpupilpos[0]);
		double leyewidth = Math.sqrt((leyepos[0] - leyepos[4])
				* (leyepos[0] - leyepos[4])
				+ (leyepos[1] - leyepos[5]) * (leyepos[1] - leyepos[5]));
		double reyewidth = Math.sqrt((reyepos[0] - reyepos[4])
				* (reyepos[0] - reyepos[4])
				+ (reyepos[1] - reyepos[5]) * (reyepos[1] - reyepos[5]));
		// Each eye's share of the total width between its points 0 and 2. Example: 40 and 60
		// pixels give lscale 0.4 and rscale 0.6.
		double lscale = leyewidth / (leyewidth + reyewidth);
		double rscale = 1.0 - lscale;
		// The weights are crossed: the left point is weighted by rscale and the right point by
		// lscale, so the point lies nearer to the narrower eye's point.
		int[] midPosition = new int[] {
				(int) (leyepos[0] * rscale + reyepos[4] * lscale),
				(int) (leyepos[1] * rscale + reyepos[5] * lscale) };
		// Both points move 0.9 and 1.1 pupil distances across the pupil line, then spread along it
		// by five times each eye's share times its width. Example: level eyes 100 apart give a y
		// offset of minus 110, and lscale 0.5 with a 40-pixel left eye puts the left point 100
		// pixels from the middle.
		antlersPos[0] = (float) ((midPosition[0] + 0.9 * eyeDist
				* Math.sin(eyeDegree) - 5.0 * lscale * leyewidth
				* Math.cos(eyeDegree)) / (double) width);
		antlersPos[1] = (float) ((midPosition[1] - 1.1 * eyeDist
				* Math.cos(eyeDegree) - 5.0 * lscale * leyewidth
				* Math.sin(eyeDegree)) / (double) height);
		antlersPos[2] = (float) ((midPosition[0] + 0.9 * eyeDist
				* Math.sin(eyeDegree) + 5.0 * rscale * reyewidth
				* Math.cos(eyeDegree)) / (double) width);
		antlersPos[3] = (float) ((midPosition[1] - 1.1 * eyeDist
				* Math.cos(eyeDegree) + 5.0 * rscale * reyewidth
				* Math.sin(eyeDegree)) / (double) height);
		// The size is in units of mwidth. A 100-pixel pupil distance with mwidth 260 gives 0.5.
		antlersPos[4] = (float) (1.3 * eyeDist / (double) mwidth);
		return antlersPos;
	}

	/**
	 * Inverse of GetEyebrowPos: writes the eight values to the same slots in the same order. A
	 * get, edit, set round trip therefore changes only the brow entries.
	 */
	static public void SetEyebrowPos(float[] features, float[] fixBrowPos,
			boolean isRight)//将眉毛的位置点传回剪裁前
	{
		if (false == isRight) {
			//(10,11)(8, 9)(6, 7)(12,13)
			features[10] = fixBrowPos[0];
			features[11] = fixBrowPos[1];
			features[8] = fixBrowPos[2];
			features[9] = fixBrowPos[3];
			features[6] = fixBrowPos[4];
			features[7] = fixBrowPos[5];
			features[12] = fixBrowPos[6];
			features[13] = fixBrowPos[7];
		} else {
			//(14,15)(16, 17)(18, 19)(20,21)
			features[14] = fixBrowPos[0];
			features[15] = fixBrowPos[1];
			features[16] = fixBrowPos[2];
			features[17] = fixBrowPos[3];
			features[18] = fixBrowPos[4];
			features[19] = fixBrowPos[5];
			features[20] = fixBrowPos[6];
			features[21] = fixBrowPos[7];
		}
	}

	/**
	 * Inverse of GetEyelashlineshadowPos. fixEyePos must hold eight values in the getter's order.
	 */
	static public void SetEyelashlineshadowPos(float[] features,//将眼线span位置点传回剪裁前
			float[] fixEyePos, boolean isRight) {
		if (false == isRight) {
			//(26,27)(24, 25)(22, 23)(28,29)
			features[26] = fixEyePos[0];
			features[27] = fixEyePos[1];
			features[24] = fixEyePos[2];
			features[25] = fixEyePos[3];
			features[22] = fixEyePos[4];
			features[23] = fixEyePos[5];
			features[28] = fixEyePos[6];
			features[29] = fixEyePos[7];
		} else {
			// (30,31)(32, 33)(34, 35)(36,37)
			features[30] = fixEyePos[0];
			features[31] = fixEyePos[1];
			features[32] = fixEyePos[2];
			features[33] = fixEyePos[3];
			features[34] = fixEyePos[4];
			features[35] = fixEyePos[5];
			features[36] = fixEyePos[6];
			features[37] = fixEyePos[7];
		}
	}

	/**
	 * Inverse of GetEyeContactPos. Only the two slots of the chosen side change.
	 */
	static public void SetEyeContactPos(float[] features,//将瞳距的位置点传回剪裁前
			float[] fixContactPos, boolean isRight) {
		if (false == isRight) {
			features[82] = fixContactPos[0];
			features[83] = fixContactPos[1];
		} else {
			features[84] = fixContactPos[0];
			features[85] = fixContactPos[1];
		}
	}

	/**
	 * Inverse of GetLipPos. The 32 inputs fill slots 46 to 59, 62 to 67 and 70 to 81, leaving 60,
	 * 61, 68 and 69 untouched.
	 */
	static public void SetLipPos(float[] features, float[] fixLipPos)//将唇形的位置点传回剪裁前
	{
		//outball
		features[46] = fixLipPos[0];
		features[47] = fixLipPos[1];
		features[48] = fixLipPos[2];
		features[49] = fixLipPos[3];
		features[50] = fixLipPos[4];
		features[51] = fixLipPos[5];
		features[52] = fixLipPos[6];
		features[53] = fixLipPos[7];
		features[54] = fixLipPos[8];
		features[55] = fixLipPos[9];
		features[56] = fixLipPos[10];
		features[57] = fixLipPos[11];
		features[58] = fixLipPos[12];
		features[59] = fixLipPos[13];
		//inball
		features[62] = fixLipPos[14];
		features[63] = fixLipPos[15];
		features[64] = fixLipPos[16];
		features[65] = fixLipPos[17];
		features[66] = fixLipPos[18];
		features[67] = fixLipPos[19];

		features[70] = fixLipPos[20];
		features[71] = fixLipPos[21];
		features[72] = fixLipPos[22];
		features[73] = fixLipPos[23];
		features[74] = fixLipPos[24];
		features[75] = fixLipPos[25];
		features[76] = fixLipPos[26];
		features[77] = fixLipPos[27];
		features[78] = fixLipPos[28];
		features[79] = fixLipPos[29];
		features[80] = fixLipPos[30];
		features[81] = fixLipPos[31];
	}

	/**
	 * Inverse of GetCheekPos, writing pair 0 or pair 4.
	 */
	static public void SetCheekPos(float[] features, float[] fixCheekPos,
			boolean isRight) //将腮帮的位置点传回剪裁前
	{
		if (false == isRight) {
			// (0,1)
			features[0] = fixCheekPos[0];
			features[1] = fixCheekPos[1];
		} else {
			// (4,5)
			features[4] = fixCheekPos[0];
			features[5] = fixCheekPos[1];
		}
	}

	/**
	 * Scales a mask so the distance between its control points 0 and 2 matches the same pair in
	 * dstpts. It draws the mask into a padded bitmap, moves the remaining control points toward
	 * the dstpts shape in that unrotated frame, and returns the warped bitmap, or null when the
	 * scale is out of range. Two arguments are outputs: degree[0] receives the angle in degrees
	 * that makeupCom must rotate by, and ctrpts is rewritten into the returned bitmap's pixel
	 * coordinates.
	 */
	static public Bitmap abswarp(Bitmap mask, boolean isRight,
			int[] ctrpts, int[] dstpts, float[] degree) {
		Paint pt = new Paint();
		Matrix mx = new Matrix();
		Canvas cs = new Canvas();
		cs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG));

		int tempv = 0;
		int nlen = ctrpts.length;
		int mwidth = mask.getWidth();
		int mheight = mask.getHeight();
		// For the right side, the control x values are mirrored across the mask width and points 0
		// and 2 swap places. The matrix gets the same mirror, so the drawn pixels and the control
		// points stay matched.
		if (true == isRight) {
			for (int i = 0; i < nlen / 2; ++i) {
				ctrpts[i * 2] = mwidth - ctrpts[i * 2];
			}
			tempv = ctrpts[5];
			ctrpts[5] = ctrpts[1];
			ctrpts[1] = tempv;
			tempv = ctrpts[0];
			ctrpts[0] = ctrpts[4];
			ctrpts[4] = tempv;
			mx.postScale(-1, 1, (float) mwidth / 2.0f, (float) mheight / 2.0f);
		}

		// Both distances and angles use points 0 and 2 (slots 0,1 and 4,5) of each set, so those
		// two points decide scale and rotation for every caller.
		double eyedis = Math.sqrt((double) (dstpts[0] - dstpts[4])
				* (dstpts[0] - dstpts[4]) + (dstpts[1] - dstpts[5])
				* (dstpts[1] - dstpts[5]));
		double ctrdis = Math.sqrt((double) (ctrpts[0] - ctrpts[4])
				* (ctrpts[0] - ctrpts[4]) + (ctrpts[1] - ctrpts[5])
				* (ctrpts[1] - ctrpts[5]));
		double eyeagl = Math.atan2((double) (dstpts[1] - dstpts[5]),
				(double) (dstpts[0] - dstpts[4]));
		double ctragl = Math.atan2((double) (ctrpts[1] - ctrpts[5]),
				(double) (ctrpts[0] - ctrpts[4]));
		// Angle the mask must turn to line up with the face. Example: a level control line against
		// eyes tilted 10 degrees stores 10 in degree[0].
		double difagl = eyeagl - ctragl;
		degree[0] = (float) Math.toDegrees(difagl);

		// Example: a 200x100 mask whose anchors are 100 apart, against eyes 50 apart, gives scale
		// 0.5 and a 100x50 image. Padding of a quarter mask on each side (50 and 25) makes it
		// 200x100.
		float scale = (float) (eyedis / ctrdis);
		int swidth = (int) ((float) mwidth * scale + 0.5f);
		int sheight = (int) ((float) mheight * scale + 0.5f);
		int offsetx = mwidth >> 2;
		int offsety = mheight >> 2;
		swidth += offsetx * 2;
		sheight += offsety * 2;

		Bitmap warpbmp = null;
		// A zero control distance gives an infinite scale and a zero face distance gives zero.
		// Both are rejected here, as is any result above 4,194,304 pixels, and callers skip
		// drawing on null.
		if (scale < 0.001f || scale > 100.0f || swidth * sheight > 1024 * 4096)
			return null;

		warpbmp = Bitmap.createBitmap(swidth, sheight, Bitmap.Config.ARGB_8888);
		cs.setBitmap(warpbmp);
		// post* calls compose in order: the optional mirror, then the scale, then a shift into the
		// padding.
		mx.postScale(scale, scale);
		mx.postTranslate((float) offsetx, (float) offsety);
		pt.setAntiAlias(true);
		pt.setFilterBitmap(true);
		cs.drawBitmap(mask, mx, pt);
		int alignpts[] = new int[nlen];
		// The control points go through the same scale and offset so that they mark mask features
		// inside warpbmp.
		for (int i = 0; i < nlen / 2; ++i) {
			ctrpts[i * 2] = (int) ((float) ctrpts[i * 2] * scale + offsetx);
			ctrpts[i * 2 + 1] = (int) ((float) ctrpts[i * 2 + 1] * scale + offsety);
		}
		// Points 0 and 2 keep their positions; only the others get new targets.
		alignpts[0] = ctrpts[0];
		alignpts[1] = ctrpts[1];
		alignpts[4] = ctrpts[4];
		alignpts[5] = ctrpts[5];
		// Point 1's target is point 2 plus the face offset from face point 2 to face point 1,
		// rotated back by the angle difference. The warp therefore happens before makeupCom
		// applies the rotation. The offset needs no scaling because warpbmp is already at face
		// scale.
		alignpts[2] = (int) ((double) ctrpts[4] + (double) (dstpts[2] - dstpts[4])
				* Math.cos(-1.0 * difagl) - (double) (dstpts[3] - dstpts[5])
				* Math.sin(-1.0 * difagl));
		alignpts[3] = (int) ((double) ctrpts[5] + (double) (dstpts[2] - dstpts[4])
				* Math.sin(-1.0 * difagl) + (double) (dstpts[3] - dstpts[5])
				* Math.cos(-1.0 * difagl));
		// A fourth target is set only when ctrpts holds at least four points, which is the case
		// for EyeShadow and EyeBrow.
		if (nlen / 2 > 3) {
			alignpts[6] = (int) ((double) ctrpts[4] + (double) (dstpts[6] - dstpts[4])
					* Math.cos(-1.0 * difagl) - (double) (dstpts[7] - dstpts[5])
					* Math.sin(-1.0 * difagl));
			alignpts[7] = (int) ((double) ctrpts[5] + (double) (dstpts[6] - dstpts[4])
					* Math.sin(-1.0 * difagl) + (double) (dstpts[7] - dstpts[5])
					* Math.cos(-1.0 * difagl));
		}
		// PocoNativeFilter.pbwarp receives the bitmap, the rewritten control points and their
		// targets.
		PocoNativeFilter.pbwarp(warpbmp, ctrpts, alignpts);

		return warpbmp;
	}

	/**
	 * Rotates the warped layer by degree[0] into a new bitmap sized to hold it. It then composites
	 * that bitmap onto src so that control point 2 lands on dstpts point 2, at strength ncom
	 * percent with blend mode comop. src is modified in place, and the temporary bitmap is
	 * recycled.
	 */
	static public void makeupCom(Bitmap src, Bitmap warp, float[] degree,
			int ctrpts[], int dstpts[], int comop, int ncom) {
		Paint pt = new Paint();
		Matrix mx = new Matrix();
		Canvas cs = new Canvas();
		cs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG));

		int wwidth = warp.getWidth();
		int wheight = warp.getHeight();

		// The four corners of the warped bitmap are rotated to find how much room the turned image
		// needs.
		int srcX1, srcY1, srcX2, srcY2, srcX3, srcY3, srcX4, srcY4;
		srcX1 = 0;
		srcY1 = 0;
		srcX2 = wwidth - 1;
		srcY2 = 0;
		srcX3 = 0;
		srcY3 = wheight - 1;
		srcX4 = wwidth - 1;
		srcY4 = wheight - 1;

		double fSin = Math.sin(Math.toRadians(degree[0]));
		double fCos = Math.cos(Math.toRadians(degree[0]));
		double tranX1 = (double) srcX1 * fCos + (double) srcY1 * fSin;
		double tranY1 = -fSin * (double) srcX1 + (double) srcY1 * fCos;
		double tranX2 = (double) srcX2 * fCos + (double) srcY2 * fSin;
		double tranY2 = -fSin * (double) srcX2 + (double) srcY2 * fCos;
		double tranX3 = (double) srcX3 * fCos + (double) srcY3 * fSin;
		double tranY3 = -fSin * (double) srcX3 + (double) srcY3 * fCos;
		double tranX4 = (double) srcX4 * fCos + (double) srcY4 * fSin;
		double tranY4 = -fSin * (double) srcX4 + (double) srcY4 * fCos;

		// Example: 100x50 turned 90 degrees maps the corners to x spans of about 49 and y spans of
		// about 99. Adding 1.5 and truncating gives 50x100.
		int outWidth = (int) (Math.max(Math.abs(tranX4 - tranX1),
				Math.abs(tranX3 - tranX2)) + 1.5);
		int outHeight = (int) (Math.max(Math.abs(tranY4 - tranY1),
				Math.abs(tranY3 - tranY2)) + 1.5);

		Bitmap rotate = Bitmap.createBitmap(outWidth, outHeight,
				Bitmap.Config.ARGB_8888);
		// The rotation is about the centre of the output bitmap. Control point 2 is mapped through
		// the same matrix below, so its final spot is known exactly whatever that choice does.
		mx.postRotate(degree[0], (float) outWidth / 2.0f,
				(float) outHeight / 2.0f);
		float[] srcrotat = new float[2];
		srcrotat[0] = (float) ctrpts[4];
		srcrotat[1] = (float) ctrpts[5];
		float[] dstrotat = new float[2];
		mx.mapPoints(dstrotat, srcrotat);

		cs.setBitmap(rotate);
		pt.setAntiAlias(true);
		pt.setFilterBitmap(true);
		cs.drawBitmap(warp, mx, pt);
		// Subtracting the mapped anchor from the face anchor gives the top-left offset for placing
		// the rotated layer. ncom 50 becomes (50 times 255) divided by 100, that is 127.5,
		// truncated to 127.
		PocoNativeFilter.composite(src, rotate, (int) (dstpts[4] - dstrotat[0]),
				(int) (dstpts[5] - dstrotat[1]), outWidth, outHeight, 0, 0,
				outWidth, outHeight, PocoImageInfo.ChannelType.AllChannels, comop,
				(int) (ncom * 255 / 100.0f));
		rotate.recycle();
	}

	/**
	 * Fits a hair image to a face. faceorg holds five face points and ptsrc holds matching points
	 * on the hair image. Point 0 to point 3 sets the horizontal scale, and the distance from the
	 * midpoint of points 1 and 2 to point 4 sets the vertical scale. The method draws the warped
	 * hair into dst and returns dst. ptdst is both input and output: its slots from point 5 on can
	 * be filled in here.
	 */
	static public Bitmap hair(Bitmap dst, Bitmap hair, int[] faceorg,
			int[] ptsrc, int[] ptdst) {
		int len = ptsrc.length / 2;
		int headis = (int) Math.sqrt((double) (faceorg[6] - faceorg[0])
				* (faceorg[6] - faceorg[0]) + (faceorg[7] - faceorg[1])
				* (faceorg[7] - faceorg[1]));
		// These are int midpoints: the sum is divided as an int before 0.5f is added.
		int xB = (int) ((faceorg[4] + faceorg[2]) / 2 + 0.5f);
		int yB = (int) ((faceorg[5] + faceorg[3]) / 2 + 0.5f);
		int B4dis = (int) Math.sqrt((double) (faceorg[8] - xB)
				* (faceorg[8] - xB) + (faceorg[9] - yB)
				* (faceorg[9] - yB));
		int hairdis = (int) Math.sqrt((double) (ptsrc[6] - ptsrc[0])
				* (ptsrc[6] - ptsrc[0]) + (ptsrc[7] - ptsrc[1])
				* (ptsrc[7] - ptsrc[1]));
		int xD = (int) ((ptsrc[4] + ptsrc[2]) / 2 + 0.5f);
		int yD = (int) ((ptsrc[5] + ptsrc[3]) / 2 + 0.5f);
		int D4dis = (int) Math.sqrt((double) (ptsrc[8] - xD)
				* (ptsrc[8] - xD) + (ptsrc[9] - yD) * (ptsrc[9] - yD));

		// Example: head span 200 against hair span 100 gives xscale 2, so a 300-pixel-wide hair
		// image becomes 600 wide. A zero hair span divides by zero in float, giving an infinite or
		// NaN scale.
		float xscale = (float) headis / (float) hairdis;
		float yscale = (float) B4dis / (float) D4dis;

		int w = hair.getWidth();
		int h = hair.getHeight();
		int nw = (int) (w * xscale);
		int nh = (int) (h * yscale);
		Bitmap newhair = Bitmap.createBitmap(nw, nh,
				Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(newhair);
		cs.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		Matrix mx = new Matrix();
		Paint pt = new Paint();
		pt.setAntiAlias(true);
		mx.postScale(xscale, yscale);
		cs.drawBitmap(hair, mx, pt);

		// Hair points in the resized image's pixels, rounded half up. ptsrc itself stays
		// unchanged.
		int[] t_ptsrc = ptsrc.clone();
		for (int i = 0; i < len; ++i) {
			t_ptsrc[i * 2] = (int) (0.5f + (float) ptsrc[i * 2] * xscale);
			t_ptsrc[i * 2 + 1] = (int) (0.5f + (float) ptsrc[i * 2 + 1]
					* yscale);
		}
		int[] alignpos = new int[len * 2];
		// flag stays true only when every ptdst point from index 5 on is 0,0, or when there are no
		// such points. Those points are then treated as not yet placed.
		boolean flag = true;
		for (int i = 5; i < len; ++i) {
			if (ptdst[i * 2] != 0 || ptdst[i * 2 + 1] != 0)
				flag = false;
		}
		float offx = faceorg[0] - t_ptsrc[0];
		float offy = faceorg[1] - t_ptsrc[1];
		// Unplaced case: the first five targets copy ptdst's shape, anchored at hair point 0.
		// Later points keep their hair positions, and ptdst receives those same points expressed
		// relative to ptdst point 0.
		if (flag == true) {
			for (int i = 0; i < 5; ++i) {
				alignpos[i * 2] = t_ptsrc[0] + ptdst[i * 2] - ptdst[0];
				alignpos[i * 2 + 1] = t_ptsrc[1] + ptdst[i * 2 + 1]
						- ptdst[1];
			}
			for (int i = 5; i < len; ++i) {
				alignpos[i * 2] = t_ptsrc[i * 2];
				alignpos[i * 2 + 1] = t_ptsrc[i * 2 + 1];
				ptdst[i * 2] = alignpos[i * 2] - t_ptsrc[0] + ptdst[0];
				ptdst[i * 2 + 1] = alignpos[i * 2 + 1] - t_ptsrc[1]
						+ ptdst[1];
			}
		} else {
			// Placed case: every ptdst point is moved by the offset that takes hair point 0 to
			// face point 0, turning face coordinates into coordinates in the hair image.
			for (int i = 0; i < len; ++i) {
				alignpos[i * 2] = (int) (ptdst[i * 2] - offx);
				alignpos[i * 2 + 1] = (int) (ptdst[i * 2 + 1] - offy);
			}
		}

		// PocoNativeFilter.pbwarp gets the resized hair with its scaled points and their targets.
		PocoNativeFilter.pbwarp(newhair, t_ptsrc, alignpos);

		// The canvas is rebound from newhair to dst, and the translation sets alignpos point 0
		// onto ptdst point 0.
		cs.setBitmap(dst);
		mx.reset();
		mx.postTranslate(ptdst[0] - alignpos[0], ptdst[1] - alignpos[1]);
		cs.drawBitmap(newhair, mx, null);
		newhair.recycle();

		return dst;
	}

	/**
	 * Base for every layer type. It holds the mask control points, the coefficients EyeLashUp uses
	 * for alpha, the blend mode passed to composite, and a strength as a percent.
	 */
	static public abstract class MakeUp {
		/**
		 * The arrays are stored as given, not copied. Subclasses clone m_ctrpts before abswarp
		 * rewrites it.
		 */
		public MakeUp(int[] ctrpts, float[] alpha, int comoperator, int com) {
			m_ctrpts = ctrpts;
			m_alpha = alpha;
			m_comoperator = comoperator;
			m_com = com;
		}

		/**
		 * Implementations draw onto src and return it. They return src unchanged when their guard
		 * fails.
		 */
		public abstract Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features);

		/**
		 * Pixel x,y pairs on the mask, in the same point order as the landmark group the subclass
		 * reads.
		 */
		public int[] m_ctrpts;
		public float[] m_alpha;
		public int m_comoperator;
		/**
		 * Percent strength. Most subclasses treat 0 as draw nothing, and several scale it into a
		 * 0~255 alpha.
		 */
		public int m_com;
	}

	/**
	 * Warps a four-point eye shadow mask onto the four eye points and blends it at m_com percent.
	 */
	static public class EyeShadow extends MakeUp {
		public EyeShadow(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			// The four-point control set must match the four eye points, so any other length is
			// left undrawn.
			if (src == null || masks[0] == null || m_ctrpts == null
					|| m_ctrpts.length != 8 || features == null || m_com == 0)
				return src;
			int[] eyepos = new int[8];
			int width = src.getWidth();
			int height = src.getHeight();
			float[] eyeposf = GetEyelashlineshadowPos(features, isRight);
			for (int i = 0; i < 4; ++i) {
				eyepos[i * 2] = (int) (eyeposf[i * 2] * width);
				eyepos[i * 2 + 1] = (int) (eyeposf[i * 2 + 1] * height);
			}
			// The clone keeps m_ctrpts intact for the next side or the next image, because abswarp
			// rewrites its ctrpts argument.
			int[] t_ctrpts = m_ctrpts.clone();
			float[] degree = new float[1];
			degree[0] = 0;
			Bitmap warp = abswarp(masks[0], isRight, t_ctrpts, eyepos, degree);
			// When abswarp returns null, because the scale is out of range or the result too
			// large, src is returned as it came.
			if (warp != null) {
				makeupCom(src, warp, degree, t_ctrpts, eyepos, m_comoperator,
						m_com);
				warp.recycle();
			}
			return src;
		}
	}

	/**
	 * Warps a three-point liner mask onto eye points 0, 3 and 2.
	 */
	static public class EyeLineDown extends MakeUp {
		public EyeLineDown(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			if (src == null || masks[0] == null || m_ctrpts == null
					|| m_ctrpts.length != 6 || features == null || m_com == 0)
				return src;
			int[] eyepos = new int[8];
			int width = src.getWidth();
			int height = src.getHeight();
			float[] eyeposf = GetEyelashlineshadowPos(features, isRight);
			for (int i = 0; i < 4; ++i) {
				eyepos[i * 2] = (int) (eyeposf[i * 2] * width);
				eyepos[i * 2 + 1] = (int) (eyeposf[i * 2 + 1] * height);
			}
			// Point 3 replaces point 1, so the mask's middle point follows the fourth eye
			// landmark. abswarp never reads the leftover slots 6 and 7, because ctrpts has only
			// three points.
			eyepos[2] = eyepos[6];
			eyepos[3] = eyepos[7];

			int[] t_ctrpts = m_ctrpts.clone();
			float[] degree = new float[1];
			degree[0] = 0;
			Bitmap warp = abswarp(masks[0], isRight, t_ctrpts, eyepos, degree);
			if (warp != null) {
				makeupCom(src, warp, degree, t_ctrpts, eyepos, m_comoperator,
						m_com);
				warp.recycle();
			}
			return src;
		}
	}

	/**
	 * Warps a three-point liner mask onto eye points 0, 1 and 2, read straight from the landmarks.
	 */
	static public class EyeLineUp extends MakeUp {
		public EyeLineUp(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			if (src == null || masks[0] == null || m_ctrpts == null
					|| m_ctrpts.length != 6 || features == null || m_com == 0)
				return src;
			int[] eyepos = new int[6];
			int width = src.getWidth();
			int height = src.getHeight();
			float[] eyeposf = GetEyelashlineshadowPos(features, isRight);
			for (int i = 0; i < 3; ++i) {
				eyepos[i * 2] = (int) (eyeposf[i * 2] * width);
				eyepos[i * 2 + 1] = (int) (eyeposf[i * 2 + 1] * height);
			}
			int[] t_ctrpts = m_ctrpts.clone();
			float[] degree = new float[1];
			degree[0] = 0;
			Bitmap warp = abswarp(masks[0], isRight, t_ctrpts, eyepos, degree);
			if (warp != null) {
				makeupCom(src, warp, degree, t_ctrpts, eyepos, m_comoperator,
						m_com);
				warp.recycle();
			}
			return src;
		}
	}

	/**
	 * Uses the same point choice as EyeLineDown: eye points 0, 3 and 2.
	 */
	static public class EyeLashDown extends MakeUp {
		public EyeLashDown(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			if (src == null || masks[0] == null || m_ctrpts == null
					|| m_ctrpts.length != 6 || features == null || m_com == 0)
				return src;
			int[] eyepos = new int[8];
			int width = src.getWidth();
			int height = src.getHeight();
			float[] eyeposf = GetEyelashlineshadowPos(features, isRight);
			for (int i = 0; i < 4; ++i) {
				eyepos[i * 2] = (int) (eyeposf[i * 2] * width);
				eyepos[i * 2 + 1] = (int) (eyeposf[i * 2 + 1] * height);
			}
			// Point 3 takes the middle slot, just as in EyeLineDown.
			eyepos[2] = eyepos[6];
			eyepos[3] = eyepos[7];
			float[] degree = new float[1];
			degree[0] = 0;
			int[] t_ctrpts = m_ctrpts.clone();
			Bitmap warp = abswarp(masks[0], isRight, t_ctrpts, eyepos, degree);
			if (warp != null) {
				makeupCom(src, warp, degree, t_ctrpts, eyepos, m_comoperator,
						m_com);
				warp.recycle();
			}
			return src;
		}
	}

	/**
	 * Layers two lash masks at separate alphas into one bitmap, then warps that layer onto eye
	 * points 0, 1 and 2 like the other eye layers.
	 */
	static public class EyeLashUp extends MakeUp {
		public EyeLashUp(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			// The second mask and four alpha coefficients are also required, and a negative m_com
			// is rejected here as well as zero.
			if (src == null || masks[0] == null || masks[1] == null
					|| m_ctrpts == null || m_ctrpts.length != 6
					|| features == null || m_alpha == null
					|| m_alpha.length != 4 || m_com <= 0)
				return src;
			int width = src.getWidth();
			int height = src.getHeight();
			int[] eyepos = new int[6];
			float[] eyeposf = GetEyelashlineshadowPos(features, isRight);
			for (int i = 0; i < 3; ++i) {
				eyepos[i * 2] = (int) (eyeposf[i * 2] * width);
				eyepos[i * 2 + 1] = (int) (eyeposf[i * 2 + 1] * height);
			}

			// The layer takes masks[0]'s size, and both masks are drawn at the origin with the
			// identity matrix. masks[1] is therefore assumed to share that frame.
			int lwidth = masks[0].getWidth();
			int lheight = masks[0].getHeight();

			Bitmap lashlayer = Bitmap.createBitmap(lwidth, lheight,
					Bitmap.Config.ARGB_8888);
			// Each alpha is a linear function of strength, scaled to 0~255. Example: m_alpha 0.5,
			// 10, 1, 0 with m_com 60 gives (30 plus 10) times 2.55, that is 102, and 60 times
			// 2.55, that is 153.
			int alph1 = (int) (((m_alpha[0] * m_com + m_alpha[1]) * 255) / 100.0f);
			int alph2 = (int) (((m_alpha[2] * m_com + m_alpha[3]) * 255) / 100.0f);

			// Clamped because the coefficients can push the alpha outside 0~255.
			if (alph1 < 0)
				alph1 = 0;
			else if (alph1 > 255)
				alph1 = 255;
			if (alph2 < 0)
				alph2 = 0;
			else if (alph2 > 255)
				alph2 = 255;
			Paint pt = new Paint();
			Matrix mx = new Matrix();
			Canvas cs = new Canvas();

			cs.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			cs.setBitmap(lashlayer);
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);
			pt.setAlpha(alph1);
			cs.drawBitmap(masks[0], mx, pt);
			// Resetting the paint clears the first alpha before the second mask is drawn.
			pt.reset();
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);
			pt.setAlpha(alph2);
			cs.drawBitmap(masks[1], mx, pt);

			int[] t_ctrpts = m_ctrpts.clone();
			float[] degree = new float[1];
			degree[0] = 0;
			Bitmap warp = abswarp(lashlayer, isRight, t_ctrpts, eyepos, degree);
			if (warp != null) {
				lashlayer.recycle();
				// Strength is already in the layer's alphas, so compositing runs at 100 percent to
				// avoid applying it twice.
				makeupCom(src, warp, degree, t_ctrpts, eyepos, m_comoperator,
						100);
				warp.recycle();
			}
			return src;
		}
	}

	/**
	 * Draws a contact lens mask centred on one pupil, sized from a width measured by native code
	 * and turned to the tilt of the pupil line. It draws onto a copy of src, then hands src, the
	 * copy and the eye points to native code.
	 */
	static public class EyeContact extends MakeUp {
		public EyeContact(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			// m_ctrpts is not used here, so only the mask, features and strength are checked.
			if (src == null || masks[0] == null || features == null
					|| m_com == 0)
				return src;
			int[] eyepos = new int[8];
			int width = src.getWidth();
			int height = src.getHeight();
			int mwidth = masks[0].getWidth();
			int mheight = masks[0].getHeight();
			float[] eyeposf = GetEyelashlineshadowPos(features, isRight);
			for (int i = 0; i < 4; ++i) {
				eyepos[i * 2] = (int) (eyeposf[i * 2] * width);
				eyepos[i * 2 + 1] = (int) (eyeposf[i * 2 + 1] * height);
			}
			int[] eyecontactpos = new int[2];
			float[] leyecontactposf = GetEyeContactPos(features, false);
			float[] reyecontactposf = GetEyeContactPos(features, true);
			if (true == isRight) {
				eyecontactpos[0] = (int) (reyecontactposf[0] * width);
				eyecontactpos[1] = (int) (reyecontactposf[1] * height);
			} else {
				eyecontactpos[0] = (int) (leyecontactposf[0] * width);
				eyecontactpos[1] = (int) (leyecontactposf[1] * height);
			}
			// PocoNativeFilter.eyeContactwidth returns the width in pixels; zero or below skips
			// drawing.
			int scalewidth = PocoNativeFilter.eyeContactwidth(src, eyepos,
					eyecontactpos);
			if (scalewidth > 0) {
				Bitmap temp = src.copy(Bitmap.Config.ARGB_8888, true);
				// The lens is drawn 10 percent wider than the measured width. Example: 80 measured
				// against an 88-pixel mask gives a scale of 1.0.
				float scale = (float) scalewidth * 1.1f / (float) mwidth;
				// Normalised differences are multiplied back to pixels so that the angle holds on
				// non-square images.
				double angle = Math.atan2(
						(reyecontactposf[1] - leyecontactposf[1]) * height,
						(reyecontactposf[0] - leyecontactposf[0])
								* width);
				Paint pt = new Paint();
				Matrix mx = new Matrix();
				Canvas cs = new Canvas();
				cs.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
				// Scale, optional mirror and rotation all pivot on the mask centre. The final
				// translation then puts that centre on the pupil.
				mx.postScale(scale, scale, (float) mwidth / 2.0f,
						(float) mheight / 2.0f);
				if (true == isRight) {
					mx.postScale(-1, 1, (float) mwidth / 2.0f,
							(float) mheight / 2.0f);
				}
				mx.postRotate((float) Math.toDegrees(angle),
						(float) mwidth / 2.0f, (float) mheight / 2.0f);
				cs.setBitmap(temp);
				pt.setAntiAlias(true);
				pt.setFilterBitmap(true);
				// m_com 60 gives alpha 153.
				pt.setAlpha((int) (m_com * 255 / (float) 100.0));
				mx.postTranslate((float) eyecontactpos[0] - (float) mwidth
						/ 2.0f, (float) eyecontactpos[1] - (float) mheight
						/ 2.0f);
				cs.drawBitmap(masks[0], mx, pt);
				// The copy is recycled right after this call.
				PocoNativeFilter.eyeContactCombine(src, temp, eyepos);
				temp.recycle();
			}
			return src;
		}
	}

	/**
	 * Warps a four-point brow mask onto the four brow landmarks after a native pass over the brow
	 * area.
	 */
	static public class EyeBrow extends MakeUp {
		public EyeBrow(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			if (src == null || masks[0] == null || m_ctrpts == null
					|| m_ctrpts.length != 8 || features == null || m_com == 0)
				return src;
			int width = src.getWidth();
			int height = src.getHeight();

			int[] browpos = new int[8];
			float[] browposf = GetEyebrowPos(features, isRight);
			for (int i = 0; i < 4; ++i) {
				browpos[i * 2] = (int) (browposf[i * 2] * width);
				browpos[i * 2 + 1] = (int) (browposf[i * 2 + 1] * height);
			}
			// PocoNativeFilter.eyebrow_resize runs on src and browpos before they are used below.
			PocoNativeFilter.eyebrow_resize(src, browpos, 8);
			float[] degree = new float[1];
			degree[0] = 0;

			int[] t_ctrpts = m_ctrpts.clone();
			// Swaps control points 2 and 3. abswarp's anchor pair (points 0 and 2) then uses the
			// mask's first and fourth points, and the old third point is aligned with brow point
			// 3.
			int tempv = t_ctrpts[5];
			t_ctrpts[5] = t_ctrpts[7];
			t_ctrpts[7] = tempv;
			tempv = t_ctrpts[4];
			t_ctrpts[4] = t_ctrpts[6];
			t_ctrpts[6] = tempv;

			Bitmap warp = abswarp(masks[0], isRight, t_ctrpts, browpos, degree);
			if (warp != null) {
				makeupCom(src, warp, degree, t_ctrpts, browpos, m_comoperator,
						m_com);
				warp.recycle();
			}
			return src;
		}
	}

	/**
	 * Places a blush mask without warping. Its centre comes from the GetBlushpos arithmetic, its
	 * width from the centre's distance to a line through blush point 0, its height from point 0's
	 * distance to a line through point 1, and its tilt from the line from point 1 to point 2.
	 */
	static public class Blush extends MakeUp {
		public Blush(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			if (src == null || masks[0] == null || features == null
					|| m_com == 0)
				return src;
			int width = src.getWidth();
			int height = src.getHeight();

			int mwidth = masks[0].getWidth();
			int mheight = masks[0].getHeight();

			int[] blushpos = new int[6];
			float[] blushposf = GetBlushPos2(features, isRight);
			for (int i = 0; i < 3; ++i) {
				blushpos[i * 2] = (int) (blushposf[i * 2] * width);
				blushpos[i * 2 + 1] = (int) (blushposf[i * 2 + 1] * height);
			}
			int[] leyeInner = new int[2];
			leyeInner[0] = (int) (features[26] * width);
			leyeInner[1] = (int) (features[27] * height);
			int[] reyeInner = new int[2];
			reyeInner[0] = (int) (features[34] * width);
			reyeInner[1] = (int) (features[35] * height);
			double eyewidth = 0;
			if (false == isRight) {
				eyewidth = Math.sqrt((blushpos[2] - leyeInner[0])
						* (blushpos[2] - leyeInner[0])
						+ (blushpos[3] - leyeInner[1])
						* (blushpos[3] - leyeInner[1]));
			} else {
				eyewidth = Math.sqrt((blushpos[2] - reyeInner[0])
						* (blushpos[2] - reyeInner[0])
						+ (blushpos[3] - reyeInner[1])
						* (blushpos[3] - reyeInner[1]));
			}
			double eyeangle = Math.atan2(
					(double) (reyeInner[1] - leyeInner[1]),
					(double) (reyeInner[0] - leyeInner[0]));
			// The slope of the eye reference line, used for the height measure below. ABE is the
			// normaliser that turns the line formula into a perpendicular distance.
			double kxieE = (double) (reyeInner[1] - leyeInner[1])
					/ (double) (reyeInner[0] - leyeInner[0]);
			double ABE = Math.sqrt(kxieE * kxieE + 1.0);
			int[] drawcenters = new int[2];

			if (true == isRight) {
				drawcenters[0] = (int) (((double) (blushpos[0] + blushpos[2]) / 2.0 - Math
						.abs(eyewidth / 5 * Math.cos(eyeangle))));
			} else {
				drawcenters[0] = (int) (((double) (blushpos[0] + blushpos[2]) / 2.0 + Math
						.abs(eyewidth / 5 * Math.cos(eyeangle))));
			}
			drawcenters[1] = (int) (((double) (blushpos[1] + blushpos[5]) / 2.0 + (double) blushpos[3]) / 2);

			double blushDegree;
			double dwidth, dheight;
			double angle3 = Math.atan2(
					(double) (blushpos[5] - blushpos[3]),
					(double) (blushpos[4] - blushpos[2]));
			// When points 1 and 2 share an x, the line is vertical and the distance is plain
			// horizontal. Otherwise it is the perpendicular distance from the centre to the line
			// through point 0 with the slope of points 1 to 2.
			if (blushpos[4] == blushpos[2]) {
				dwidth = Math.abs(drawcenters[0] - blushpos[0]);
			} else {
				double kxie3 = (double) (blushpos[5] - blushpos[3])
						/ (double) (blushpos[4] - blushpos[2]);
				double AB3 = Math.sqrt(kxie3 * kxie3 + 1.0);
				dwidth = Math.abs((drawcenters[0] - blushpos[0]) * kxie3
						- (drawcenters[1] - blushpos[1])) / AB3;
			}
			// Perpendicular distance from blush point 0 to the line through point 1 parallel to
			// the eye line.
			dheight = Math.abs((blushpos[0] - blushpos[2]) * kxieE
					- (blushpos[1] - blushpos[3])) / ABE;

			// The mask is turned so its vertical axis follows the line from point 1 to point 2.
			blushDegree = angle3 - Math.PI / 2.0;
			// The width is stretched to 2.5 times the measured distance, while the height matches
			// it exactly.
			float xscale = (float) (2.5 * dwidth / (float) mwidth);
			float yscale = (float) (dheight / (float) mheight);
			float scale = xscale / yscale;
			// A narrow blush fades. Example: ratio 0.35 gives 0.75, so m_com 80 draws at 60. The
			// compound assignment truncates back to int; m_com stays for the next side or image.
			int com = m_com;
			if (scale < 0.7)
				com *= 0.5 + 0.5 * scale / 0.7;

			Paint pt = new Paint();
			Matrix mx = new Matrix();
			Canvas cs = new Canvas();
			cs.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);

			// Stretch, then mirror for the right side, then rotation, all about the mask centre.
			// The last step moves the centre to the computed point.
			mx.postScale(xscale, yscale, (float) mwidth / 2.0f,
					(float) mheight / 2.0f);
			if (isRight)
				mx.postScale(-1, 1, (float) mwidth / 2.0f,
						(float) mheight / 2.0f);
			mx.postRotate((float) (Math.toDegrees(blushDegree)),
					(float) mwidth / 2.0f, (float) mheight / 2.0f);
			mx.postTranslate((float) (drawcenters[0]) - (float) mwidth / 2.0f,
					(float) (drawcenters[1]) - (float) mheight / 2.0f);
			// Uses the local com from above, so the fade reduces only this draw.
			pt.setAlpha((int) (com * 255 / (float) 100.0));
			cs.setBitmap(src);
			cs.drawBitmap(masks[0], mx, pt);

			return src;
		}
	}

	/**
	 * Places a blush below each eye using normalised landmarks. It measures eye width from pairs
	 * 22 and 26 or 30 and 34, and height from the eye reference to a lip landmark across the pupil
	 * line. It turns the mask by the tilt of the pupil line and draws it directly.
	 */
	static public class Ad_YSLDBlush extends MakeUp {
		public Ad_YSLDBlush(int[] ctrpts, float[] alpha, int comoperator,
				int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			if (src == null || masks[0] == null || features == null
					|| m_com == 0)
				return src;
			int width = src.getWidth();
			int height = src.getHeight();

			int mwidth = masks[0].getWidth();
			int mheight = masks[0].getHeight();

			float[] drawcenters = new float[2];
			// Eye width in 0~1 units, combining x and y differences without scaling them to
			// pixels.
			double ldis_w = Math.sqrt((features[26] - features[22])
					* (features[26] - features[22])
					+ (features[27] - features[23])
					* (features[27] - features[23]));
			double rdis_w = Math.sqrt((features[34] - features[30])
					* (features[34] - features[30])
					+ (features[35] - features[31])
					* (features[35] - features[31]));
			// The reference sits at the eye's midpoint, pushed outward by the width divided by
			// 2.5: left toward smaller x, right toward larger x.
			double leyex = (features[26] + features[22]) / 2.0 - ldis_w / 2.5;
			double leyey = (features[27] + features[23]) / 2.0;
			double reyex = (features[34] + features[30]) / 2.0 + rdis_w / 2.5;
			double reyey = (features[35] + features[31]) / 2.0;
			// The absolute dy makes this angle zero or positive, so the sign of the tilt is
			// handled by the branches below.
			double eyeangle = Math.atan2(Math.abs(features[85] - features[83]),
					features[84] - features[82]);
			double kxie = (features[85] - features[83])
					/ (features[84] - features[82]);
			double AB = Math.sqrt(kxie * kxie + 1.0);
			// Perpendicular distance from lip pair 46,47 (left) or 58,59 (right) to the line
			// through the eye reference with the pupil-line slope.
			double ldis_h = Math.abs((leyex - features[46]) * kxie
					- (leyey - features[47]))
					/ AB;
			double rdis_h = Math.abs((reyex - features[58]) * kxie
					- (reyey - features[59]))
					/ AB;

			double bwidth, bheight;
			if (false == isRight) {
				// When the left pupil's y is larger, the centre moves one way by dis_h/2.0 and the
				// angle is negated. Otherwise it moves the other way by dis_h/2.5 with the angle
				// left positive.
				if (features[83] > features[85]) {
					drawcenters[0] = (float) (leyex + ldis_h / 2.0
							* Math.sin(eyeangle));
					eyeangle *= -1.0;
				} else {
					drawcenters[0] = (float) (leyex - ldis_h / 2.5
							* Math.sin(eyeangle));
				}
				drawcenters[1] = (float) (leyey + ldis_h / 2.0
						* Math.cos(eyeangle));

				// The blush spans 1.5 eye widths and 0.9 of the eye-to-lip distance.
				bwidth = ldis_w * 1.5;
				bheight = ldis_h * 0.90;
			} else {
				if (features[83] > features[85]) {
					drawcenters[0] = (float) (reyex + rdis_h / 2.0
							* Math.sin(eyeangle));
					eyeangle *= -1.0;
				} else {
					drawcenters[0] = (float) (reyex - rdis_h / 2.5
							* Math.sin(eyeangle));
				}
				drawcenters[1] = (float) (reyey + rdis_h / 2.0
						* Math.cos(eyeangle));

				bwidth = rdis_w * 1.5;
				bheight = rdis_h * 0.90;
			}

			// features are relative (0~1), convert to pixels
			drawcenters[0] *= (float) width;
			drawcenters[1] *= (float) height;
			// bwidth and bheight are still fractions, so they are multiplied by the image size
			// before dividing by the mask size.
			float xscale = (float) (width * bwidth / (float) mwidth);
			float yscale = (float) (height * bheight / (float) mheight);

			Paint pt = new Paint();
			Matrix mx = new Matrix();
			Canvas cs = new Canvas();
			cs.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);

			mx.postScale(xscale, yscale, (float) mwidth / 2.0f,
					(float) mheight / 2.0f);
			if (isRight)
				mx.postScale(-1, 1, (float) mwidth / 2.0f,
						(float) mheight / 2.0f);
			mx.postRotate((float) (Math.toDegrees(eyeangle)),
					(float) mwidth / 2.0f, (float) mheight / 2.0f);
			mx.postTranslate(drawcenters[0] - (float) mwidth / 2.0f,
					drawcenters[1] - (float) mheight / 2.0f);
			pt.setAlpha((int) (m_com * 255 / (float) 100.0));
			cs.setBitmap(src);
			cs.drawBitmap(masks[0], mx, pt);

			return src;
		}
	}

	/**
	 * Same placement as Ad_YSLDBlush, but it reads a compact 8-float array of four points: the two
	 * eye references, then the left and right lower landmarks. It computes in pixels, and its eye
	 * width is a fixed share of the distance between the references.
	 */
	static public class Ad_YSLDBlushFix extends MakeUp {
		public Ad_YSLDBlushFix(int[] ctrpts, float[] alpha, int comoperator,
				int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			// Only an array of exactly eight floats is accepted.
			if (src == null || masks[0] == null || features == null
					|| 8 != features.length || m_com == 0)
				return src;
			int width = src.getWidth();
			int height = src.getHeight();

			int mwidth = masks[0].getWidth();
			int mheight = masks[0].getHeight();

			float[] drawcenters = new float[2];
			int[] feaorg = new int[8];
			// filter.convertRelp2Absp fills feaorg from features. The values are used as pixels
			// from here on.
			filter.convertRelp2Absp(width, height, feaorg, features, 8);
			double eyeDist = Math.sqrt((feaorg[0] - feaorg[2])
					* (feaorg[0] - feaorg[2]) + (feaorg[1] - feaorg[3])
					* (feaorg[1] - feaorg[3]));
			// Each eye's width is taken as 0.45 of the distance between the references. Example:
			// 200 pixels gives 90 per eye and a blush width of 135.
			double ldis_w = eyeDist * 0.45;
			double rdis_w = eyeDist * 0.45;
			double leyex = feaorg[0] - ldis_w / 2.50;
			double leyey = feaorg[1];
			double reyex = feaorg[2] + rdis_w / 2.50;
			double reyey = feaorg[3];
			// As in Ad_YSLDBlush, the angle is made non-negative and its sign is restored by the
			// branches below.
			double eyeangle = Math.atan2(Math.abs(feaorg[3] - feaorg[1]),
					feaorg[2] - feaorg[0]);
			double kxie = ((double) (feaorg[3] - feaorg[1]))
					/ ((double) (feaorg[2] - feaorg[0]));
			double AB = Math.sqrt(kxie * kxie + 1.0);
			double ldis_h = Math.abs((leyex - feaorg[4]) * kxie
					- (leyey - feaorg[5]))
					/ AB;
			double rdis_h = Math.abs((reyex - feaorg[6]) * kxie
					- (reyey - feaorg[7]))
					/ AB;

			double bwidth, bheight;
			if (false == isRight) {
				if (feaorg[1] > feaorg[3]) {
					drawcenters[0] = (float) (leyex + ldis_h / 2.0
							* Math.sin(eyeangle));
					eyeangle *= -1.0;
				} else {
					drawcenters[0] = (float) (leyex - ldis_h / 2.50
							* Math.sin(eyeangle));
				}
				drawcenters[1] = (float) (leyey + ldis_h / 2.0
						* Math.cos(eyeangle));

				bwidth = ldis_w * 1.5;
				bheight = ldis_h * 0.90;
			} else {
				if (feaorg[1] > feaorg[3]) {
					drawcenters[0] = (float) (reyex + rdis_h / 2.0
							* Math.sin(eyeangle));
					eyeangle *= -1.0;
				} else {
					drawcenters[0] = (float) (reyex - rdis_h / 2.50
							* Math.sin(eyeangle));
				}
				drawcenters[1] = (float) (reyey + rdis_h / 2.0
						* Math.cos(eyeangle));

				bwidth = rdis_w * 1.5;
				bheight = rdis_h * 0.90;
			}

			// Unlike Ad_YSLDBlush, bwidth and bheight are already in pixels, so no image-size
			// factor is applied.
			float xscale = (float) (bwidth / (float) mwidth);
			float yscale = (float) (bheight / (float) mheight);

			Paint pt = new Paint();
			Matrix mx = new Matrix();
			Canvas cs = new Canvas();
			cs.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);

			mx.postScale(xscale, yscale, (float) mwidth / 2.0f,
					(float) mheight / 2.0f);
			if (isRight)
				mx.postScale(-1, 1, (float) mwidth / 2.0f,
						(float) mheight / 2.0f);
			mx.postRotate((float) (Math.toDegrees(eyeangle)),
					(float) mwidth / 2.0f, (float) mheight / 2.0f);
			mx.postTranslate(drawcenters[0] - (float) mwidth / 2.0f,
					drawcenters[1] - (float) mheight / 2.0f);
			pt.setAlpha((int) (m_com * 255 / (float) 100.0));
			cs.setBitmap(src);
			cs.drawBitmap(masks[0], mx, pt);

			return src;
		}
	}

	/**
	 * Fits a lip mask to the lip's bounding size and passes it with the 16 lip points to
	 * PocoNativeFilter.lipstick_imga at a 0~255 strength.
	 */
	static public class Lipstick extends MakeUp {
		public Lipstick(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			// Both bitmaps must be ARGB_8888 before the native call.
			if (src == null || masks[0] == null
					|| src.getConfig() != Bitmap.Config.ARGB_8888
					|| masks[0].getConfig() != Bitmap.Config.ARGB_8888
					|| features == null || m_com == 0)
				return src;
			// Maps the percent to 0~255: 60 gives 153. m_com stays a percent for the next draw.
			int com = (int) ((m_com / 100.0f) * 255);
			int width = src.getWidth();
			int height = src.getHeight();
			int mwidth = masks[0].getWidth();
			int mheight = masks[0].getHeight();

			int[] lipPos = new int[32];
			float[] lipPosf = PocoMakeUp.GetLipPos(features);
			for (int i = 0; i < 16; ++i) {
				lipPos[i * 2] = (int) (lipPosf[i * 2] * (float) width);
				lipPos[i * 2 + 1] = (int) (lipPosf[i * 2 + 1] * (float) height);
			}
			// Width runs from point 0's x to point 6's x, and height from slot 7 to slot 17, which
			// is a y from the first run and a y from the second run.
			int mRectW = lipPos[12] - lipPos[0];
			int mRectH = lipPos[17] - lipPos[7];

			// An empty or inverted rectangle, or one as large as the image, leaves src untouched.
			if (mRectW <= 0 || mRectW >= src.getWidth() || mRectH <= 0
					|| mRectH >= src.getHeight())
				return src;
			// A square sized to the longer side plus 32 pixels of margin. Example: 120 by 60 gives
			// 152.
			int max = Math.max(mRectW, mRectH) + 32;
			// A mask already as wide as that square is used unscaled, with no temporary bitmap.
			if (max == mwidth) {
				PocoNativeFilter.lipstick_imga(src, masks[0], com, lipPos);
				return src;
			}

			Bitmap lipRe = Bitmap.createBitmap(max, max,
					Bitmap.Config.ARGB_8888);
			Paint pt = new Paint();
			Matrix mx = new Matrix();
			Canvas cs = new Canvas();
			cs.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			cs.setBitmap(lipRe);
			// The x and y factors are separate, so a non-square mask becomes square. Example: a
			// 256x256 mask is scaled by 152/256 on both axes.
			mx.postScale((float) max / (float) mwidth, (float) max
					/ (float) mheight);
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);
			cs.drawBitmap(masks[0], mx, pt);
			PocoNativeFilter.lipstick_imga(src, lipRe, com, lipPos);
			lipRe.recycle();

			return src;
		}
	}

	static public class Hair extends MakeUp {
		public Hair(int[] ctrpts, float[] alpha, int comoperator, int com) {
			super(ctrpts, alpha, comoperator, com);
		}

		public Bitmap selfdraw(Bitmap src, Bitmap[] masks, boolean isRight,
				float[] features) {
			return null;
		}
	}
}
