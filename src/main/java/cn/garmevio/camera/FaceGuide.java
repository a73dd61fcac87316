/*
 * Draws face-frame ImageViews over the camera preview inside a FrameLayout, one pair per detected
 * face rectangle. init_face must come first, because it supplies the Context for new views and the
 * container they are added to. Each onFaceDetection call removes the previous overlays, builds a
 * tight frame and an enlarged, lower frame for every accepted face, adds them to the container and
 * positions them with place_face_frame, which clamps each frame into the screen size reported by
 * ShareData. clear_image only hides overlays, and release drops the stored references.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

public class FaceGuide
{
	public int screen_w;
	public int screen_h;

	/**
	 * camera_w is refreshed from the container width on each detection pass and limits which face
	 * rectangles are accepted.
	 */
	public int camera_w;
	public int camera_h;

	private Context mContext;

	private FrameLayout mSurface;
	private SurfaceView mSurfaceView;

	public RelativeLayout camera_layer;//相机的top layer

	private boolean wait_for_face_shooter = false;

	public static int topoffset = 0;

	public void release() {
		mContext = null;

		mSurfaceView = null;
		camera_layer = null;
	}

	public void init_face(Context context, FrameLayout surface, SurfaceView surfaceView)
	{
		mContext = context;

		mSurface = surface;
		mSurfaceView = surfaceView;
	}

	/**
	 * Views stay attached to the container; the next onFaceDetection call removes them.
	 */
	public void clear_image() {
		if(face_fs != null) {
			for(int i = 0; i < face_fs.length; i++) {
				if(face_fs[i] != null) {
					face_fs[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Two slots per face at index i*2+n: slot n=0 holds the tight frame and n=1 the enlarged one;
	 * rejected faces leave both slots null.
	 */
	private ImageView[] face_fs;
	private int fc_type;
	public void setFaceFocusType(int type) {
		fc_type = type;
	}

	private int faceRotate;
	public void setFaceRotate(int value) {
		faceRotate = value;
	}
	/**
	 * Rotation used on the previous pass; while it is nonzero, the rotate-and-copy step still runs
	 * even after faceRotate has gone back to 0.
	 */
	private int lastRotate;
	public void onFaceDetection(Rect face) {
		Rect[] faces = new Rect[] {face};

		onFaceDetection(faces);
	}

	public void onFaceDetection(Rect[] faces) {
		//如果上次的人脸过多没删除,先清除
		if(face_fs != null) {
			for(int i = 0; i < face_fs.length; i++) {
				if(face_fs[i] != null) {
					mSurface.removeView(face_fs[i]);
				}
			}
			// Nulling the array makes clear_image do nothing until new overlays exist.
			face_fs = null;
		}

		if(faces != null && faces.length > 0) {
			camera_w = mSurface.getWidth();

			boolean need_take_pic = false;
			// Three faces, for example, give six slots.
			face_fs = new ImageView[2 * faces.length];

			for(int i = 0; i < faces.length; i++)
			{
				Rect face = faces[i];
				// Accepts a face only if its width is at most three quarters of the container
				// width and its height is positive; with a 1080 px container the width limit is
				// 810 px.
				if(face != null && face.right - face.left <= camera_w/4F*3 && face.bottom - face.top > 0) {
					int l, r, t, b;
					for(int n = 0; n < 2; n++) {
						l = face.left;
						r = face.right;
						t = face.top;
						b = face.bottom;

						face_fs[i * 2 + n] = new ImageView(mContext);
						int resid = 0;
						Bitmap f_bmp = null;

						if(fc_type == 0) {
						} else if(fc_type == 1) {
						}

						// Rotates the bitmap about its centre into a new copy and recycles the
						// source, so f_bmp always points at a live bitmap afterwards.
						if((faceRotate != 0 || lastRotate != 0) && resid != 0 && !f_bmp.isRecycled()) {
							Matrix matrix = new Matrix();
							matrix.postRotate(faceRotate, f_bmp.getWidth()/2, f_bmp.getHeight()/2);
							Bitmap faceTo = Bitmap.createBitmap(f_bmp, 0, 0, f_bmp.getWidth(), f_bmp.getHeight(), matrix, true);
							f_bmp.recycle();
							f_bmp = faceTo;
						}

						FrameLayout.LayoutParams fp;
						ImageView iv;

						if(n == 0) {
							fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

							iv = face_fs[i * 2 + n];
							if(iv == null || iv.getDrawable() == null) {
								// Views with no drawable are never added to the container, so they
								// are not shown.
								continue;
							}
							// The view must be added before place_face_frame, which casts its
							// layout params to FrameLayout.LayoutParams.
							mSurface.addView(face_fs[i*2+n], fp);

							//推算外边框
							place_face_frame(face_fs[i*2+n], new int[]{l, t, r, b}, camera_w, camera_h);
						} else {
							if(f_bmp != null && !f_bmp.isRecycled()) {
								face_fs[i*2+n].setImageBitmap(f_bmp);
							}

							fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

							iv = face_fs[i * 2 + n];
							if(iv == null || iv.getDrawable() == null) {
								continue;
							}
							mSurface.addView(face_fs[i*2+n], fp);

							//推算外边框
							int fw = r - l;
							int fh = b - t;
							//建议 x1.1
							t = (int) (t - fh*0.1f);
							b = (int) (b + fh*0.1f);
							//向下平移 %10
							t = (int) (t + fh*0.1f);
							b = (int) (b + fh*0.1f);
							// Net effect for a face at l=100, t=200, r=300, b=400: the top returns
							// to 200, the bottom moves to 440, the left to 80 and the right to
							// 320, giving a 240×240 frame.
							l = (int) (l - fw*0.1f);
							r = (int) (r + fw*0.1f);

							place_face_frame(face_fs[i * 2 + n], new int[]{l, t, r, b}, camera_w, camera_h);
						}
					}
				}
			}

			// Remembered so the next pass can tell whether a rotation was active.
			lastRotate = faceRotate;
			if(need_take_pic && !wait_for_face_shooter) {
				wait_for_face_shooter = true;
			}
		}
	}
	/**
	 * Places the frame from its left-top-right-bottom values: left and top are first raised to 0,
	 * then pulled back so that the right and bottom edges fit the screen. For a 1080 px wide
	 * screen with l=950 and width 240, x1 becomes 840. A frame wider than the screen ends with a
	 * negative x1, because the second clamp comes last.
	 */
	public static void place_face_frame(ImageView iv, int[] ltrb, int cj_w, int cj_h) {
		int l, r, t, b;
		l = ltrb[0];
		t = ltrb[1];
		r = ltrb[2];
		b = ltrb[3];

		int c_w = r - l;
		int c_h = b - t;

		int x1 = l;
		int y1 = t;

		if(x1 < 0) x1 = 0;
		if(y1 < 0) y1 = 0;

		if(ShareData.getScreenW() < x1 + c_w) {
			x1 = ShareData.getScreenW() - c_w;
		}
		if(ShareData.getScreenH() < y1 + c_h) {
			y1 = ShareData.getScreenH() - c_h;
		}

		// Works only for a view that already sits in a FrameLayout; otherwise the cast or the
		// field writes fail.
		FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) iv.getLayoutParams();
		fp.leftMargin = x1;
		fp.topMargin = y1;
		fp.width = c_w;
		fp.height = c_h;
		iv.setLayoutParams(fp);
	}
}
