/*
 * Wraps image routines for face retouching, style filters, makeup, distortion and compositing
 * around PocoNativeFilter calls, converting between bitmap-relative coordinates in [0,1] and pixel
 * coordinates on the way in. Call order matters. preReadandWriteXML starts a thread that fills
 * MODELPATH and sets bIsXMLPrepared. detectForShape or detectForShapeMulti then wait for that
 * flag, run landmark detection, and store the first face's points in facePointRel and the raw
 * points in tempFacePoints. getFeatureCosmetic or getFeatureCosmeticMulti turn the raw points into
 * featureRel. Most style and cache filters rebuild pixel coordinates from those shared arrays for
 * whatever bitmap they get, pass zeros when no face was recorded, and edit the bitmap in place.
 */
package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Environment;

import cn.garmevio.facechat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class filter
{
	/**
	 * Relative positions of the first face from the latest detection. Slots 0 to 3 hold the face
	 * rectangle (x, y, width, height, as shrink names them), 4 to 7 the two eye points and 8 to 9
	 * the mouth point; x values are divided by width and y values by height. detectForShape and
	 * detectForShapeMulti write it and the filters read it. It stays all zero until a detection
	 * runs, so every filter then passes zero points.
	 */
	private static float []facePointRel = new float[10];
	/**
	 * Relative positions of 43 feature points stored as x,y pairs, with even indices divided by
	 * width and odd ones by height. getFeatureCosmetic and getFeatureCosmeticMulti write it.
	 * Filters convert it to pixels only when all ten values derived from facePointRel are
	 * non-zero.
	 */
	private static float []featureRel = new float[86];

	//用来记录是否开启自动美型
	public static int gAutoIsOn = 0;
	/**
	 * Holds whatever PocoNativeFilter.InitImgPro returned on the most recent preReadandWriteXML
	 * call.
	 */
	public static int gHaveNeon = 0;

	/**
	 * Readiness of the model files. -1 means not prepared yet or the last load failed; 1 means
	 * MODELPATH holds seven non-null paths and the tree data was preloaded. The detection methods
	 * treat both 0 and -1 as not ready.
	 */
	private static int bIsXMLPrepared = -1;
	/**
	 * The loader thread preReadandWriteXML started last; no second one starts while it runs.
	 */
	private static Thread gXMLLoader = null;
	/**
	 * Seven model file paths from PocoFileMngr.writeFaceRecognitionXML. Entries 0 to 4 go to
	 * landmark detection, entries 1 to 4 also go to preloading and FaceAlignmentWithoutDet, and
	 * entries 5 and 6 go to the camera face detectors. The array is null until the loader thread
	 * has run.
	 */
	private static String []MODELPATH = null;

	/**
	 * Raw pixel output of the last detectFeature call made by detectForShape, 90 ints long.
	 * Indices 0 to 85 are the 43 feature x,y pairs and 86 to 89 the face rectangle.
	 * getFeatureCosmetic reads it and checks index 88, the rectangle width slot, for a real face.
	 */
	private static int []tempFacePoints = new int[90];
	/**
	 * One 90-int row per face from the latest detectForShapeMulti, in the same layout as
	 * tempFacePoints; null until that method has found at least one face.
	 */
	private static int [][]tempFacePointsMulti= null;
	/**
	 * Set to 1 once any detection has run; nothing here resets it. getFeatureCosmetic and
	 * getFeatureCosmeticMulti use stored points only while it is 1.
	 */
	private static int DetectFlag = 0;
	/**
	 * Length of one detection record: 86 feature values plus 4 rectangle values.
	 */
	private static int AllPointNum = 90;

	/**
	 * Decodes a drawable at its natural size and stretches it to exactly w by h with resizeBitmap,
	 * so the aspect ratio is not kept. It then recycles the decoded original, so only the returned
	 * ARGB_8888 bitmap stays alive. The caller owns the result and recycles it.
	 */
	public static Bitmap decodeBmpARGB(Context txt, int id, int w, int h)
	{
		Bitmap temp = BitmapFactory.decodeResource(txt.getResources(), id);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		resizeBitmap(result, temp);
		temp.recycle();
		return result;
	}

	/**
	 * Divides interleaved pixel coordinates into fractions of the bitmap: even indices by w, odd
	 * indices by h, for the first num entries. Example with w=800 and h=600: {400, 300} becomes
	 * {0.5, 0.5}. Returns 1 when both arrays are given; otherwise it returns 0 and leaves relp
	 * untouched.
	 */
	public static int convertAbsp2Relp(int w, int h, int []absp, float []relp, int num)
	{
		int result = 0;
		if(absp != null && relp != null)
		{
			for(int i = 0; i < num; i += 2)
			{
				relp[i] = (float)absp[i] / (float)w;
			}
			for(int i = 1; i < num; i += 2)
			{
				relp[i] = (float)absp[i] / (float)h;
			}
			result = 1;
		}
		return result;
	}

	/**
	 *将相对坐标转换为绝对坐标
	 * @param w
	 * @param h
	 * @param absp
	 * @param relp
	 * @param num
	 * @return
	 */
	public static int convertRelp2Absp(int w, int h, int []absp, float []relp, int num)
	{
		// Multiplies even indices by w and odd ones by h, truncating toward zero. With w=800,
		// 0.333 gives 266 (266.4 truncated). Both arrays need at least num entries. Returns 1 on
		// success and 0 when either array is null.
		int result = 0;
		if(absp != null && relp != null)
		{
			for(int i = 0; i < num; i += 2)
			{
				absp[i] = (int)(w * relp[i]);
			}
			for(int i = 1; i < num; i += 2)
			{
				absp[i] = (int)(h * relp[i]);
			}
			result = 1;
		}
		return result;
	}

	/**
	 *准备模型的字串符
	 * @param context
	 */
	public static synchronized void preReadandWriteXML(final Context context)
	{
		// Runs InitImgPro on every call, then starts at most one background loader. The loader
		// thread takes no lock, so the synchronized detection methods can sleep-wait on
		// bIsXMLPrepared while it works. A call made while the flag is already 1 only repeats
		// InitImgPro.
		gHaveNeon = PocoNativeFilter.InitImgPro();
		// A loader is started only while the flag is -1 and no loader runs. A failed load puts it
		// back to -1, so a later call tries again.
		if(-1 == bIsXMLPrepared && (gXMLLoader == null || !gXMLLoader.isAlive()))
		{
			Thread thread = new Thread
			(
				new Runnable()
				{
					public void run()
					{
						// Runs on the loader thread, so MODELPATH may still be null when other
						// threads first look. The detection methods therefore poll bIsXMLPrepared
						// rather than MODELPATH.
						MODELPATH = PocoFileMngr.writeFaceRecognitionXML(context);
						if(MODELPATH != null &&MODELPATH.length == 7 &&  MODELPATH[0] != null && MODELPATH[1] != null &&
							MODELPATH[2] != null && MODELPATH[3] != null && MODELPATH[4] != null && MODELPATH[5] != null
							&& MODELPATH[6] != null)
						{
							// Only slots 1 to 4 are preloaded. Slots 0, 5 and 6 are passed by path
							// on each detection call instead.
							PocoNativeFilter.preLoadTreeData(MODELPATH[1], MODELPATH[2], MODELPATH[3], MODELPATH[4]);
							bIsXMLPrepared = 1;
						}
						else
						{
							// A short or partly null path array resets the flag to -1, so the next
							// preReadandWriteXML call starts a new loader.
							bIsXMLPrepared = -1;
						}
					}
				}
			);
			// Stored before start, so a second call made while this thread runs sees it alive and
			// does not create another.
			gXMLLoader = thread;
			thread.start();
		}
	}

	/**
	 * 检测人脸特征点
	 * @param destBmp
	 * @param result
	 */
	private static int detectFeature(Bitmap destBmp, int []result)
	{
		// Shrinks the bitmap so its shorter side is 480 pixels, then passes the original, the
		// small copy, model paths 0 to 4 and the scale to PocoNativeFilter.detectFeature, which
		// fills result with 90 values. Example: 1920x1080 gives scale 2.25 and an 853x480 copy.
		// Always returns 1.
		if(result.length == 0)
		{
			result = new int[AllPointNum];
		}

		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		// The scale drops below 1 for images whose shorter side is under 480, so small images are
		// enlarged rather than reduced.
		float scale = Math.min(w, h) / 480.0f;
		Bitmap temp = Bitmap.createBitmap((int)(w / scale), (int)(h / scale), Bitmap.Config.ARGB_8888);
		resizeBitmap(temp, destBmp);

		PocoNativeFilter.detectFeature(destBmp, temp, MODELPATH[0], MODELPATH[1], MODELPATH[2],
				MODELPATH[3], MODELPATH[4], result, scale);

		return 1;
	}

	private static int[][] detectFeatureMulti(Bitmap destBmp)
	{
		// Uses the same 480-pixel resizing as detectFeature but asks for all faces. It returns
		// whatever PocoNativeFilter.detectFeatureMulti gives, which the caller reads as one 90-int
		// row per face.
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		float scale = Math.min(w, h) / 480.0f;
		Bitmap temp = Bitmap.createBitmap((int)(w / scale), (int)(h / scale), Bitmap.Config.ARGB_8888);
		resizeBitmap(temp, destBmp);
		// Four values, each a tenth of the small copy's width or height, are sent as start offsets
		// and crop sizes. Example: an 853x480 copy gives 85, 48, 85 and 48.
		int start_x_ = (int)(0.1 * temp.getWidth());
		int start_y_ = (int)(0.1 * temp.getHeight());
		int crop_width_ = (int)(0.1 * temp.getWidth());
		int crop_height_ = (int)(0.1 * temp.getHeight());

		return PocoNativeFilter.detectFeatureMulti(destBmp, temp, MODELPATH[0], MODELPATH[1], MODELPATH[2],
				MODELPATH[3], MODELPATH[4], scale, start_x_, start_y_, crop_width_, crop_height_);
	}

	/**
	 * Waits for the models, detects every face, and keeps each face's 90 raw values in
	 * tempFacePointsMulti. It returns one 10-value relative record per face in the facePointRel
	 * layout and copies the first record into facePointRel. Returns null when the bitmap is
	 * missing or not ARGB_8888, when the models are not ready, when nothing is detected, or when
	 * any face has a zero rectangle value.
	 */
	public static synchronized float[][] detectForShapeMulti(Bitmap destBmp) {
		float[][] facePointsRelMulti = null;
		if (null != destBmp && Bitmap.Config.ARGB_8888 == destBmp.getConfig()) {
			// 要等前面的准备工作完成
			int wait_time = 5;
			// Polls up to five times, 500 ms apart, while holding the class lock. Without
			// interrupts a caller blocks for about 2.5 seconds at most before giving up.
			while (-1 == bIsXMLPrepared && wait_time > 0) {
				try {
					Thread.sleep(500);
					wait_time--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Still not ready after waiting: returns without touching any shared array.
			if (0 == bIsXMLPrepared || -1 == bIsXMLPrepared) {
				return null;
			}

			int[][] AllPointsMulti = detectFeatureMulti(destBmp);
			// Set before the result is checked, so it becomes 1 even when no face is found.
			DetectFlag = 1;
			if (AllPointsMulti == null) {
				return null;
			}
			if(AllPointsMulti.length <= 0)
			{
				return null;
			}
			int[] result;
			facePointsRelMulti = new float[AllPointsMulti.length][10];
			// Replaced by a fresh table sized to this call's face count before any row is filled.
			tempFacePointsMulti = new int[AllPointsMulti.length][AllPointNum];

			for (int j = 0; j < AllPointsMulti.length; j++) {
				result = new int[10];
				int tempFeature[] = new int[86];
				// Rectangle values come from indices 86 to 89, right after the 86 feature values.
				for (int i = 0; i < 4; i++) {
					result[i] = AllPointsMulti[j][i + 86];
				}
				for (int i = 0; i < 86; i++) {
					tempFeature[i] = AllPointsMulti[j][i];
				}

				for (int i = 0; i < AllPointNum; i++) {
					tempFacePointsMulti[j][i] = AllPointsMulti[j][i];
				}
				// The eye points are feature pairs 82/83 and 84/85. The mouth point is the integer
				// midpoint of pairs 72/73 and 78/79. Example: x values 300 and 311 give 305.
				result[4] = tempFeature[82];
				result[5] = tempFeature[83];
				result[6] = tempFeature[84];
				result[7] = tempFeature[85];
				result[8] = (tempFeature[72] + tempFeature[78]) / 2;
				result[9] = (tempFeature[73] + tempFeature[79]) / 2;

				// A zero in any rectangle value rejects the whole call, not just this face, and
				// returns null.
				if (result[0] == 0 || result[1] == 0 || result[2] == 0 || result[3] == 0) {
					return null;
				}

				convertAbsp2Relp(destBmp.getWidth(), destBmp.getHeight(), result, facePointsRelMulti[j], 10);
			}

			// 记录第一个人脸的坐标
			for (int i = 0; i < 10; i++) {
				// Only the first face becomes the shared facePointRel that the filters read.
				facePointRel[i] = facePointsRelMulti[0][i];
			}
		}

		return facePointsRelMulti;
	}

	/**
	 * Detects landmarks on the bitmap itself and draws the first 86 values as 43 yellow points
	 * with a stroke of 1% of the width. Example: a 1000-wide image gets 10-pixel points. It does
	 * not wait for the models, so preReadandWriteXML must already have finished.
	 */
	public static Bitmap detectAndDrawFeature(Bitmap destBmp) {
		if (null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig()) {
			return null;
		}

		int[] rst = new int[AllPointNum];
		detectFeature(destBmp, rst);

		Canvas canvas = new Canvas(destBmp);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(destBmp.getWidth() * 0.01f);
		for (int i = 0; i < 43; i++) {
			canvas.drawPoint(rst[2 * i], rst[2 * i + 1], paint);
		}

		return destBmp;
	}

	/**************************
	 *
	 * 辅助函数
	 */
	public static void resizeBitmap(Bitmap destBmp, Bitmap srcBmp)
	{
		// Stretches srcBmp to exactly fill destBmp with separate x and y scale factors, using
		// filtered, anti-aliased drawing, so the aspect ratio is not kept. Example: a 200x100
		// source drawn into 400x400 uses scales 2 and 4. It draws over destBmp's existing pixels
		// without clearing them. A null source leaves destBmp as it was.
		if(srcBmp != null)
		{
			int w = destBmp.getWidth();
			int h = destBmp.getHeight();
			Canvas canvas = new Canvas(destBmp);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Matrix matrix = new Matrix();
			matrix.postScale((float)w / (float)srcBmp.getWidth(), (float)h / (float)srcBmp.getHeight());
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(srcBmp, matrix, paint);
		}
	}

	/**
	 * 获取CPU核心数
	 * @return
	 */
	public static int getCoreCount()
	{
		return PocoNativeFilter.getCpuCoreCount();
	}


	/*******************************************************************************************
	 *
	 * 美型
	 */

	/**
	 * *****磨皮
	 *
	 * @param destBmp
	 * @return
	 */
	public static Bitmap smoothSkinFile(Bitmap destBmp)
	{
		// Creates the beautify directory on external storage if needed. It then hands the bitmap
		// and the beautyStyle_smooth.img path to PocoNativeFilter.smoothSkinFile. Several cache
		// filters below pass the same path, and a failed mkdirs is ignored.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		PocoNativeFilter.smoothSkinFile(destBmp, filepath);

		return destBmp;
	}

	/**
	 * 调节曝光值
	 *
	 * @param destBmp   输入输出图片
	 * @param fx        faceRect 转化为绝对坐标
	 * @param fy
	 * @param fw
	 * @param fh
	 * @param lEyex     左眼坐标
	 * @param lEyey
	 * @param rEyex     右眼坐标
	 * @param rEyey
	 * @param mouthx    嘴巴坐标
	 * @param mouthy
	 * @param value     调节的数值
	 * @return
	 */
	public static Bitmap moreBeauteNivea2(Bitmap destBmp, int fx, int fy,
										  int fw, int fh, int lEyex, int lEyey, int rEyex,
										  int rEyey, int mouthx, int mouthy, int value) {
		// Checks the bitmap and forwards everything. All coordinates must already be in pixels,
		// unlike the detectInfo-based methods further down.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		PocoNativeFilter.moreBeauteNivea2(destBmp, fx, fy, fw, fh, lEyex,
				lEyey, rEyex, rEyey, mouthx, mouthy, value);

		return destBmp;
	}

	/**
	 * 对比度调节(包括美白、亮度、红润 )
	 * @param destBmp
	 * @param light
	 * @param blur
	 * @param hue
	 * @return
	 */
	public static Bitmap userAndroid(Bitmap destBmp,int light,int blur,int hue)
	{
		// Rebuilds pixel points for this bitmap from the shared relative arrays. The ten
		// facePointRel values are always converted; the 86 featureRel values are converted only
		// when all ten results are non-zero, and are zeros otherwise. Example: with no detection
		// yet, facePointRel is all zero, so both arrays reach PocoNativeFilter as zeros. light,
		// blur and hue pass through unchanged, together with gAutoIsOn.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		// A point that truncates to column or row 0 also counts as no face, because any single
		// zero fails this test. Example: 0.001 on a 500-pixel side gives 0.5, truncated to 0.
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.userAndroid(destBmp,light,blur,hue,faceorg,fea, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 小清新风格
	 * @param destBmp
	 * @return
	 */
	public static Bitmap littleAndroid(Bitmap destBmp)
	{
		// Prepares face points the same way as userAndroid, with no tuning values.
		// YSLD_OvalAndBlush and YSLD_OvalAndBlushFix call it with gAutoIsOn forced to 0.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.littleAndroid(destBmp,faceorg,fea, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 自然风格
	 * @param destBmp
	 * @return
	 */
	public static Bitmap normalAndroid(Bitmap destBmp)
	{
		// Prepares faceorg and fea like the other style filters, then forwards them with the
		// bitmap.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.normalAndroid(destBmp, faceorg, fea, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 复古风格
	 * @param destBmp
	 * @return
	 */
	public static Bitmap middAndroid(Bitmap destBmp)
	{
		// Pixel points are recomputed on each call from relative values. A stored face therefore
		// lines up on a resized copy of the detected image as long as the framing is the same.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.middAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}

	/**
	 * 性感的滤镜
	 * @param destBmp
	 * @return
	 */
	public static Bitmap sexyAndroid(Bitmap destBmp)
	{
		// Uses the shared face-point preparation; a bitmap that is not ARGB_8888 returns null.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.sexyAndroid(destBmp,faceorg,fea,gAutoIsOn);
		
		return destBmp;
	}
	/**
	 * 乡土风格
	 * @param destBmp
	 * @return
	 */
	public static Bitmap countryAndroid(Bitmap destBmp)  
	{ 
		// Same face-point preparation; the result is written into destBmp, which is returned.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.countryAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}


	/**
	 * 糖果效果
	 * @param destBmp
	 * @return
	 */
	public static Bitmap candyAndroid(Bitmap destBmp)  
	{
		// Same preparation of the ten face values and 86 feature values from the shared arrays.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.candyAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}

	/**
	 * 通透风格
	 * @param destBmp
	 * @return
	 */
	public static Bitmap clearAndroid(Bitmap destBmp)  
	{ 
		// Same preparation; all-zero feature values reach PocoNativeFilter whenever any face value
		// is zero.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.clearAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}

	/**
	 * 月色效果
	 * @param destBmp
	 * @param mask
	 * @return
	 */
	public static Bitmap moonAndroid(Bitmap destBmp, Bitmap mask)
	{
		// Scales the mask to the destination size in a temporary ARGB_8888 bitmap. It passes that
		// bitmap with the face points, then recycles it. The caller's mask is only read and stays
		// owned by the caller.
		if(null == destBmp || null == mask)
		{
			return null;
		}

		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig() || Bitmap.Config.ARGB_8888 != mask.getConfig())
		{
			return null;
		}

		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		Bitmap tempMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.postScale((float)w / (float)mask.getWidth(), (float)h / (float)mask.getHeight());
		Canvas canvas = new Canvas(tempMask);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(mask, matrix, paint);

		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}
        PocoNativeFilter.moonAndroid(destBmp, tempMask, faceorg, fea, gAutoIsOn);

		tempMask.recycle();

		return destBmp;
	}

	/**
	 * 粉色效果
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moonlightAndroid(Bitmap destBmp)
	{
		// Same face-point preparation as the other style filters.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.moonlightAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}

	/**
	 * 甜美效果
	 * @param destBmp
	 * @return
	 */
	public static Bitmap sweetAndroid(Bitmap destBmp)
	{
		// Same face-point preparation; the bitmap is edited in place.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		PocoNativeFilter.sweetAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}

	/**
	 * 韩式效果
	 * @param destBmp
	 * @return
	 */
	public static Bitmap absAndroid(Bitmap destBmp)
	{
		// Same preparation; a bitmap that is not ARGB_8888 returns null.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}
		PocoNativeFilter.absAndroid(destBmp,faceorg,fea,gAutoIsOn);

		return destBmp;
	}

	/**
	 * 记忆的风格
	 * @param destBmp
	 * @return
	 */
	public static Bitmap wbAndroid(Bitmap destBmp)
	{
		// Same face-point preparation as the other style filters.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())

		{
			return null;
		}

		int []faceorg = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), faceorg, facePointRel, 10);
		int []fea = new int[86];
		if(faceorg[0] != 0 && faceorg[1] != 0 && faceorg[2] != 0 && faceorg[3] != 0
			&& faceorg[4] != 0 && faceorg[5] != 0 && faceorg[6] != 0 && faceorg[7] != 0
			&& faceorg[8] != 0 && faceorg[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), fea, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				fea[i] = 0;
			}
		}

		// The call goes to hofnAndroid. The cache form of this style, moreBeauteWBCache, uses the
		// beautyStyle_hofn.img path.
		PocoNativeFilter.hofnAndroid(destBmp,faceorg,fea, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 美型缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteLittleCache(Bitmap destBmp)
	{
		// Cache form of littleAndroid. It passes the shared beautyStyle_firstSP.img path and a
		// style-specific beautyStyle_little.img path, creating their parent directory first. Face
		// points are prepared as in the non-cache filters.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_little.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
			&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
			&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.littleAndroidF(destBmp, firstSP, filepath, facePoint, feature, gAutoIsOn);

		return destBmp;
	}

	/**************************
	 *美型缓存
	 */
	public static Bitmap moreBeuateUserCache(Bitmap destBmp, int light, int blur, int hue)
	{
		// Cache form of userAndroid. It uses the shared firstSP file plus the user_low and
		// user_back files. All three sit in the same directory, so after the first mkdirs the
		// later calls find it already there.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}
		
		String path_low = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" 
			+ File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_user_low.img";
		File file1 = new File(path_low);
		File parent1 = file1.getParentFile();
		if (parent1 != null)
		{
			parent1.mkdirs();
		}

		String path_back = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" 
			+ File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_user_back.img";
		File file2 = new File(path_back);
		File parent2 = file2.getParentFile();
		if (parent2 != null)
		{
			parent2.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
			&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
			&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.userAndroidF(destBmp,light,blur,hue,firstSP,path_low,path_back,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 复古缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteMiddCache(Bitmap destBmp)
	{
		// Cache form of middAndroid, using the firstSP path and beautyStyle_midd.img.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_midd.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}
		PocoNativeFilter.middAndroidF(destBmp,firstSP,filepath,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**************************
	 *自然风格
	 */
	public static Bitmap moreBeauteNormalCache(Bitmap destBmp)
	{
		// Cache form of normalAndroid, using the firstSP path and beautyStyle_normal.img.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_normal.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.normalAndroidF(destBmp,firstSP,filepath,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 乡土缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteCountryCache(Bitmap destBmp)
	{
		// Cache form of countryAndroid, using the firstSP path and beautyStyle_country.img.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_country.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.countryAndroidF(destBmp,firstSP,filepath,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 月色缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteMoonlightCache(Bitmap destBmp)
	{
		// Cache form of moonlightAndroid, using the firstSP path and beautyStyle_moonlight.img.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_moonlight.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.moonlightAndroidF(destBmp,firstSP,filepath,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 甜美缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteSweetCache(Bitmap destBmp)
	{
		// Cache form of sweetAndroid, using the firstSP path and beautyStyle_sweet.img.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_sweet.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.sweetAndroidF(destBmp,firstSP,filepath,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 性感缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteSexyCache(Bitmap destBmp)
	{
		// Adds a third path, beautyStyle_smooth.img, the same file smoothSkinFile is given. The
		// candy, clear, moon, abs and WB caches share it too.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig() )
		{
			return null;
		}
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_sexycolor.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		
		String smooth = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File smoothP = new File(smooth);
		File smoothP_temp = smoothP.getParentFile();
		if (smoothP_temp != null)
		{
			smoothP_temp.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.sexyAndroidF(destBmp,firstSP,filepath,smooth,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 糖果缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteCandyCache(Bitmap destBmp)
	{
		// Cache form of candyAndroid with the style, smooth and firstSP paths.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_candy.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		
		String smooth = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File smoothP = new File(smooth);
		File smoothP_temp = smoothP.getParentFile();
		if (smoothP_temp != null)
		{
			smoothP_temp.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.candyAndroidF(destBmp,firstSP,filepath,smooth,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 通透缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteClearCache(Bitmap destBmp)
	{
		// Cache form of clearAndroid with the style, smooth and firstSP paths.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig() )
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_clear.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		
		String smooth = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File smoothP = new File(smooth);
		File smoothP_temp = smoothP.getParentFile();
		if (smoothP_temp != null)
		{
			smoothP_temp.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}
		PocoNativeFilter.clearAndroidF(destBmp, firstSP,filepath,smooth,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 月色缓存
	 * @param destBmp
	 * @param mask
	 * @return
	 */
	public static Bitmap moreBeauteMoonCache(Bitmap destBmp, Bitmap mask)
	{
		// Scales the mask as moonAndroid does. The temporary mask, the three cache paths and the
		// face points go to moonAndroidF, and the temporary is recycled afterward.
		if(null == destBmp || null == mask)
		{
			return null;
		}

		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig() || Bitmap.Config.ARGB_8888 != mask.getConfig())
		{
			return null;
		}

		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		Bitmap tempMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.postScale((float)w / (float)mask.getWidth(), (float)h / (float)mask.getHeight());
		Canvas canvas = new Canvas(tempMask);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(mask, matrix, paint);

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_moon.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		
		String smooth = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File smoothP = new File(smooth);
		File smoothP_temp = smoothP.getParentFile();
		if (smoothP_temp != null)
		{
			smoothP_temp.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}
        PocoNativeFilter.moonAndroidF(destBmp, tempMask, firstSP, filepath, smooth, facePoint, feature, gAutoIsOn);

		tempMask.recycle();

		return destBmp;
	}

	/**
	 * 韩式缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteAbsCache(Bitmap destBmp)
	{
		// Cache form of absAndroid with the style, smooth and firstSP paths.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_abs.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		
		String smooth = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File smoothP = new File(smooth);
		File smoothP_temp = smoothP.getParentFile();
		if (smoothP_temp != null)
		{
			smoothP_temp.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
			&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
			&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.absAndroidF(destBmp,firstSP,filepath,smooth,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 * 记忆缓存
	 * @param destBmp
	 * @return
	 */
	public static Bitmap moreBeauteWBCache(Bitmap destBmp)
	{
		// Cache form of the hofn style, with beautyStyle_hofn.img as its style file.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_hofn.img";
		File file = new File(filepath);
		File parent = file.getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		
		String smooth = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_smooth.img";
		File smoothP = new File(smooth);
		File smoothP_temp = smoothP.getParentFile();
		if (smoothP_temp != null)
		{
			smoothP_temp.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify" +
			File.separator + "beautyStyle_firstSP.img";
		File fir = new File(firstSP);
		File fir_temp = fir.getParentFile();
		if (fir_temp != null)
		{
			fir_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
			&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
			&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}

		PocoNativeFilter.hofnAndroidF(destBmp, firstSP, filepath,smooth,facePoint,feature, gAutoIsOn);

		return destBmp;
	}

	/**
	 *微笑
	 * @param destBmp  源图片
	 * @param detectInfo 检测到的人脸数组数组
	 * @param size
	 * @param strength   微笑强度
	 * @return
	 */
	public static Bitmap smile(Bitmap destBmp, float []detectInfo, int size, int strength)
	{
		// Expects detectInfo in the 10-value relative layout produced by detectForShape. It
		// converts only the eye and mouth entries to pixels, by truncation. Example: on a 1000x800
		// bitmap, 0.375 and 0.43 become 375 and 344. size must be exactly 10, otherwise null is
		// returned; strength passes through.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.smile(destBmp, lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, strength);

		return destBmp;
	}

	/**
	 * Like smile, but converts and passes only the two eye points.
	 */
	public static Bitmap bigeye(Bitmap destBmp, float []detectInfo, int size, int strength)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		PocoNativeFilter.bigeye(destBmp, lEyex, lEyey, rEyex, rEyey, strength);

		return destBmp;
	}

	/**
	 *瘦脸
	 * @param destBmp
	 * @param detectInfo
	 * @param size
	 * @param strength
	 * @return
	 */
	public static Bitmap shrink(Bitmap destBmp, float []detectInfo, int size, int strength)
	{
		// Converts all ten values. The PocoNativeFilter call takes the mouth point first, then the
		// rectangle, then the eyes, which differs from detectInfo's order.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
        PocoNativeFilter.shrink(destBmp, mouthx, mouthy, fx, fy, fw, fh, lEyex, lEyey, rEyex, rEyey, strength);

		return destBmp;
	}

	/**
	 * 去痘的函数
	 * @param destBmp
	 * @param xScale
	 * @param yScale
	 * @param rScale
	 * @return
	 */
	public static Bitmap remove_blemish(Bitmap destBmp, float xScale, float yScale, float rScale)
	{
		// The radius is a fraction of the width clamped to [0, 0.036111], and all three values are
		// rounded by adding 0.5 before truncation. Example: width 1000 and rScale 0.05 clamp to
		// 0.036111, giving radius 36; xScale 0.25 on that width gives x 250.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		if(rScale <= 0.0f)
		{
			rScale = 0.0f;
		}
		else if(rScale >= 0.036111f)
		{
			rScale = 0.036111f;
		}
		int x = (int)(xScale * destBmp.getWidth() + 0.5f);
		int y = (int)(yScale * destBmp.getHeight() + 0.5f);
		int radius = (int)(rScale * destBmp.getWidth() + 0.5f);
		PocoNativeFilter.remove_blemish(destBmp, x, y, radius);

		return destBmp;
	}

	/**
	 *连续去痘的函数
	 * @param destBmp
	 * @param pts
	 * @param rScale
	 * @param num
	 * @return
	 */
	public static Bitmap remove_blemish_continuous(Bitmap destBmp, float []pts, float []rScale, int num)
	{
		// Batch form of remove_blemish: pts holds num interleaved x,y fractions. Points are
		// truncated while radii are rounded. The clamped radius fractions are written back into
		// the caller's rScale array.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int []radius = new int[num];
		int []points = new int[2 * num];
		for(int i = 0; i < num; i++)
		{
			rScale[i] = rScale[i] <= 0.0f ? 0.0f : (rScale[i] >= 0.036111f ? 0.036111f : rScale[i]);
			points[2 * i] = (int)(pts[2 * i] * w);
			points[2 * i + 1] = (int)(pts[2 * i + 1] * h);
			radius[i] = (int)(rScale[i] * w + 0.5f);
		}
		PocoNativeFilter.remove_blemish_continuous(destBmp, points, radius, num);

		return destBmp;
	}

	/**
	 *液化
	 * @param destBmp
	 * @param radius
	 * @param fx1
	 * @param fy1
	 * @param fx2
	 * @param fy2
	 * @param strength
	 * @return
	 */
	public static Bitmap liquefy(Bitmap destBmp, int radius, float fx1, float fy1, float fx2, float fy2, int strength)
	{
		// Only the start and end points are scaled to pixels. radius and strength pass through as
		// given, so radius is expected in pixels.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int x1 = (int)(fx1 * w);
		int y1 = (int)(fy1 * h);
		int x2 = (int)(fx2 * w);
		int y2 = (int)(fy2 * h);
		PocoNativeFilter.liquefy(destBmp, radius, x1, y1, x2, y2, strength);

		return destBmp;
	}

	/**
	 *连续液化作用
	 * @param destBmp
	 * @param radius
	 * @param startPts
	 * @param endPts
	 * @param strength
	 * @param num
	 * @return
	 */
	public static Bitmap liquefyContinuous(Bitmap destBmp, int []radius, float []startPts, float []endPts, int []strength, int num)
	{
		// Batch form of liquefy: startPts and endPts each hold num interleaved x,y fractions,
		// truncated to pixels. The radius and strength arrays pass through untouched.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int []stpts = new int[2 * num];
		int []enpts = new int[2 * num];
		for(int i = 0; i < num; i++)
		{
			stpts[2 * i] = (int)(w * startPts[2 * i]);
			stpts[2 * i + 1] = (int)(h * startPts[2 * i + 1]);
			enpts[2 * i] = (int)(w * endPts[2 * i]);
			enpts[2 * i + 1] = (int)(h * endPts[2 * i + 1]);
		}
		PocoNativeFilter.liquefyContinuous(destBmp, radius, stpts, enpts, strength, num);

		return destBmp;
	}

	/**
	 *眼部缩小
	 * @param destBmp
	 * @param fcx
	 * @param fcy
	 * @param radius
	 * @param strength
	 * @return
	 */
	public static Bitmap diffuse(Bitmap destBmp, float fcx, float fcy, int radius, int strength)
	{
		// Scales the centre to pixels by truncation; radius and strength are used as given.
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int cx = (int)(fcx * w);
		int cy = (int)(fcy * h);
		PocoNativeFilter.diffuse(destBmp, cx, cy, radius, strength);

		return destBmp;
	}

	/**
	 * 测试颜色矩阵
	 * @param dest
	 * @return
	 */
	public static Bitmap testArithmetic(Bitmap dest)
	{
		// Rejects only null and returns the same bitmap after the PocoNativeFilter call.
		if(dest == null)
		{
			return null;
		}
		PocoNativeFilter.testArithmetic(dest);
		return dest;
	}

	/**
	 * 测试图片之间矩阵运算
	 * @param big
	 * @param small
	 * @return
	 */
	public static Bitmap testArithmetic2(Bitmap big, Bitmap small)
	{
		if(big == null || small == null)
		{
			return null;
		}
		PocoNativeFilter.testArithmetic2(big, small);
		return big;
	}

	/**
	 * Fills a default 10-value face record of rectangle, eyes and mouth as fractions.
	 * detectForShape leaves it in reval whenever detection cannot run or finds no rectangle.
	 * Example: the default left eye sits at 37% of the width and 43% of the height.
	 */
	public static void initDetectPts(float []reval)
	{
		reval[0] = 0.2f; //x
		reval[1] = 0.25f; //y

		reval[2] = 0.59f; //x
		reval[3] = 0.44f; //y

		reval[4] = 0.37f; //x
		reval[5] = 0.43f; //y

		reval[6] = 0.61f; //x
		reval[7] = 0.42f; //y

		reval[8] = 0.5f; //x
		reval[9] = 0.63f; //y
	}

	/**
	 * Runs single-face detection in the order the other methods depend on. It fills reval with
	 * defaults, waits for the models, detects landmarks and records the raw 90 values in
	 * tempFacePoints. It writes the relative record into facePointRel even when the face rectangle
	 * is zero, but copies it into reval only when all four rectangle values are non-zero. Returns
	 * true only in that last case; a null reval returns false before anything else.
	 */
	public static synchronized boolean detectForShape(Bitmap destBmp, float []reval)
	{
		if(reval == null)
		{
			return false;
		}
		initDetectPts(reval); //内置

		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return false;
		}

		// 要等前面的准备工作完成
		int wait_time = 5;
		while(-1 == bIsXMLPrepared && wait_time > 0)
		{
			try {
				Thread.sleep(500);
				wait_time--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(0 == bIsXMLPrepared || -1 == bIsXMLPrepared)
		{
			return false;
		}

		int []AllPoints = new int[AllPointNum];
		detectFeature(destBmp, AllPoints);
		// Set before the result is checked. getFeatureCosmetic then relies on a zero at index 88
		// to spot a failed detection.
		DetectFlag = 1;
		boolean Result = false;
		int []result = new int[10];
		int tempFeature[] = new int[86];
		for(int i = 0; i < 4; i++)
		{
			result[i] = AllPoints[i + 86];
		}
		for(int i = 0; i < 86; i++)
		{
			tempFeature[i] = AllPoints[i];
		}

		for(int i = 0; i < AllPointNum; i++)
		{
			tempFacePoints[i] = AllPoints[i];
		}

		result[4] = tempFeature[82];
		result[5] = tempFeature[83];
		result[6] = tempFeature[84];
		result[7] = tempFeature[85];
		result[8] = (tempFeature[72] + tempFeature[78]) / 2;
		result[9] = (tempFeature[73] + tempFeature[79]) / 2;

		// Written unconditionally, so a detection with a zero rectangle value still replaces the
		// stored face. Because that record contains a zero, the filters then pass no face.
		convertAbsp2Relp(destBmp.getWidth(), destBmp.getHeight(), result, facePointRel, 10);

		if(result[0] != 0 && result[1] != 0 && result[2] != 0 && result[3] != 0)
		{
			System.out.println("detect AllPoints");
			convertAbsp2Relp(destBmp.getWidth(), destBmp.getHeight(), result, reval, 10);
			Result = true;
		}
		
		return Result;
	}

	/**
	 *调整脸的大小
	 * @param result
	 * @return
	 */
	public static int reFixedPosition_android(float []result)
	{
		// Recomputes the face rectangle in indices 0 to 3 from the eye and mouth points on a
		// 100x100 grid, leaving indices 4 to 9 as they are. The box starts 1.5 half-eye-distances
		// left of the left eye and half the eye-to-mouth height above the eye line. It is 5
		// half-eye-distances wide and twice that height tall, clipped to the grid. Returns 1 for a
		// 10-element array; otherwise it returns 0 and changes nothing.
		int ok = 0;
		if(result != null && result.length == 10)
		{
			int dw = 100;
			int dh = 100;
			int []tempPts = new int[10];
			for(int k = 0 ; k < 5; k++)
			{
				tempPts[k*2] = (int)(dw*result[k*2]);
				tempPts[k*2+1] = (int)(dh*result[k*2+1]);
			}

			// Example: eyes at (35,40) and (65,40) with mouth y 70 give eyeWidth 15, eyeY 40 and
			// height 30. That makes left 35-22=13, top 25, width 75 and height 60, stored as 0.13,
			// 0.25, 0.75 and 0.60.
			int eyeWidth = (tempPts[6]-tempPts[4])/2;
			int eyeY = (tempPts[5]+tempPts[7])/2;
			int height = 0;
			// A mouth above the eye line gives a zero-height box rather than a negative one.
			if((tempPts[9]-eyeY) < 0){
				height = 0;
			}else{
				height = (tempPts[9]-eyeY);
			}

			tempPts[0] = (tempPts[4]-3*eyeWidth/2)<0?0:(tempPts[4]-3*eyeWidth/2);     //left
			tempPts[1] = (eyeY-height/2)<0?0:(eyeY-height/2);     //top
			// Width and height are cut at the grid edge, so the box never extends past 100.
			if((tempPts[0]+5*eyeWidth)>dw)
				tempPts[2] = dw-tempPts[0];
			else
				tempPts[2] = 5*eyeWidth;
			if((tempPts[1]+2*height)>dh)
				tempPts[3] = dh-tempPts[1];
			else
				tempPts[3] = 2*height;
			for(int k = 0; k < 2; k++)
			{
				result[k*2]=tempPts[k*2]/(float)dw;
				result[k*2+1]=tempPts[k*2+1]/(float)dh;
			}
			ok = 1;
		}
		return ok;
	}

	/**
	 * Converts the full detectInfo record to pixels and forwards it with offset divided by 5 and
	 * rounded half up. Example: offset 60 gives 12, and offset 63 gives 12.6, which rounds to 13.
	 */
	public static Bitmap starFace_oval(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();

		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);

		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);

		PocoNativeFilter.star_oval(destBmp, fx, fy, fw, fh,
				lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, (int)(offset / 5.0f + 0.5));

		return destBmp;
	}

	/**
	 * Same conversion and offset rounding as starFace_oval.
	 */
	public static Bitmap starFace_square(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);

		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.star_square(destBmp, fx, fy, fw, fh,
			lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, (int)(offset / 5.0f + 0.5));

		return destBmp;
	}

	/**
	 * Same conversion and offset rounding as starFace_oval.
	 */
	public static Bitmap starFace_circle(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.star_circle(destBmp, fx, fy, fw, fh,
			lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, (int)(offset / 5.0f + 0.5));
		return destBmp;
	}

	/**
	 * Same conversion and offset rounding as starFace_oval.
	 */
	public static Bitmap starFace_v(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);

		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.star_v(destBmp, fx, fy, fw, fh,
			lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, (int)(offset / 5.0f + 0.5));

		return destBmp;
	}

	/**
	 * Unlike the other starFace methods, offset is passed through without dividing by 5.
	 */
	public static Bitmap starFace_goldenT(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);

		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.star_goldenT(destBmp, fx, fy, fw, fh,
			lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, offset);

		return destBmp;
	}

	/**
	 * Takes golden and goldenSize instead of an offset and passes them straight through.
	 */
	public static Bitmap starFace_goldenB(Bitmap destBmp, float []detectInfo, int size, int []golden, int goldenSize)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int fx = (int)(w * detectInfo[0]);
		int fy = (int)(h * detectInfo[1]);
		int fw = (int)(w * detectInfo[2]);
		int fh = (int)(h * detectInfo[3]);

		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.star_goldenB(destBmp, fx, fy, fw, fh,
			lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, golden, goldenSize);

		return destBmp;
	}

	/**
	 * Uses only the eyes and mouth; offset passes through unscaled.
	 */
	public static Bitmap cheekUp(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.cheekUp(destBmp, lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, offset);

		return destBmp;
	}

	/**
	 * Uses only the eyes; offset passes through unscaled.
	 */
	public static Bitmap brightEye(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		PocoNativeFilter.brightEye(destBmp, lEyex, lEyey, rEyex, rEyey, offset);

		return destBmp;
	}

	/**
	 * Uses only the eyes and mouth, with offset passed through.
	 */
	public static Bitmap BaseHno(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		int mouthx = (int)(w * detectInfo[8]);
		int mouthy = (int)(h * detectInfo[9]);
		PocoNativeFilter.BaseHno(destBmp, lEyex, lEyey, rEyex, rEyey, mouthx, mouthy, offset);

		return destBmp;
	}

	/**
	 * Uses only the eyes, with offset passed through.
	 */
	public static Bitmap remove_circle(Bitmap destBmp, float []detectInfo, int size, int offset)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || size != 10)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int lEyex = (int)(w * detectInfo[4]);
		int lEyey = (int)(h * detectInfo[5]);
		int rEyex = (int)(w * detectInfo[6]);
		int rEyey = (int)(h * detectInfo[7]);
		PocoNativeFilter.remove_circle(destBmp, lEyex, lEyey, rEyex, rEyey, offset);
		return destBmp;
	}

	/**
	 * Copies the part of dest under a makeup mask. dest is shifted so (x, y) lands at the origin,
	 * moved vertically by a tenth of the eye distance, then scaled so a width by height region
	 * fills a mask-sized temporary. cosmeticType 0 samples the region eyedis/10 higher and type 1
	 * that much lower; any other type returns mask without drawing. faceDetectResult holds pixel
	 * eye points at indices 4 to 7. The method returns mask, never dest.
	 */
	public static Bitmap moreBeauteCosmetics(Bitmap dest, Bitmap mask, int style, int x, int y, int width, int height, int []faceDetectResult, int cosmeticType)
	{
		if(dest == null || mask == null || Bitmap.Config.ARGB_8888 != dest.getConfig() || mask.getConfig() != Bitmap.Config.ARGB_8888)
		{
			return null;
		}
		int lx = faceDetectResult[4];
		int ly = faceDetectResult[5];
		int rx = faceDetectResult[6];
		int ry = faceDetectResult[7];
		// Example: eyes at (100,200) and (160,280) are 100 apart, so the sampled region moves by
		// 10 pixels.
		int eyedis = (int)Math.sqrt((rx - lx) * (rx - lx) + (ry - ly) * (ry - ly));

		Bitmap temp = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		switch (cosmeticType)
		{
			case 0:
				matrix.postTranslate(-x, -y + eyedis / 10);
				break;
			case 1:
				matrix.postTranslate(-x, -y - eyedis / 10);
				break;
			default:
				return mask;
		}
		matrix.postScale((float)mask.getWidth() / (float)width, (float)mask.getHeight() / (float)height);
		Canvas canvas = new Canvas(temp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(dest, matrix, paint);
        PocoNativeFilter.moreBeauteCosmetics(temp, mask, style, x, y, width, height, lx, ly, rx,ry);
        temp.recycle();

		return mask;
	}

	/**
	 *人脸检测
	 * @param dest
	 * @param result
	 * @param faceNum
	 * @return
	 */
	public static int detectFace_camera(Bitmap dest, int []result, int []faceNum)
	{
		// Scales the frame so its shorter side is 140 pixels and runs camera face detection with
		// model paths 5 and 6. It then multiplies the first faceNum[0]*4 result values back by the
		// scale, with rounding. Example: 700x1400 gives scale 5 and a 140x280 copy, and a detected
		// value 20 becomes 100. Returns 1 for an ARGB_8888 bitmap and 0 otherwise.
		int ok = 0;
		System.out.println("detect face");
		if(dest != null && dest.getConfig() == Bitmap.Config.ARGB_8888)
		{
			final int WIDTH = 140;
			int width = dest.getWidth();
			int height = dest.getHeight();
			System.out.println("width:" + width + ", height:" + height);
			int min = Math.min(width, height);
			float scale = (float)min / (float)WIDTH;
			Bitmap temp = Bitmap.createBitmap((int)((float)width / scale + 0.5f),
					(int)((float)height / scale + 0.5f), Bitmap.Config.ARGB_8888);
			resizeBitmap(temp, dest);
			PocoNativeFilter.detectFace_camera(temp, result, faceNum, MODELPATH[5], MODELPATH[6]);
			temp.recycle();
			// Only four values per face are scaled back, so result is read as consecutive
			// four-value face boxes.
			for(int k = 0; k < faceNum[0] * 4; k++)
			{
				result[k] = (int)((float)result[k] * scale + 0.5);
			}
			ok = 1;
		}
		return ok;
	}

	/**
	 * Passes the raw frame bytes through without scaling; isFront becomes flag 1 and otherwise 0.
	 * Returns 0 only for null data.
	 */
	public static int detectFace_camera2(byte []data, int width, int height, boolean isFront, int orientation, int []result, int []faceNum)
	{
		int ok = 0;
		if(data == null)
		{
			return ok;
		}
		int flag = 0;
		if(isFront)
		{
			flag = 1;
		}
		PocoNativeFilter.detectFace_camera2(data, width, height, flag, orientation, result, faceNum, MODELPATH[5], MODELPATH[6]);
		ok = 1;
		return ok;
	}


	public static void destroyDetectCamera()
	{
		PocoNativeFilter.destroyDetectCamera();
	}

	/**
	 * Deletes the plain files directly inside the beautify directory, which is where every
	 * beautyStyle and crazy_beauty path built here points; subdirectories are left alone. Returns
	 * 1 when the directory exists, whatever the individual deletes return, and 0 otherwise.
	 */
	public static int deleteAllCacheFilterFile()
	{
		int ok = 0;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "beautyCamera" +
			File.separator + "appdata" + File.separator + "beautify";
		File file = new File(path);
		if(file.exists() && file.isDirectory())
		{
			String []tempList = file.list();
			for (int k = 0; k < tempList.length; k++)
			{
				File temp;
				// File.list returns bare names, so a separator is added unless the path already
				// ends with one.
				if (path.endsWith(File.separator))
				{
					temp = new File(path + tempList[k]);
				}
				else
				{
					temp = new File(path + File.separator + tempList[k]);
				}
				if (temp.isFile())
				{
					temp.delete();
				}
			}
			ok = 1;
		}
		return ok;
	}


	/***************美妆**************/
	public static Bitmap different(Bitmap dest1, Bitmap dest2)
	{
		// Forwards both bitmaps without checks and returns the first.
		PocoNativeFilter.different(dest1, dest2);
		return dest1;
	}

	public static int calcOpacity(Bitmap dest)
	{
		// Null returns 0 without calling PocoNativeFilter.
		return dest == null ? 0 : PocoNativeFilter.calcOpacity(dest);
	}

	/**
	 * At opacity exactly 100, dest is returned untouched and src is not used. Any other value
	 * rebuilds the face points as the style filters do and passes src, dest, the raw opacity and
	 * the firstSP path.
	 */
	public static Bitmap blendBmp(Bitmap src, Bitmap dest, int opacity)
	{
		if(src == null || dest == null)
		{
			return null;
		}

		if(100 != opacity)
		{
			String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "beautyCamera" +
				File.separator + "appdata" + File.separator + "beautify" +
				File.separator + "beautyStyle_firstSP.img";
			File fir = new File(firstSP);
			File fir_temp = fir.getParentFile();
			if (fir_temp != null)
			{
				fir_temp.mkdirs();
			}

			int []facePoint = new int[10];
			convertRelp2Absp(dest.getWidth(), dest.getHeight(), facePoint, facePointRel, facePoint.length);
			int []feature = new int[86];
			if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
					&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
					&& facePoint[8] != 0 && facePoint[9] != 0)
			{
				convertRelp2Absp(dest.getWidth(), dest.getHeight(), feature, featureRel, 86);
			}
			else
			{
				for(int i = 0; i < 86; ++i)
				{
					feature[i] = 0;
				}
			}

			PocoNativeFilter.moreBeauteMicroAdjust(src, dest, opacity, firstSP, facePoint, feature, gAutoIsOn);
		}

		return dest;
	}

	/**
	 * The radius fraction is clamped to [0.0625, 0.109375] and then scaled by 1.4 times the width.
	 * Example: width 640 and rScale 0.08 give 1.4*0.08*640 = 71.68, truncated to 71. Any rScale
	 * below the floor, such as 0.05, gives 56.
	 */
	public static Bitmap manualThinBody(Bitmap destBmp, float rScale, float fx1, float fy1, float fx2, float fy2)
	{
		if(destBmp.getConfig() != Bitmap.Config.ARGB_8888)
		{
			return null;
		}
		if(rScale <= 0.0625f)
		{
			rScale = 0.0625f;
		}
		else if(rScale >= 0.109375f)
		{
			rScale = 0.109375f;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int x1 = (int)(fx1 * w);
		int y1 = (int)(fy1 * h);
		int x2 = (int)(fx2 * w);
		int y2 = (int)(fy2 * h);
		int r = (int)(1.4 * rScale * w);
		PocoNativeFilter.manualThinBody(destBmp, r, x1, y1, x2, y2);

		return destBmp;
	}

	/**
	 *手动瘦身
	 * @param destBmp  目标图片
	 * @param rScale  半径
	 * @param StartPts  手指按下的坐标
	 * @param EndPts    手指往上 的坐标
	 * @param num
	 * @return
	 */
	public static Bitmap manualThinBodyContinuous(Bitmap destBmp, float []rScale, float []StartPts, float []EndPts, int num)
	{
		// Batch form of manualThinBody. It clamps each rScale entry in place in the caller's
		// array, computes each radius the same way, and truncates the interleaved start and end
		// points to pixels.
		if(destBmp.getConfig() != Bitmap.Config.ARGB_8888)
		{
			return null;
		}
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		int []radius = new int[num];
		int []stPts = new int[2*num];
		int []enPts = new int[2*num];
		for(int i = 0; i < num; ++i)
		{
			stPts[2*i] = (int)(w * StartPts[2*i]);
			stPts[2*i+1] = (int)(h * StartPts[2*i+1]);
			enPts[2*i] = (int)(w * EndPts[2*i]);
			enPts[2*i+1] = (int)(h * EndPts[2*i+1]);
			rScale[i] = rScale[i] <= 0.0625f ? 0.0625f : (rScale[i] >= 0.109375f ? 0.109375f : rScale[i]);
			radius[i] = (int)(1.4 * rScale[i] * w);
		}
		PocoNativeFilter.manualThinBodyContinuous(destBmp, radius, stPts, enPts, num);

		return destBmp;
	}

	/**
	 * 调节亮度、对比度、透明度
	 * @param destBmp  要处理的图片
	 * @param MAX_BRI  最大的亮度
	 * @param MAX_CONT 最大的对比度
	 * @param MAX_OPA  最大的透明度
	 * @param adjvalue  其值
	 * @return
	 */
	public static Bitmap printAdjust(Bitmap destBmp, int MAX_BRI, int MAX_CONT, int MAX_OPA, int adjvalue)
	{
		// Returns the input unchanged for null, the wrong config or adjvalue 0. Otherwise adjvalue
		// is clamped to 0..100 and used as a fraction of each maximum. Example: MAX_BRI 50,
		// MAX_CONT 30 and MAX_OPA 80 with adjvalue 40 give 20, 12 and 32. A negative adjvalue
		// clamps to 0, and PocoNativeFilter is still called with all zeros.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || adjvalue == 0)
		{
			return destBmp;
		}
		adjvalue = adjvalue < 0 ? 0 : (adjvalue > 100 ? 100 : adjvalue);
		float scale = (float)adjvalue / 100.0f;
		int bri = (int)(MAX_BRI * scale);
		int cont = (int)(MAX_CONT * scale);
		int opa = (int)(MAX_OPA * scale);
		PocoNativeFilter.printAdjust(destBmp, bri, cont, opa);

		return destBmp;
	}

	/***************************************
	 *人脸修复
	 */
	/**
	 * closeEye
	 * @param destBmp
	 * @param eyeRects
	 * @param strength
	 * @return
	 */
	public static Bitmap closeEye(Bitmap destBmp, int []eyeRects, int strength)
	{
		// Forwards the eye rectangles and strength without checks and returns the same bitmap.
		PocoNativeFilter.closeEye(destBmp, eyeRects, strength);
		return destBmp;
	}

	/**
	 * for close left or right eye
	 * @param destBmp
	 * @param eyeRects
	 * @param leftorright  0 left; 1 right
	 * @param strength
	 * @return
	 */
	public static Bitmap closeSingleEye(Bitmap destBmp, int []eyeRects, int leftorright, int strength)
	{
		// Forwards without checks; leftorright selects the eye, as the doc above states.
		PocoNativeFilter.closeSingleEye(destBmp, eyeRects, leftorright, strength);
		return destBmp;
	}

	
	/**
	 * judge the smile type
	 * @param mouthRects
	 * @return
	 */
	public static int judgeLclass(int []mouthRects)
	{
		// Classifies a mouth by the ratio of its height to its width: over 0.5 gives 0, 0.4 to 0.5
		// inclusive gives 1, and below 0.4 gives 2. Width is the distance from point (0,1) to
		// (2,3), and height the distance from point (4,5) to (10,11). Example: width 50 and height
		// 22 give 0.44, class 1. mouthRects needs at least 12 entries.
		int lclass = 0;
		int xw = mouthRects[2] - mouthRects[0];
		int yw = mouthRects[3] - mouthRects[1];
		int xh = mouthRects[4] - mouthRects[10];
		int yh = mouthRects[11] - mouthRects[5];
		double width = Math.sqrt(xw * xw + yw * yw);
		double height = Math.sqrt(xh * xh + yh * yh);
		double scale = height / width;
		if(scale > 0.5)
		{
			lclass = 0;
		}
		else if(scale <= 0.5 && scale >= 0.4)
		{
			lclass = 1;
		}
		else
		{
			lclass = 2;
		}
		return lclass;
	}

	/**
	 * Images at most 640 wide and 920 high are processed directly with a radius of width/4.5, and
	 * skipped when that radius is under 3. Larger images are scaled to 640 wide, processed with a
	 * fixed radius of 100, then stretched back over the original. Example: width 480 gives radius
	 * 106, while width 13 gives 2, so nothing happens.
	 */
	public static Bitmap fakeGlass(Bitmap dest, int colors)
	{
		if(dest == null)
		{
			return null;
		}
		if(dest.getWidth() <= 640 && dest.getHeight() <= 920)
		{
			int radius = (int)(dest.getWidth() / 4.5f);
			if(radius >= 3)
			{
				PocoNativeFilter.fakeGlass(dest, radius, colors);
			}
		}
		else
		{
			// Example: 1280x1920 gives scale 0.5 and a 640x960 working copy. A narrow but tall
			// image such as 600x1000 also lands here and is enlarged to 640x1066.
			float scale = 640.0f / dest.getWidth();
			Bitmap small = Bitmap.createBitmap(640, (int)(dest.getHeight() * scale), Bitmap.Config.ARGB_8888);
			resizeBitmap(small, dest);
			PocoNativeFilter.fakeGlass(small, 100, colors);
			resizeBitmap(dest, small);
			small.recycle();
		}
		return dest;
	}
	/**
	 * save the bitmap to the file
	 * @param bmp
	 * @param str
	 */
	public static void saveBitmap(Bitmap bmp, String str)
	{
		// Writes a PNG, which ignores the quality value. An existing file is overwritten, and
		// createNewFile errors are ignored. A file that cannot be opened writes nothing.
		File f = new File(str);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**************************************
	 *初始化Feature
	 **
	 * @param result
	 */
	public static void InitFeature(float []result)
	{
		//eyebrows
		result[6] = 0.29f;
		// Writes default relative positions into the slots used by the eyebrow, eye, eyeball,
		// mouth and face-side points. Slots 2, 3, 38 to 45, 60, 61, 68 and 69 keep whatever the
		// caller's array held. result needs at least 86 entries.
		result[7] = 0.45f;
		result[8] = 0.36f;
		result[9] = 0.43f;
		result[12] = 0.35f;
		result[13] = 0.45f;
		result[10] = 0.44f;
		result[11] = 0.47f;
		result[14] = 0.72f;
		result[15] = 0.45f;
		result[16] = 0.66f;
		result[17] = 0.43f;
		result[20] = 0.66f;
		result[21] = 0.46f;
		result[18] = 0.57f;
		result[19] = 0.47f;
		//left eyeball
		result[82] = 0.39f;
		result[83] = 0.5f;
		//left eye
		result[22] = 0.33f;
		result[23] = 0.5f;
		result[24] = 0.38f;
		result[25] = 0.49f;
		result[26] = 0.43f;
		result[27] = 0.52f;
		result[28] = 0.38f;
		result[29] = 0.52f;
		//right eyeball
		result[84] = 0.625f;
		result[85] = 0.5f;
		//right eye
		result[30] = 0.68f;
		result[31] = 0.5f;
		result[32] = 0.627f;
		result[33] = 0.49f;
		result[34] = 0.576f;
		result[35] = 0.52f;
		result[36] = 0.63f;
		result[37] = 0.52f;
		//mouth
		result[46] = 0.4f;
		result[47] = 0.68f;
		result[52] = 0.5f;
		result[53] = 0.69f;
		result[58] = 0.6f;
		result[59] = 0.68f;
		result[72] = 0.5f;
		result[73] = 0.7f;
		result[78] = 0.5f;
		result[79] = 0.72f;
		result[64] = 0.5f;
		result[65] = 0.74f;
		result[48] = 0.44f;
		result[49] = 0.69f;
		result[50] = 0.48f;
		result[51] = 0.69f;
		result[70] = 0.47f;
		result[71] = 0.7f;
		result[56] = 0.56f;
		result[57] = 0.69f;
		result[54] = 0.53f;
		result[55] = 0.69f;
		result[74] = 0.54f;
		result[75] = 0.7f;
		result[66] = 0.46f;
		result[67] = 0.74f;
		result[80] = 0.46f;
		result[81] = 0.71f;
		result[62] = 0.53f;
		result[63] = 0.74f;
		result[76] = 0.54f;
		result[77] = 0.71f;
		//left face
		result[0] = 0.28f;
		result[1] = 0.63f;
		//right face
		result[4] = 0.74f;
		result[5] = 0.63f;
	}

	/**
	 * Builds the 86 relative feature values from the last single-face detection. InitFeature
	 * writes defaults first. When a detection has run and index 88 of the stored record is
	 * non-zero, the raw points are converted for this bitmap's size into both reval and the shared
	 * featureRel. Otherwise both are zeroed, which also replaces the defaults just written.
	 * Returns false only when reval is null or not exactly 86 long. bmp should have the detected
	 * image's size for the fractions to line up.
	 */
	public static synchronized boolean getFeatureCosmetic(Bitmap bmp, float []detectPts, float []reval)
	{
		boolean ok = false;
		if(reval != null && reval.length == 86)
		{
			InitFeature(reval);
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int []tempPts = new int[86];
			if(DetectFlag == 1 && tempFacePoints[88] != 0)
			{
				for(int i = 0; i < 86; i++)
				{
					tempPts[i] = tempFacePoints[i];
				}
				convertAbsp2Relp(width, height, tempPts, reval, tempPts.length);
				convertAbsp2Relp(width, height, tempPts, featureRel, tempPts.length);
			}
			else
			{
				for(int i = 0; i < 86; i++)
				{
					reval[i] = 0.0f;
					featureRel[i] = 0.0f;
				}
			}
			ok = true;
		}
		return ok;
	}

	/**********************************************
	 * 循环取多个人脸的
	 */

	public static synchronized float[][] getFeatureCosmeticMulti(Bitmap bmp)
	{
		// Multi-face form of getFeatureCosmetic. It builds one 86-value relative row per face
		// stored by detectForShapeMulti, with zeros for faces whose index 88 is zero, then copies
		// the first row into featureRel. detectForShapeMulti must have run first so
		// tempFacePointsMulti exists. Returns null when that table has no rows.
		float[][] FeatureRelMulti = null;
		if(tempFacePointsMulti.length > 0)
		{
			FeatureRelMulti = new float[tempFacePointsMulti.length][86];
			for(int j = 0; j < tempFacePointsMulti.length; j++)
			{
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				int []tempPts = new int[86];
				if(DetectFlag == 1 && tempFacePointsMulti[j][88] != 0)
				{

					for(int i = 0; i < 86; i++)
					{
						tempPts[i] = tempFacePointsMulti[j][i];
					}
					convertAbsp2Relp(width, height, tempPts, FeatureRelMulti[j], tempPts.length);
				}
				else
				{
					for(int i = 0; i < 86; i++)
					{
						FeatureRelMulti[j][i] = 0.0f;
						featureRel[i] = 0.0f;
					}
				}
			}

			//拷贝第一个脸的坐标点数据
			for(int i = 0; i < 86; i++)
			{
				featureRel[i] = FeatureRelMulti[0][i];
			}
		}

		return FeatureRelMulti;
	}

	/**
	 * Pulls outlying feature groups back toward the detected points, all in pixels; detpts uses
	 * the 10-value layout and featpts the 86-value one. eyedis is the eye distance divided by 1.5.
	 * An eyeball farther than eyedis/1.5 from its detected eye is snapped to it, and its four
	 * outline points move by the same distance. The mouth group moves when its centre is more than
	 * eyedis/2 away. featpts is changed in place.
	 */
	private static void judgeFeature(int[] detpts, int[] featpts)
	{
		Matrix m_mx = new Matrix();
		double eyeangle = Math.atan2(Math.abs(detpts[7] - detpts[5]), Math.abs(detpts[6] - detpts[4]));
		double eyedis = Math.sqrt((detpts[4] - detpts[6]) * (detpts[4] - detpts[6]) + (detpts[5] - detpts[7]) * (detpts[5] - detpts[7])) / 1.5;
		double loffdis = Math.sqrt((featpts[82] - detpts[4]) * (featpts[82] - detpts[4]) + (featpts[83] - detpts[5]) * (featpts[83] - detpts[5]));
		double roffdis = Math.sqrt((featpts[84] - detpts[6]) * (featpts[84] - detpts[6]) + (featpts[85] - detpts[7]) * (featpts[85] - detpts[7]));
		double mouthcenterx = (featpts[72] + featpts[78]) / 2.0;
		double mouthcentery = (featpts[65] + featpts[79]) / 2.0;
		double moffdis = Math.sqrt((mouthcenterx - detpts[8]) * (mouthcenterx - detpts[8]) + (mouthcentery - detpts[9]) * (mouthcentery - detpts[9]));
		double leyebrowcenterx = (featpts[10] + featpts[6]) / 2.0;
		double leyebrowcentery = (featpts[11] + featpts[7]) / 2.0;
		double reyebrowcenterx = (featpts[18] + featpts[14]) / 2.0;
		double reyebrowcentery = (featpts[19] + featpts[15]) / 2.0;
		//判断各部位的偏移，如果过大则拉回来
		float toffx = (float)(Math.cos(eyeangle) * eyedis / 1.5);
		float toffy = (float)(Math.sin(eyeangle) * eyedis / 1.5);
		m_mx.reset();
		if(detpts[5] > detpts[7])
		{
			m_mx.postTranslate(-1.0f * toffx, -1.0f * toffy);
		}
		else
		{
			m_mx.postTranslate(toffx, -1.0f * toffy);
		}
		float eyecenter[] = new float[]{detpts[4], detpts[5], detpts[6], detpts[7]};
		float eyebrowcenter[] = new float[4];
		m_mx.mapPoints(eyebrowcenter, eyecenter);
		double leyebrowoffdis = Math.sqrt((eyebrowcenter[0] - leyebrowcenterx) * (eyebrowcenter[0] - leyebrowcenterx) + (eyebrowcenter[1] - leyebrowcentery) * (eyebrowcenter[1] - leyebrowcentery));
		double reyebrowoffdis = Math.sqrt((eyebrowcenter[2] - reyebrowcenterx) * (eyebrowcenter[2] - reyebrowcenterx) + (eyebrowcenter[3] - reyebrowcentery) * (eyebrowcenter[3] - reyebrowcentery));
		double tempAngle;
		int tempOffx;
		int tempOffy;
		//如果左眼球和检测到的左眼中心距离过大
		if(loffdis > eyedis / 1.5)
		{
			// tempAngle points from the feature eyeball to the detected eye, so the outline points
			// move loffdis along that direction. Example: an eyeball 10 pixels right of the
			// detected eye gives angle pi. cos pi times 10 is -10, and adding 0.5 then truncating
			// yields an x offset of -9.
			tempAngle = Math.atan2(detpts[5] - featpts[83], detpts[4] - featpts[82]);
			tempOffx = (int)(Math.cos(tempAngle) * loffdis + 0.5);
			tempOffy = (int)(Math.sin(tempAngle) * loffdis + 0.5);
			featpts[82] = detpts[4];
			featpts[83] = detpts[5];
			featpts[26] = featpts[26] + tempOffx;
			featpts[27] = featpts[27] + tempOffy;
			featpts[24] = featpts[24] + tempOffx;
			featpts[25] = featpts[25] + tempOffy;
			featpts[22] = featpts[22] + tempOffx;
			featpts[23] = featpts[23] + tempOffy;
			featpts[28] = featpts[28] + tempOffx;
			featpts[29] = featpts[29] + tempOffy;
		}
		if(roffdis > eyedis / 1.5)
		{
			tempAngle = Math.atan2(detpts[7] - featpts[85], detpts[6] - featpts[84]);
			tempOffx = (int)(Math.cos(tempAngle) * roffdis + 0.5);
			tempOffy = (int)(Math.sin(tempAngle) * roffdis + 0.5);
			featpts[84] = detpts[6];
			featpts[85] = detpts[7];
			featpts[34] = featpts[34] + tempOffx;
			featpts[35] = featpts[35] + tempOffy;
			featpts[32] = featpts[32] + tempOffx;
			featpts[33] = featpts[33] + tempOffy;
			featpts[30] = featpts[30] + tempOffx;
			featpts[31] = featpts[31] + tempOffy;
			featpts[36] = featpts[36] + tempOffx;
			featpts[37] = featpts[37] + tempOffy;
		}
		if(moffdis > eyedis / 2.0)
		{
			tempAngle = Math.atan2(detpts[9] - mouthcentery, detpts[8] - mouthcenterx);
			tempOffx = (int)(Math.cos(tempAngle) * moffdis + 0.5);
			tempOffy = (int)(Math.sin(tempAngle) * moffdis + 0.5);
			featpts[46] = featpts[46] + tempOffx;
			featpts[47] = featpts[47] + tempOffy;
			featpts[58] = featpts[58] + tempOffx;
			featpts[59] = featpts[59] + tempOffy;
			featpts[52] = featpts[52] + tempOffx;
			featpts[53] = featpts[53] + tempOffy;
			featpts[78] = featpts[78] + tempOffx;
			featpts[79] = featpts[79] + tempOffy;
			featpts[72] = featpts[72] + tempOffx;
			featpts[73] = featpts[73] + tempOffy;
			featpts[64] = featpts[64] + tempOffx;
			featpts[65] = featpts[65] + tempOffy;
		}
		// An eyebrow group moves when its horizontal share of the distance to the expected centre
		// exceeds eyedis, or its vertical share exceeds eyedis/1.5. The shares come from the
		// eye-line angle.
		if((Math.cos(eyeangle) * leyebrowoffdis) > eyedis || (Math.sin(eyeangle) * leyebrowoffdis) > eyedis / 1.5)
		{
			tempAngle = Math.atan2(eyebrowcenter[1] - leyebrowcentery, eyebrowcenter[0] - leyebrowcenterx);
			tempOffx = (int)(Math.cos(tempAngle) * leyebrowoffdis + 0.5);
			tempOffy = (int)(Math.sin(tempAngle) * leyebrowoffdis + 0.5);
			featpts[10] = featpts[10] + tempOffx;
			featpts[11] = featpts[11] + tempOffy;
			featpts[8] = featpts[8] + tempOffx;
			featpts[9] =  featpts[9] + tempOffy;
			featpts[12] = featpts[12] + tempOffx;
			featpts[13] = featpts[13] + tempOffy;
			featpts[6] = featpts[6] + tempOffx;
			featpts[7] = featpts[7] + tempOffy;
		}
		if((Math.cos(eyeangle) * reyebrowoffdis) > eyedis || (Math.sin(eyeangle) * reyebrowoffdis) > eyedis / 1.5)
		{
			tempAngle = Math.atan2(eyebrowcenter[3] - reyebrowcentery, eyebrowcenter[2] - reyebrowcenterx);
			tempOffx = (int)(Math.cos(tempAngle) * reyebrowoffdis + 0.5);
			tempOffy = (int)(Math.sin(tempAngle) * reyebrowoffdis + 0.5);
			featpts[18] = featpts[18] + tempOffx;
			featpts[19] = featpts[19] + tempOffy;
			featpts[16] = featpts[16] + tempOffx;
			featpts[17] = featpts[17] + tempOffy;
			featpts[20] = featpts[20] + tempOffx;
			featpts[21] = featpts[21] + tempOffy;
			featpts[14] = featpts[14] + tempOffx;
			featpts[15] = featpts[15] + tempOffy;
		}
	}

	/**
	 *检测点变化时重新对齐特征点
	 * @param detectPts
	 * @param featurePts
	 * @param bmp
	 */
	public static void reFixPtsBShapes(float[] detectPts, float[] featurePts, Bitmap bmp)
	{
		// Re-aligns feature points when the detection points were moved; both arrays are relative.
		// The eye and mouth values of detectPts are compared with the stored facePointRel on a
		// 720-step grid with a tolerance of 4 steps, and nothing changes within it. Example: 0.500
		// and 0.505 give 360 and 363, a difference of 3, so no realignment.
		int []pt1 = new int[10];
		int []pt2 = new int[10];
		for(int i = 0; i < 10; i++)
		{
			pt1[i] = (int)(detectPts[i] * 720);
			pt2[i] = (int)(facePointRel[i] * 720);
		}

		final int err_val = 4;
		if(pt1[4] < pt2[4]-err_val || pt1[4] > pt2[4]+err_val ||
			pt1[5] < pt2[5]-err_val || pt1[5] > pt2[5]+err_val ||
			pt1[6] < pt2[6]-err_val || pt1[6] > pt2[6]+err_val ||
			pt1[7] < pt2[7]-err_val || pt1[7] > pt2[7]+err_val ||
			pt1[8] < pt2[8]-err_val || pt1[8] > pt2[8]+err_val ||
			pt1[9] < pt2[9]-err_val || pt1[9] > pt2[9]+err_val)
		{
			// Rebuilds the face rectangle from the eyes and mouth before alignment, overwriting
			// indices 0 to 3 of the caller's detectPts.
			reFixedPosition_android(detectPts);
			float off_mouth_x;
			float off_mouth_y;
			// The alignment fills featurePts directly, and a return value of 1 keeps that result.
			// Any other value triggers the manual shift below. Eyebrow, eye and eyeball points
			// follow the offset from each eyeball to its detected eye, and mouth and face-side
			// points follow the mouth offset.
			int ret = PocoNativeFilter.FaceAlignmentWithoutDet(bmp, detectPts, MODELPATH[1], MODELPATH[2],
					MODELPATH[3], MODELPATH[4], featurePts);
			if(1 != ret)
			{
				float off_leye_x = detectPts[4] - featurePts[82];
				float off_leye_y = detectPts[5] - featurePts[83];
				featurePts[10] += off_leye_x;
				featurePts[8] += off_leye_x;
				featurePts[12] += off_leye_x;
				featurePts[6] += off_leye_x;
				featurePts[82] += off_leye_x;
				featurePts[22] += off_leye_x;
				featurePts[28] += off_leye_x;
				featurePts[26] += off_leye_x;
				featurePts[24] += off_leye_x;
				featurePts[11] += off_leye_y;
				featurePts[9] += off_leye_y;
				featurePts[13] += off_leye_y;
				featurePts[7] += off_leye_y;
				featurePts[83] += off_leye_y;
				featurePts[23] += off_leye_y;
				featurePts[29] += off_leye_y;
				featurePts[27] += off_leye_y;
				featurePts[25] += off_leye_y;

				float off_reye_x = detectPts[6] - featurePts[84];
				float off_reye_y = detectPts[7] - featurePts[85];
				featurePts[18] += off_reye_x;
				featurePts[16] += off_reye_x;
				featurePts[20] += off_reye_x;
				featurePts[14] += off_reye_x;
				featurePts[84] += off_reye_x;
				featurePts[30] += off_reye_x;
				featurePts[36] += off_reye_x;
				featurePts[34] += off_reye_x;
				featurePts[32] += off_reye_x;
				featurePts[19] += off_reye_y;
				featurePts[17] += off_reye_y;
				featurePts[21] += off_reye_y;
				featurePts[15] += off_reye_y;
				featurePts[85] += off_reye_y;
				featurePts[31] += off_reye_y;
				featurePts[37] += off_reye_y;
				featurePts[35] += off_reye_y;
				featurePts[33] += off_reye_y;

				off_mouth_x = detectPts[8] - (featurePts[72] + featurePts[78]) / 2.0f;
				off_mouth_y = detectPts[9] - (featurePts[73] + featurePts[79]) / 2.0f;
				featurePts[46] += off_mouth_x;
				featurePts[58] += off_mouth_x;
				featurePts[52] += off_mouth_x;
				featurePts[72] += off_mouth_x;
				featurePts[78] += off_mouth_x;
				featurePts[64] += off_mouth_x;
				featurePts[48] += off_mouth_x;
				featurePts[50] += off_mouth_x;
				featurePts[70] += off_mouth_x;
				featurePts[56] += off_mouth_x;
				featurePts[54] += off_mouth_x;
				featurePts[74] += off_mouth_x;
				featurePts[66] += off_mouth_x;
				featurePts[80] += off_mouth_x;
				featurePts[62] += off_mouth_x;
				featurePts[76] += off_mouth_x;
				featurePts[47] += off_mouth_y;
				featurePts[59] += off_mouth_y;
				featurePts[53] += off_mouth_y;
				featurePts[73] += off_mouth_y;
				featurePts[79] += off_mouth_y;
				featurePts[65] += off_mouth_y;
				featurePts[49] += off_mouth_y;
				featurePts[51] += off_mouth_y;
				featurePts[71] += off_mouth_y;
				featurePts[57] += off_mouth_y;
				featurePts[55] += off_mouth_y;
				featurePts[75] += off_mouth_y;
				featurePts[67] += off_mouth_y;
				featurePts[81] += off_mouth_y;
				featurePts[63] += off_mouth_y;
				featurePts[77] += off_mouth_y;

				featurePts[0] += off_mouth_x;
				featurePts[1] += off_mouth_y;
				featurePts[4] += off_mouth_x;
				featurePts[5] += off_mouth_y;
				for(int i = 0; i < 86; i++)
				{
					// Keeps every value strictly inside (0, 1): values at or below 0 become 0.005
					// and values at or above 1 become 0.995.
					featurePts[i] = featurePts[i] > 0 ? (featurePts[i] < 1.0f ? featurePts[i] : 0.995f) : 0.005f;
				}
			}
		}
	}

	/**
	 *美妆
	 * @param detectPts
	 * @param featurePts
	 * @param bmp
	 */
	public static void reFixPtsCosmetic(float[] detectPts, float[] featurePts, Bitmap bmp)
	{
		// Copies the eyeball points, and the midpoint of mouth pairs 72/73 and 78/79, from
		// featurePts into the eye and mouth slots of detectPts. It then recomputes the face
		// rectangle there. bmp is only checked for null.
		if(bmp == null)
		{
			return;
		}

		detectPts[4] = featurePts[82];
		detectPts[5] = featurePts[83];
		detectPts[6] = featurePts[84];
		detectPts[7] = featurePts[85];
		detectPts[8] = (featurePts[72] + featurePts[78]) / 2.0f;
		detectPts[9] = (featurePts[73] + featurePts[79]) / 2.0f;

		reFixedPosition_android(detectPts);
	}

	/**
	 *调解图片的透明度，合成等
	 * @param dest
	 * @param mask
	 * @param comOp
	 * @param cutOp
	 * @param opacity
	 * @return
	 */
	public static Bitmap ornamentComposition(Bitmap dest, Bitmap mask, int comOp, int cutOp, int opacity)
	{
		// Composites mask onto dest in place. opacity is a percentage converted to 0..255, so 50
		// becomes 127. cutOp 0 and unknown values do nothing, 1 to 6 scale the mask to a square of
		// the longer side, 7 to 10 to a square of the shorter side, 11 centres the unscaled mask
		// and 12 stretches it over the whole image. Returns dest in every case, unchanged when
		// either bitmap is missing or not ARGB_8888.
		if(dest == null || dest.getConfig() != Bitmap.Config.ARGB_8888)
		{
			return dest;
		}
		if(mask == null || Bitmap.Config.ARGB_8888 != mask.getConfig())
		{
			return dest;
		}
		int w = dest.getWidth();
		int h = dest.getHeight();
		int sizeMax = w>h ? w : h;
		int sizeMin = w<h ? w : h;
		opacity = (opacity * 255) / 100;
		Rect r1 = new Rect(0, 0, w, h);
		Rect r2 = new Rect();
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		Canvas canvas = new Canvas();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		switch(cutOp)
		{
			case 0://原始
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			{
				Bitmap tempMask = Bitmap.createBitmap(sizeMax, sizeMax, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(tempMask);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				matrix.postScale((float)sizeMax / (float)mask.getWidth(), (float)sizeMax / (float)mask.getHeight());
				paint.setAntiAlias(true);
				canvas.drawBitmap(mask, matrix, paint);
				switch (cutOp)
				{
					case 1:
						// Each case picks a window of dest's size from the longer-side square. 1
						// takes the right-aligned part from the top, 2 and 4 the top-left part, 3
						// the bottom-left part, 5 the horizontally centred part and 6 the
						// vertically centred part. Example: dest 600x800 gives an 800 square, and
						// cutOp 5 takes columns 100 to 700.
						r2 = new Rect(sizeMax - w, 0, sizeMax, h);
						break;
					case 2:
						r2 = new Rect(0, 0, w, h);
						break;
					case 3:
						r2 = new Rect(0, sizeMax - h, w, sizeMax);
						break;
					case 4:
						r2 = new Rect(0, 0, w, h);
						break;
					case 5:
						r2 = new Rect((sizeMax - w) / 2, 0, (sizeMax - w) / 2 + w, h);
						break;
					case 6:
						r2 = new Rect(0, (sizeMax - h) / 2, w, (sizeMax - h) / 2 + h);
						break;
					default:
						break;
				}
				PocoNativeFilter.compositeImageRectChannel(dest, tempMask, r1.left, r1.top, r1.width(), r1.height(),
						r2.left, r2.top, r2.width(), r2.height(), PocoImageInfo.ChannelType.AllChannels, comOp, opacity);
				tempMask.recycle();
				break;
			}
			case 7:
			case 8:
			case 9:
			case 10:
			{
				Bitmap snapMask = Bitmap.createBitmap(sizeMin, sizeMin, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(snapMask);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				matrix.postScale((float)sizeMin / (float)mask.getWidth(), (float)sizeMin / (float)mask.getHeight());
				canvas.drawBitmap(mask, matrix, paint);
				switch (cutOp)
				{
					case 7:
						// 7 and 8 both map the top-left shorter-side square of dest, 9 uses the
						// right end of dest and 10 the bottom end. Example: dest 800x600 with 9
						// covers columns 200 to 800.
						r1 = new Rect(0, 0, sizeMin, sizeMin);
						r2 = new Rect(0, 0, sizeMin, sizeMin);
						break;
					case 8:
						r1 = new Rect(0, 0, sizeMin, sizeMin);
						r2 = new Rect(0, 0, sizeMin, sizeMin);
						break;
					case 9:
						r1 = new Rect(w - sizeMin, 0, w, sizeMin);
						r2 = new Rect(0, 0, sizeMin, sizeMin);
						break;
					case 10:
						r1 = new Rect(0, h - sizeMin, sizeMin, h);
						r2 = new Rect(0, 0, sizeMin, sizeMin);
						break;
					default:
						break;
				}
				PocoNativeFilter.compositeImageRectChannel(dest, snapMask, r1.left, r1.top, r1.width(), r1.height(),
						r2.left, r2.top, r2.width(), r2.height(), PocoImageInfo.ChannelType.AllChannels, comOp, opacity);
				snapMask.recycle();
				break;
			}
			case 11://无拉伸
			{
				int mW = mask.getWidth();
				int mH = mask.getHeight();
				// Example: dest 600x800 with a 200x100 mask places it from (200, 350) to (400,
				// 450). A mask larger than dest gives negative left or top values.
				r1 = new Rect((w - mW) / 2, (h - mH) / 2, (w - mW) / 2 + mW, (h - mH) / 2 + mH);
				r2 = new Rect(0, 0, mW, mH);
				PocoNativeFilter.compositeImageRectChannel(dest, mask, r1.left, r1.top, r1.width(), r1.height(),
						r2.left, r2.top, r2.width(), r2.height(), PocoImageInfo.ChannelType.AllChannels, comOp, opacity);
				break;
			}
			case 12://拉伸到整幅
			{
				Bitmap tempMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				matrix.postScale((float) w / (float) mask.getWidth(), (float) h / (float) mask.getHeight());
				canvas = new Canvas(tempMask);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				canvas.drawBitmap(mask, matrix, paint);
				// The source and destination rectangles are both the full image, because the
				// stretched mask already matches dest's size.
				PocoNativeFilter.compositeImageRectChannel(dest, tempMask, r1.left, r1.top, r1.width(), r1.height(),
						r1.left, r1.top, r1.width(), r1.height(), PocoImageInfo.ChannelType.AllChannels, comOp, opacity);
				tempMask.recycle();
				break;
			}
			default:
				break;
		}

		return dest;
	}

	/**
	 * Requires the eyebrow x values in opposite orders on the two brows, 0 > 2 > 4 and 6 < 8 < 10;
	 * otherwise dest is returned untouched. The mask is scaled into a square as wide as the wider
	 * brow span, which must be positive and narrower than the image. Once that span check passes,
	 * the caller's maskBmp is recycled, so it must not be used afterward. Example: spans 120 and
	 * 110 give a 120x120 mask.
	 */
	public static Bitmap Eyebrow(Bitmap destBmp , Bitmap maskBmp, int[] eyebrows)
	{
		if(destBmp == null || maskBmp == null)
			return destBmp;
		if(destBmp.getConfig() != Bitmap.Config.ARGB_8888 || maskBmp.getConfig() != Bitmap.Config.ARGB_8888)
			return destBmp;
	    if(!((eyebrows[0] > eyebrows[2]) && (eyebrows[2] > eyebrows[4]) &&
	    		(eyebrows[6] < eyebrows[8]) && (eyebrows[8] < eyebrows[10])))
    		return destBmp;
	    int mRectW = Math.max(eyebrows[0] - eyebrows[4], eyebrows[10] - eyebrows[6]);
	    if( mRectW > 0 && mRectW < destBmp.getWidth() )
	    {
	    	Bitmap RemaskBmp = Bitmap.createBitmap(mRectW, mRectW, Bitmap.Config.ARGB_8888);

	    	resizeBitmap(RemaskBmp , maskBmp);
	    	maskBmp.recycle();

	    	PocoNativeFilter.Eyebrow(destBmp, RemaskBmp, eyebrows);
	    	RemaskBmp.recycle();
	    	
	    }
	    return destBmp;
	}
	
	/**
	 * Detects up to ten faces with android.media.FaceDetector on a copy whose longer side is 640.
	 * For each face it writes a circle as three relative values into reval: centre x over width,
	 * centre y over height, and radius over width. reval must hold at least 30 floats and is
	 * zeroed first, and facesize[0] receives the face count. Returns true when faces were found
	 * and every circle was computed.
	 */
	public static boolean detectMultiWindow(Bitmap destBmp, float []reval, int []facesize)
	{
		
		if(destBmp==null)
			return false;
		
		if(reval.length<30)
			return false;
		for(int i=0; i<30; i++)
		   reval[i] = 0;
		

		int metricWidth = Math.max(destBmp.getWidth(), destBmp.getHeight());
		int metricHeight = Math.min(destBmp.getWidth(), destBmp.getHeight());
		// Example: 1280x960 gives ratio 2 and a 640x480 working copy, while 320x240 gives ratio
		// 0.5 and is enlarged to 640x480.
		float ratio = ((float)metricWidth)/640.0f;
		
		Bitmap destTemp = Bitmap.createBitmap((int)((float)destBmp.getWidth() / ratio),
				(int)((float)destBmp.getHeight() / ratio), Bitmap.Config.ARGB_8888);
		resizeBitmap(destTemp, destBmp);
		
		// FaceDetector accepts only RGB_565 bitmaps, so the scaled copy is converted before
		// detection.
		Bitmap temp = destTemp.copy(Bitmap.Config.RGB_565, true);
		
		int width = destTemp.getWidth();
		int height = destTemp.getHeight();
		
		FaceDetector.Face []faces = new FaceDetector.Face[10];
		
		FaceDetector fd;
		int realfacenum = 0;
		try
		{
		    // The detector is built for the working copy's size and at most ten faces. Any
		    // exception from construction or search returns false at once.
		    fd = new FaceDetector(width, height, 10);
		    realfacenum = fd.findFaces(temp, faces);
		}catch ( Exception e) {
			return false;
		}
		
		destTemp.recycle();
		
		boolean result = false;
        if(realfacenum > 0)
        {
        	facesize[0] = realfacenum;     
        	result = true;
	        for (int i = 0; i < realfacenum && i < 10; i++)			    
	        {
	        	try{
	        		PointF eyemidP = new PointF();
				    faces[i].getMidPoint(eyemidP);
				    float eyedis = faces[i].eyesDistance();
				    // Builds a square 2.5 eye distances wide around the eye midpoint, reaching one
				    // eye distance above it, so its centre sits a quarter eye distance below the
				    // midpoint. ratio scales the coordinates back to the original image.
				    float x = eyemidP.x - eyedis*1.25f;
				    float y = eyemidP.y - eyedis*1.0f;
				    float w = eyedis*2.5f;
				    float h = eyedis*2.5f;
				    
				    float centx = ratio * (x+w/2.0f);
				    float centy = ratio * (y+h/2.0f);
				    float radius;
				    // The radius is half the scaled box diagonal, cut to 70% when the box is wider
				    // than 30% of the image's shorter side. Example: eye distance 40 and ratio 2
				    // give a 200-pixel box and radius 141.4. On a 960-pixel shorter side the limit
				    // is 288, so that radius is kept.
				    if(ratio*w > 0.3*metricHeight)
				    {
				    	radius = (float)(0.7f*Math.sqrt(ratio*w*(ratio*w) + ratio*h*(ratio*h))/2.0f);
				    }
				    else
				    {
				    	radius = (float)Math.sqrt(ratio*w*(ratio*w) + ratio*h*(ratio*h))/2.0f;
				    }
				    
				    reval[i*3 + 0] = centx/(float)destBmp.getWidth();
				    reval[i*3 + 1] = centy/(float)destBmp.getHeight();
				    reval[i*3 + 2] = radius/(float)destBmp.getWidth();
	        	}catch(Exception e)
	        	{
	        		result = false;
	        		break;
	        	}
			    
			}
        }
  
        temp.recycle();
        
        return result;
        		
	}

	/**
	 * Returns the distinct values of num in first-seen order with -1 dropped. The result has one
	 * slot fewer than the number of distinct values, so num must contain -1. Example: {0, 2, -1,
	 * -1, 2, 1} gives {0, 2, 1}.
	 */
	static int[] getDistinct(int[] num){
		List<Integer> list = new ArrayList<Integer>();
		for(int i=0; i<num.length; i++){
			if( !list.contains(num[i])){
				list.add(num[i]);
			}
		}
		
		int []result = new int[list.size()-1];
		int k = 0;
		for(int i=0; i<list.size(); i++ ){
			if(list.get(i)==-1)
				continue;
			result[k] = list.get(i);
			k++;
		}
			
		
		return result;
	}
	
	/**********大头*********/
	public static Bitmap BigHeadProcess(Bitmap destBmp, float n_CircleInfo[], int n_faceNum, int Enlargepara)
	{
		// Enlarges heads described by up to ten relative circles, given as x, y and radius over
		// width, the way detectMultiWindow writes them. Two faces join a group when their centres
		// are within 1.5 times the sum of their radii in pixels. A single circle gets a circular
		// enlargement and a group an elliptical one. n_CircleInfo must be exactly 30 long, or null
		// is returned; 0 or more than 10 faces returns the bitmap unchanged.
		if(destBmp==null)
			return null;
		if(30!=n_CircleInfo.length)
			return null;
		
		int width  = destBmp.getWidth();
		int height = destBmp.getHeight();
		
		if(n_faceNum==0 || n_faceNum>10)
			return destBmp;
		
		int []sort_length = new int[n_faceNum];
		// groups holds one row of n_faceNum+1 slots per face, all starting at -1, and sort_length
		// says how many slots of each row are used. A face joins at most n_faceNum-1 others, so
		// every row keeps at least one -1, which getDistinct needs.
		int []groups = new int[(n_faceNum+1)*n_faceNum];
		for(int j=0; j<n_faceNum; j++)
			sort_length[j] = 0;
		
		for(int i=0; i<(n_faceNum+1)*n_faceNum; i++)
			groups[i] = -1;
		
		float r_left=0.0f, r_right=0.0f, r_top=0.0f, r_bottom=0.0f;
		
		if(n_faceNum==1)
		{
			sort_length[0] = 1;
			groups[0] = 0;
		}
		else
		{
	
			for(int i=0; i<n_faceNum; i++)
			{
				groups[(n_faceNum+1)*i] = i;
				int index = 1;
				for(int j=(i+1); j<n_faceNum; j++)
				{
					// Example: two faces at x 0.3 and 0.5 on the same row, radii 0.1, in a
					// 1000-wide image are 200 pixels apart. The limit is 1.5 x 200 = 300, so face
					// 1 joins row 0.
					double diff_x = (n_CircleInfo[j*3+0] - n_CircleInfo[i*3+0])*width;
					double diff_y = (n_CircleInfo[j*3+1] - n_CircleInfo[i*3+1])*height;
					double two_R = (n_CircleInfo[j*3+2] + n_CircleInfo[i*3+2])*width; 
					double dist = Math.sqrt(diff_x*diff_x + diff_y*diff_y);
					if(dist<=two_R*1.5)  //按照1.5倍半径和的距离分组
					{
						index++;
						groups[(n_faceNum+1)*i+index-1] = j;
					}
				}
				sort_length[i] = index;
			}
			
				
			// Merges rows that share a face. For each face j, every row containing it is emptied,
			// and their members, deduplicated, are written into the first such row. Continuing the
			// example, face 1 is in rows 0 and 1, so row 0 becomes {0, 1} with length 2 and row 1
			// ends empty with length 0.
			for(int j=0; j<n_faceNum; j++) 
			{			   
			   int flag[] = new int[n_faceNum];
			   int tempsize = 0;
			   for(int i=0; i<(n_faceNum+1)*n_faceNum; i++)
			   {
				   if(groups[i]==j)
				   {
					   flag[tempsize] = i/(n_faceNum+1);
					   tempsize++;
				   }
			   }
			   
			   if(tempsize>1)  //对于不同索引相同的情况，去除-1以外的其他重复的数
			   {
				   int []tempArray = new int[(n_faceNum+1)*tempsize];
				   for(int k=0; k<tempsize; k++)
				   {
					   for(int m=0; m<(n_faceNum+1); m++)
					   {
						  tempArray[k*(n_faceNum+1)+m] = groups[flag[k]*(n_faceNum+1)+m];   
						  groups[flag[k]*(n_faceNum+1)+m] = -1;
					   }
					   sort_length[flag[k]] = 0;
				   }
				   int []arr = getDistinct(tempArray);   
				   for (int k = 0; k < arr.length; k++)  
				   {
					   groups[flag[0]*(n_faceNum+1)+k] = arr[k]; 
				   }
				   sort_length[flag[0]] = arr.length;
			   }
			    
			}
		}
		
		//对每一个圆心执行膨胀操作
		
		for(int i=0; i<n_faceNum; i++)
		{
			int circle_num = sort_length[i];
			
			// A lone circle is enlarged around its centre moved up by 0.088 radii, with 70% of its
			// radius.
			if(circle_num==1)
			{
			    int absx = (int)(n_CircleInfo[groups[(n_faceNum+1)*i]*3+0] * width + 0.5);
			    int absy = (int)(n_CircleInfo[groups[(n_faceNum+1)*i]*3+1] * height - 0.088f*n_CircleInfo[groups[(n_faceNum+1)*i]*3+2] * width + 0.5);			
				int radius = (int)(n_CircleInfo[groups[(n_faceNum+1)*i]*3+2] * width + 0.5);			   
			    PocoNativeFilter.BigHeadCircle(destBmp, absx, absy, (int)(0.7*radius), Enlargepara);
			}
			else if(circle_num > 1)
			{
	    	    // A group's centre is the mean of its member centres in pixels. The box spans the
	    	    // outermost centres plus 1.1 times the radii of those extreme circles, with radii
	    	    // always scaled by width, even vertically. The ellipse uses 80% of each side, and
	    	    // rows emptied by merging, with length 0, are skipped.
	    	    double sumx=0, sumy=0;
	    	    float minx = 1.1f, maxx=0.0f, miny=1.1f, maxy=0.0f;
			    for(int j=0; j<circle_num; j++)
			    {
			    	sumx += (int)(n_CircleInfo[groups[(n_faceNum+1)*i+j]*3] * width + 0.5);
			    	sumy += (int)(n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+1] * height + 0.5);
			    	if(minx > n_CircleInfo[groups[(n_faceNum+1)*i+j]*3])
			    	{
			    		minx = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3];
			    		r_left = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+2];   
			    	}
			    	if(maxx < n_CircleInfo[groups[(n_faceNum+1)*i+j]*3])
			    	{
			    		maxx = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3];
			    		r_right =  n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+2];
			    	}
			    	if(miny > n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+1])
			    	{
			    		miny = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+1];
			    		r_top = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+2];   
			    	}
			    	if(maxy < n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+1])
			    	{
			    		maxy = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+1];
			    		r_bottom = n_CircleInfo[groups[(n_faceNum+1)*i+j]*3+2];
			    	}
				}
			    int absx = (int)(sumx/circle_num + 0.5);
			    int absy = (int)(sumy/circle_num + 0.5);
			    int horizontalSide = (int)((maxx-minx)*width + 0.5) + (int)((r_left+r_right)*width*1.1 + 0.5);   //1.1倍的多圆半径
			    int verticalSide = (int)((maxy-miny)*height + 0.5) + (int)((r_top+r_bottom)*width*1.1 + 0.5);
			    
			    PocoNativeFilter.BigHeadEllipse(destBmp, absx, absy, (int)(0.8*horizontalSide),(int)(0.8*verticalSide), Enlargepara, 0);
			}
		}
		
		return destBmp;
		
	}

	/************crazy*********/
	
	public static Bitmap crazyBeautyFilterFile01(Bitmap destBmp, Context txt)
	{
		// Decodes the resource mask at the bitmap's size, applies the effect in place and recycles
		// the mask. Only a null bitmap is rejected; any config is passed on.
		Bitmap result;
		if( null == destBmp )
		{
			result = null;
		}
		else
		{
			Bitmap mask = decodeBmpARGB(txt, R.drawable.crazy01_mask1, destBmp.getWidth(), destBmp.getHeight());
			PocoNativeFilter.crazyBeautyFilter01(destBmp, mask);
			if(null != mask)
			{
				mask.recycle();
			}
			
			result = destBmp;
		}
		
		return result;
	}
	
	
	/**
	 * Same pattern as crazyBeautyFilterFile01 with its own mask resource.
	 */
	public static Bitmap crazyBeautyFilterFile02(Bitmap destBmp, Context txt)
	{
		Bitmap result;
		if( null == destBmp )
		{
			result = null;
		}
		else
		{
			Bitmap mask = decodeBmpARGB(txt, R.drawable.crazy02_mask1, destBmp.getWidth(), destBmp.getHeight());
			PocoNativeFilter.crazyBeautyFilter02(destBmp, mask);
			if(null != mask)
			{
				mask.recycle();
			}
			
			result = destBmp;
		}
		
		return result;
	}

	/**
	 * Applies the effect in place with no mask; only null is rejected.
	 */
	public static Bitmap crazyBeautyFilterFile03(Bitmap destBmp) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			PocoNativeFilter.crazyBeautyFilter03(destBmp);

			result = destBmp;
		}

		return result;
	}

	/**
	 * Decodes two masks, both scaled to the bitmap's size, and recycles each after use.
	 */
	public static Bitmap crazyBeautyFilterFile05(Bitmap destBmp, Context txt) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			Bitmap mask1 = decodeBmpARGB(txt, R.drawable.crazy05_mask1,
					destBmp.getWidth(), destBmp.getHeight());
			Bitmap mask2 = decodeBmpARGB(txt, R.drawable.crazy05_mask2,
					destBmp.getWidth(), destBmp.getHeight());
			PocoNativeFilter.crazyBeautyFilter05(destBmp, mask1, mask2);
			if (null != mask1) {
				mask1.recycle();
			}
			if (null != mask2) {
				mask2.recycle();
			}

			result = destBmp;
		}

		return result;
	}

	/**
	 * Applies the effect in place; only null is rejected.
	 */
	public static Bitmap crazyBeautyFilterFile06(Bitmap destBmp) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			PocoNativeFilter.crazyBeautyFilter06(destBmp);

			result = destBmp;
		}

		return result;
	}

	/**
	 * Same two-mask pattern as crazyBeautyFilterFile05 with its own resources.
	 */
	public static Bitmap crazyBeautyFilterFile07(Bitmap destBmp, Context txt) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			Bitmap mask1 = decodeBmpARGB(txt, R.drawable.crazy07_mask1,
					destBmp.getWidth(), destBmp.getHeight());
			Bitmap mask2 = decodeBmpARGB(txt, R.drawable.crazy07_mask2,
					destBmp.getWidth(), destBmp.getHeight());
			PocoNativeFilter.crazyBeautyFilter07(destBmp, mask1, mask2);
			if (null != mask1) {
				mask1.recycle();
			}
			if (null != mask2) {
				mask2.recycle();
			}

			result = destBmp;
		}

		return result;
	}

	/**
	 * Applies the effect in place; only null is rejected.
	 */
	public static Bitmap crazyBeautyFilterFile08(Bitmap destBmp) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			PocoNativeFilter.crazyBeautyFilter08(destBmp);

			result = destBmp;
		}

		return result;
	}

	public static Bitmap crazyBeautyFilterFile09(Bitmap destBmp)  {
		Bitmap result;
		if(null == destBmp)
		{
			result = null;
		}
		else
		{			
			PocoNativeFilter.crazyBeautyFilter09(destBmp);	
			
			result = destBmp;
		}
		
		return result;
	}
	
	/**
	 * Decodes one mask at the bitmap's size and recycles it after the call.
	 */
	public static Bitmap crazyBeautyFilterFile10(Bitmap destBmp, Context txt) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			Bitmap mask = decodeBmpARGB(txt, R.drawable.crazy10_mask1,
					destBmp.getWidth(), destBmp.getHeight());
			PocoNativeFilter.crazyBeautyFilter10(destBmp, mask);
			if (null != mask) {
				mask.recycle();
			}

			result = destBmp;
		}

		return result;
	}

	public static Bitmap crazyBeautyFilterFile13(Bitmap destBmp) {
		Bitmap result;
		if (null == destBmp) {
			result = null;
		} else {
			PocoNativeFilter.crazyBeautyFilter13(destBmp);
			result = destBmp;
		}

		return result;
	}

	/**
	 * Prepares two cache files in the beautify directory, crazy_beauty_file_all.img and
	 * crazy_beauty_file_pre.img. It builds face points as the style filters do and forwards
	 * isCache unchanged.
	 */
	public static Bitmap crazyBeautyDefault(Bitmap destBmp, int isCache)
	{
		if (destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "beautyCamera" +
				File.separator + "appdata" + File.separator + "beautify" +
				File.separator + "crazy_beauty_file_all.img";
		File file_all = new File(filepath);
		File file_all_parent = file_all.getParentFile();
		if (file_all_parent != null)
		{
			file_all_parent.mkdirs();
		}

		String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "beautyCamera" +
				File.separator + "appdata" + File.separator + "beautify" +
				File.separator + "crazy_beauty_file_pre.img";
		File file_pre = new File(firstSP);
		File file_pre_temp = file_pre.getParentFile();
		if (file_pre_temp != null)
		{
			file_pre_temp.mkdirs();
		}

		int []facePoint = new int[10];
		convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), facePoint, facePointRel, 10);
		int []feature = new int[86];
		if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
				&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
				&& facePoint[8] != 0 && facePoint[9] != 0)
		{
			convertRelp2Absp(destBmp.getWidth(), destBmp.getHeight(), feature, featureRel, 86);
		}
		else
		{
			for(int i = 0; i < 86; ++i)
			{
				feature[i] = 0;
			}
		}
		PocoNativeFilter.crazyBeautyDefault(destBmp, firstSP, filepath,facePoint, feature,gAutoIsOn,isCache);

		return destBmp;
	}

	/*******************
	 * 瘦身，瘦脸，美妆等滤镜统一处理模块
	 *
	 * src是美颜后进行瘦脸瘦身,美妆等处理的图片
	 * dest是美颜矩阵条程序算后的图
	 * opacity是调节滤镜调节的参数
	 */
	public static Bitmap crazyBeautyMicroAdjust(Bitmap src, Bitmap dest, int opacity, int isCache)
	{
		// Only opacities below 100 do anything; they are rescaled from 20..100 to 0..100 before
		// use. Example: 60 becomes (60-20)*100/80 = 50, 20 becomes 0, and 10 becomes -12. It
		// shares the crazy_beauty_file_pre.img path with crazyBeautyDefault.
		if(src == null || dest == null)
		{
			return null;
		}

		if(100 > opacity)
		{
			String firstSP = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "beautyCamera" +
					File.separator + "appdata" + File.separator + "beautify" +
					File.separator + "crazy_beauty_file_pre.img";
			File fir_pre = new File(firstSP);
			File fir_pre_temp = fir_pre.getParentFile();
			if (fir_pre_temp != null)
			{
				fir_pre_temp.mkdirs();
			}

			int []facePoint = new int[10];
			convertRelp2Absp(dest.getWidth(), dest.getHeight(), facePoint, facePointRel, facePoint.length);
			int []feature = new int[86];
			if(facePoint[0] != 0 && facePoint[1] != 0 && facePoint[2] != 0 && facePoint[3] != 0
					&& facePoint[4] != 0 && facePoint[5] != 0 && facePoint[6] != 0 && facePoint[7] != 0
					&& facePoint[8] != 0 && facePoint[9] != 0)
			{
				convertRelp2Absp(dest.getWidth(), dest.getHeight(), feature, featureRel, 86);
			}
			else
			{
				for(int i = 0; i < 86; ++i)
				{
					feature[i] = 0;
				}
			}

			PocoNativeFilter.crazyBeautyMicroAdjust(src, dest, (opacity - 20) * 100 / 80, firstSP, facePoint, feature, gAutoIsOn, isCache);
		}

		return dest;
	}

	/**
	 *模糊
	 * 
	 * @param destBmp
	 * @return
	 */
	public static Bitmap circleBlur(Bitmap destBmp, Context txt)
	{
		// Scales the blur mask resource into a bitmap whose width is the shorter side and height
		// the longer side, whatever destBmp's orientation. It composites it and recycles both mask
		// bitmaps. Example: a 1280x720 image gets a 720x1280 mask.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		Bitmap temp = BitmapFactory.decodeResource(txt.getResources(), R.drawable.blurmask);
		int max = Math.max(destBmp.getWidth(), destBmp.getHeight());
		int min = Math.min(destBmp.getWidth(), destBmp.getHeight());
		Bitmap mask = Bitmap.createBitmap(min, max, Bitmap.Config.ARGB_8888);
		resizeBitmap(mask, temp);
		PocoNativeFilter.circleBlurComposite(destBmp, mask);
		mask.recycle();
		temp.recycle();
		return destBmp;
	}

	/**
	 * Same mask handling as circleBlur, using the dark-corner resource.
	 */
	public static Bitmap darkCorner(Bitmap destBmp, Context txt)
	{
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		Bitmap temp = BitmapFactory.decodeResource(txt.getResources(), R.drawable.darkcon);
		int max = Math.max(destBmp.getWidth(), destBmp.getHeight());
		int min = Math.min(destBmp.getWidth(), destBmp.getHeight());
		Bitmap mask = Bitmap.createBitmap(min, max, Bitmap.Config.ARGB_8888);
		resizeBitmap(mask, temp);
		PocoNativeFilter.darkCornerComposite(destBmp, mask);
		mask.recycle();
		temp.recycle();

		return destBmp;
	}

    /*****************双重曝光************************/
	/**
	 *
	 * @param dest
	 * @param mask
	 * @param inver
	 * @param compoperator
	 * @param opacity
	 * @return
	 */
	public static Bitmap doubleExpose(Bitmap dest, Bitmap mask, int inver, int compoperator,int opacity)
	{
		// Returns dest unchanged when either bitmap is missing, opacity is 0, or the two sizes
		// differ.
		if(dest == null || mask == null || opacity == 0 || dest.getWidth() != mask.getWidth() || dest.getHeight() != mask.getHeight())
		{
			return dest;
		}
		PocoNativeFilter.compositefun(dest, mask, inver, compoperator, opacity);
		return dest;
	}
	
	public static Bitmap studio(Bitmap destBmp)
	{
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		PocoNativeFilter.studio(destBmp);
		 
			
		return destBmp;
	}
	
	
	/**
	 * Scales vivomask to dest's size when they differ. vivomask is recycled in both branches, so
	 * calling this hands the mask over for good.
	 */
	public static Bitmap Vivo(Bitmap dest, Bitmap vivomask)
	{
		if(Bitmap.Config.ARGB_8888 != dest.getConfig())
		{
			return null;
		}
		int width = dest.getWidth();
		int height = dest.getHeight();
		if(width != vivomask.getWidth() || height != vivomask.getHeight())
		{
			Bitmap shaderBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			filter.resizeBitmap(shaderBmp, vivomask);
			vivomask.recycle();
			PocoNativeFilter.Vivo(dest, shaderBmp);	
			shaderBmp.recycle();
		}else {
			PocoNativeFilter.Vivo(dest, vivomask);	
			vivomask.recycle();
		}		
		
		return dest;
		
	}
	
	/**
	 * Runs trudirect on destBmp, then composites the first mask with operation 45 and the second
	 * with operation 33, both at opacity 255 over the whole image. Each mask is scaled to the
	 * image size first when needed. Both masks are recycled here, but when a check fails earlier
	 * nothing is recycled.
	 */
	public static Bitmap trudirect(Bitmap destBmp, Bitmap tru_mask1, Bitmap tru_mask2) {
		  
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		
		if(null == tru_mask1 || Bitmap.Config.ARGB_8888 != tru_mask1.getConfig())
		{
			return null;
		}
		
		if(null == tru_mask2 || Bitmap.Config.ARGB_8888 != tru_mask2.getConfig())
		{
			return null;
		}
		
		PocoNativeFilter.trudirect(destBmp);
		int w = destBmp.getWidth();
		int h = destBmp.getHeight();
		Rect r = new Rect(0, 0, w, h);
		if(w == tru_mask1.getWidth() && h == tru_mask1.getHeight())
		{
			PocoNativeFilter.compositeImageRectChannel(destBmp, tru_mask1, r, r,
					PocoImageInfo.ChannelType.AllChannels, 45, 255);
			tru_mask1.recycle();
		}
		else
		{
			Bitmap shaderBmp = Bitmap.createBitmap(destBmp.getWidth(), destBmp.getHeight(), Bitmap.Config.ARGB_8888);
			resizeBitmap(shaderBmp, tru_mask1);
			tru_mask1.recycle();
			PocoNativeFilter.compositeImageRectChannel(destBmp, shaderBmp, r, r,
					PocoImageInfo.ChannelType.AllChannels, 45, 255);
			shaderBmp.recycle();
		}
		
		
		  
		
		if(w == tru_mask2.getWidth() && h == tru_mask2.getHeight())
		{
			PocoNativeFilter.compositeImageRectChannel(destBmp, tru_mask2, r, r,
					PocoImageInfo.ChannelType.AllChannels, 33, 255);
			tru_mask2.recycle();
		}
		else
		{
			Bitmap shaderBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			resizeBitmap(shaderBmp, tru_mask2);
			tru_mask2.recycle();
			PocoNativeFilter.compositeImageRectChannel(destBmp, shaderBmp, r, r,
					PocoImageInfo.ChannelType.AllChannels, 33, 255);
			shaderBmp.recycle();
		}
		
		return destBmp;
	}
	
	public static Bitmap vale(Bitmap destBmp)
	{
		if(Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		PocoNativeFilter.vale(destBmp);
		 
			
		return destBmp;
	}

	/**
	 * 马赛克
	 * @param destBmp
	 * @return
	 */
	public static Bitmap mosaicEffect(Bitmap destBmp)
	{
		// The cell size is a thirtieth of the shorter side, truncated. Example: 600x800 gives 20,
		// and a side under 30 pixels gives 0.
		if(destBmp == null || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}

		int minval = Math.min(destBmp.getWidth(), destBmp.getHeight());
		int cellsize = minval/30;
		PocoNativeFilter.MosaicEffect(destBmp, cellsize);

		return destBmp;
	}

	/**
	 * 轮廓塑形、腮红
	 * @param destBmp
	 * @param txt
	 * @param detpts
	 * @param feapts
	 * @return
	 */
	public static Bitmap YSLD_OvalAndBlush(Bitmap destBmp, Context txt, float []detpts, float []feapts)
	{
		// Works on a mutable copy, so destBmp is not changed. It applies littleAndroid with
		// gAutoIsOn forced to 0 and then restored, and reshapes the face with starFace_oval at
		// offset 60, which becomes 12 after its scaling. The mouth point comes from feature pair
		// 64/65. Blush is drawn on each side, then a second copy is returned and the working copy
		// and mask are recycled.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig())
		{
			return null;
		}
		
		Bitmap temp = destBmp.copy(Bitmap.Config.ARGB_8888, true);
		
		//布光美颜
		int oldVal = gAutoIsOn;
		gAutoIsOn = 0;
		littleAndroid(temp);
		gAutoIsOn = oldVal;
		
		//轮廓塑形
		float []faceorg = new float[10];
		float []featureorg = new float[86];
		for(int i=0; i<10; i++)
			faceorg[i] = detpts[i];
		for(int i=0; i<86; i++)
			featureorg[i] = feapts[i];
		faceorg[8] = featureorg[64];
		faceorg[9] = featureorg[65];
		starFace_oval(temp, faceorg, 10, 60);
		
		//腮红
		Bitmap mask = PocoOilMask.decodeBmpARGB(txt, R.drawable._ysld_blush);
		 PocoMakeUp.MakeUp blushL = new PocoMakeUp.Ad_YSLDBlush(null, null, 1, 70);
		 blushL.selfdraw(temp, new Bitmap[]{mask}, false, featureorg);
		 PocoMakeUp.MakeUp blushR = new PocoMakeUp.Ad_YSLDBlush(null, null, 1, 70);
		 blushR.selfdraw(temp, new Bitmap[]{mask}, true, featureorg);
		
		Bitmap ret = temp.copy(Bitmap.Config.ARGB_8888, true);
		if(mask != null)
			mask.recycle();
		if(temp != null)
			temp.recycle();
		return ret;
	}
	
	/**
	 * Turns six relative points into a 10-value face record and four blush points; per
	 * YSLD_OvalAndBlushFix's doc these are the two eyes and the nose, as x,y pairs. faceorg must
	 * have length 10 and featureorg length 8, otherwise nothing is written.
	 */
	public static void YSLD_fixPoints(int width, int height, float []fixPoints
			, float []faceorg, float []featureorg)
	{
		if(10 != faceorg.length || 8 != featureorg.length)
			return;
		// The mouth slot is the nose point pushed down by a tenth of the nose-to-eye-line
		// distance, capped at (height-1)/height. Example: eyes at y 0.40 and the nose at 0.50 give
		// 0.51.
		float distY = fixPoints[5] - (fixPoints[1] + fixPoints[3]) / 2.0f;
		float maxy = ((float)(height-1)) / height;
		faceorg[4] = fixPoints[0];
		faceorg[5] = fixPoints[1];
		faceorg[6] = fixPoints[2];
		faceorg[7] = fixPoints[3];
		faceorg[8] = fixPoints[4];
		faceorg[9] = fixPoints[5] + 0.1f * distY > maxy ? maxy : fixPoints[5] + 0.1f * distY;
		reFixedPosition_android(faceorg);
		
		int []tPoints = new int[6];
		convertRelp2Absp(width, height, tPoints, fixPoints, 6);
		double dist = Math.sqrt((tPoints[0]-tPoints[2])*(tPoints[0]-tPoints[2])
						+ (tPoints[1]-tPoints[3])*(tPoints[1]-tPoints[3]));
		int []tfeaorg = new int[8];
		double eyeangle = Math.atan2(Math.abs(tPoints[3] - tPoints[1]), tPoints[2] - tPoints[0]);
		// The two blush points sit 0.45 eye distances either side of the nose along the eye line,
		// with x kept inside the image. Example: eyes (300,400) and (500,400) with nose (400,500)
		// give (310,500) and (490,500).
		int offsetX = (int)(0.45 * dist * Math.cos(eyeangle));
		int offsetY = (int)(0.45 * dist * Math.sin(eyeangle));
		for(int i=0; i<4; i++)
			tfeaorg[i] = tPoints[i];
		tfeaorg[4] = tPoints[4] - offsetX < 0 ? 0 : tPoints[4] - offsetX;
		tfeaorg[6] = tPoints[4] + offsetX > width-1 ? width-1 : tPoints[4] + offsetX;
		if(tPoints[1] > tPoints[3])
		{
			tfeaorg[5] = tPoints[5] + offsetY;
			tfeaorg[7] = tPoints[5] - offsetY;
		}
		else
		{
			tfeaorg[5] = tPoints[5] - offsetY;
			tfeaorg[7] = tPoints[5] + offsetY;
		}
		convertAbsp2Relp(width, height, tfeaorg, featureorg, 8);
	}
	
	/**
	 * 轮廓塑形、腮红
	 * @param destBmp
	 * @param txt
	 * @param fixPoints 眼睛,鼻子的坐标，相对坐标
	 * @return
	 */
	public static Bitmap YSLD_OvalAndBlushFix(Bitmap destBmp, Context txt, float []fixPoints)
	{
		// Follows the same pipeline as YSLD_OvalAndBlush. The face record and blush points come
		// from six fixed relative points through YSLD_fixPoints instead of a detection. fixPoints
		// must have exactly 6 entries.
		if(null == destBmp || Bitmap.Config.ARGB_8888 != destBmp.getConfig() || 6 != fixPoints.length)
		{
			return null;
		}
		int width = destBmp.getWidth();
		int height = destBmp.getHeight();
		
		Bitmap temp = destBmp.copy(Bitmap.Config.ARGB_8888, true);
		
		//布光美颜
		int oldVal = gAutoIsOn;
		gAutoIsOn = 0;
		littleAndroid(temp);
		gAutoIsOn = oldVal;
		
		//轮廓塑形
		float []faceorg = new float[10];
		float []featureorg = new float[8];
		YSLD_fixPoints(width, height, fixPoints, faceorg, featureorg);
		starFace_oval(temp, faceorg, 10, 60);
		
		//腮红
		Bitmap mask = PocoOilMask.decodeBmpARGB(txt, R.drawable._ysld_blush);
		 PocoMakeUp.MakeUp blushL = new PocoMakeUp.Ad_YSLDBlushFix(null, null, 1, 70);
		 blushL.selfdraw(temp, new Bitmap[]{mask}, false, featureorg);
		 PocoMakeUp.MakeUp blushR = new PocoMakeUp.Ad_YSLDBlushFix(null, null, 1, 70);
		 blushR.selfdraw(temp, new Bitmap[]{mask}, true, featureorg);
		
		Bitmap ret = temp.copy(Bitmap.Config.ARGB_8888, true);
		if(mask != null)
			mask.recycle();
		if(temp != null)
			temp.recycle();
		return ret;
	}
	
	/**
	 * Allocates a width x height ARGB_8888 bitmap and fills it from the NV21 bytes; the caller
	 * owns it.
	 */
	public static Bitmap NV21data2Bitmap(byte []nv21, int width, int height)
	{
		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		PocoNativeFilter.NV21data2Bitmap(nv21, width, height, ret);
		return ret;
	}
	
	/**
	 * Fills the caller's bitmap instead of allocating one, and returns it.
	 */
	public static Bitmap NV21data2Bitmap(byte []nv21, int width, int height, Bitmap dest)
	{
		PocoNativeFilter.NV21data2Bitmap(nv21, width, height, dest);
		return dest;
	}

	/**
	 * Converts with rotation, then scales to dw x dh. For ori 1 or 3, both the intermediate size
	 * and the target size swap width and height. Example: a 640x480 frame with ori 1 gives a
	 * 480x640 intermediate, and dw 320 with dh 240 gives a 240x320 result. The intermediate bitmap
	 * is recycled, and only the scaled one is returned.
	 */
	public static Bitmap NV21data2Bitmap(byte []nv21, int width, int height, int dw, int dh, int ori)
	{
		Bitmap bmp = null;

		int tw = width, th = height;
		int dtw = dw, dth = dh;

		if(ori == 1 || ori == 3) //旋转90或270度时宽高互换
		{
			tw = height;
			th = width;
			dtw = dh;
			dth = dw;
		}
		bmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
		PocoNativeFilter.NV21data2Bitmap(nv21, width, height, bmp, ori);//ori 0 0; ori 1:90; ori 2:180; ori 3:270
		Bitmap dest = Bitmap.createBitmap(dtw, dth, Bitmap.Config.ARGB_8888);
		resizeBitmap(dest, bmp);//缩放

		bmp.recycle();

		return dest;
	}

}
