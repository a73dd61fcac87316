package cn.garmevio.gldraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.dynamicSticker.EndFilter;
import cn.garmevio.dynamicSticker.Sticker3dFilter;
import cn.garmevio.glfilter.AbstractFilter;
import cn.garmevio.glfilter.CamelliaFilter;
import cn.garmevio.glfilter.CameraFilter;
import cn.garmevio.glfilter.CloverFilter;
import cn.garmevio.glfilter.DandelionFilter;
import cn.garmevio.glfilter.DefaultFilter;
import cn.garmevio.glfilter.JasmineFilter;
import cn.garmevio.glfilter.LavenderFilter;
import cn.garmevio.glfilter.LilacFilter;
import cn.garmevio.glfilter.PeachFilter;
import cn.garmevio.glfilter.RosaFilter;
import cn.garmevio.glfilter.SunflowerFilter;
import cn.garmevio.glfilter.TulipFilter;
import cn.garmevio.pgles.PGLFramebuffer;
import cn.garmevio.pgles.PGLRotation;
import cn.garmevio.pgles.PGLTextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * This class essentially represents a viewport-sized sprite that will be rendered with
 * a texture, usually from an external source like the camera or video decoder.
 */
public class FullFrameRect
{
	private static final String TAG = FullFrameRect.class.getName();


	// 不使用滤镜
	private static final boolean useColorFilter = false;

	private final Drawable2d mRectDrawable = new Drawable2d();
	private float[] mMvpMatrix = new float[16];
	private AbstractFilter mShapeFilter;
	private AbstractFilter mStickerFilter;
	private EndFilter mEndFilter;
	private FloatBuffer mGLTextureFlipBuffer;

	private final int VIDEO_WIDTH = 480;
	private final int VIDEO_HEIGHT = 640;

	// 美颜滤镜
	private DefaultFilter mColorFilter;
	// 相机画面
	private CameraFilter mCameraFilter;
	private Context mContext;
	// 滤镜集合
	private ArrayList<AbstractFilter> mAllFilterCache;
	private int mWidth;
	private int mHeight;
	private int mCurrentColorFilterId = -1;
	private int mNewColorFilterId = -1;
	private DefaultFilter mNewColorFilter;
	private PGLFramebuffer[] mFramebufferArr = new PGLFramebuffer[6];
	private boolean mIsEnding;
	private int mEndingFrameCount;
	private boolean mIsRecord;

	/**
	 * Prepares drawing: creates the camera, 3D sticker and ending filters.
	 */
	public FullFrameRect(Context context) {
		mContext = context;
		// 将所有的滤镜放入内存中
		mAllFilterCache = new ArrayList<>();
		// 没有滤镜
		mCameraFilter = new CameraFilter(context);
		// Broadcast calls (view size, draw type, reset, next texture, release) reach only the
		// filters in this cache. The colour filter is never added, so changeColorFilter sizes it
		// and release frees it directly.
		mAllFilterCache.add(mCameraFilter);
		// 3d贴纸
		mStickerFilter = new Sticker3dFilter(context);
		mAllFilterCache.add(mStickerFilter);
		// 片尾滤镜
		mEndFilter = new EndFilter(context);
		mAllFilterCache.add(mEndFilter);
		Matrix.setIdentityM(mMvpMatrix,0);
	}

	/**
	 * Creates a texture that can be attached to this object.
	 */
	public int createTexture() {
		return GlUtil.createTexture(getTextureTarget());
	}

	/**
	 * Creates a texture that can be attached to this object, initialized with a Bitmap.
	 */
	public int createTexture(Bitmap bmp) {
		return GlUtil.createTexture(getTextureTarget(), bmp);
	}

	private int getTextureTarget() {
		// External OES target, so textures made here must be sampled with samplerExternalOES.
		return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	}

	public void scaleMVPMatrix(float scaleX,float scaleY){
		// Resets before scaling, so repeated calls do not compound; z scale stays 1.
		Matrix.setIdentityM(mMvpMatrix,0);
		Matrix.scaleM(mMvpMatrix,0,scaleX,scaleY,1);
	}

	public void setMVPMatrix(float[] mvpMatrix) {
		// Keeps the caller's array by reference; a later scaleMVPMatrix writes into that same
		// array.
		mMvpMatrix = mvpMatrix;
	}

	public void setViewSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		// Even slots are sized to the view and odd slots to VIDEO_WIDTH x VIDEO_HEIGHT (480x640).
		// Preview draws use the even slot and recording uses the odd slot of each pair: 0/1 for
		// camera output, 2/3 for colour-filter output, 4/5 for sticker output. All six are
		// recreated on every call, the old ones destroyed.
		for (int i = 0; mFramebufferArr != null && i < mFramebufferArr.length; i++) {
			if (mFramebufferArr[i] != null) {
				mFramebufferArr[i].destroy();
			}
			if(i % 2 == 0){
				mFramebufferArr[i] = new PGLFramebuffer(width, height);
			} else {
				mFramebufferArr[i] = new PGLFramebuffer(VIDEO_WIDTH, VIDEO_HEIGHT);
			}
		}
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.setViewSize(width, height);
			}
		}
	}

	public void setDrawType(boolean isRecord) {
		mIsRecord = isRecord;
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.setDrawType(isRecord);
			}
		}
	}

	public void resetFilterData() {
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.resetFilterData();
			}
		}
	}

	public void setPreviewDegree(int degree,boolean frontCamera) {
		int rotate = 0;
		boolean flipHorizontal = true;
		boolean flipVertical = true;
		if (frontCamera) {
			// Front camera example: degree 90 gives (360 - 90 + 360) % 360 = 270. Back camera
			// example: degree 90 gives (180 + 90) % 360 = 270. Only 0, 90, 180 and 270 pick a
			// table; any other result leaves textureCoords null and allocateDirect below throws.
			rotate = (360 - degree + 360) % 360;
			flipVertical = false;
		} else {
			rotate = (180 + degree) % 360;
		}
		float[] textureCoords = null;
		if (rotate == 0) {
			textureCoords = PGLTextureRotationUtil
					.getRotation(PGLRotation.NORMAL, flipHorizontal, flipVertical);
		} else if (rotate == 90) {
			textureCoords = PGLTextureRotationUtil
					.getRotation(PGLRotation.ROTATION_90, flipHorizontal, flipVertical);
		} else if (rotate == 180) {
			textureCoords = PGLTextureRotationUtil
					.getRotation(PGLRotation.ROTATION_180, flipHorizontal, flipVertical);
		} else if (rotate == 270) {
			textureCoords = PGLTextureRotationUtil
					.getRotation(PGLRotation.ROTATION_270, flipHorizontal, flipVertical);
		}
		// 4 bytes per float, in native byte order as GL expects for client-side arrays.
		mGLTextureFlipBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		mGLTextureFlipBuffer.put(textureCoords).position(0);
	}

	/**
	 * 切换滤镜
	 * @param filterType 0-10 美颜滤镜
	 */
	public void changeColorFilter(int filterType) {
		// Values outside 0..10 and the id already current are ignored. The new filter is only
		// staged in mNewColorFilter and is not drawn until it becomes mColorFilter.
		if(filterType < 0 || filterType > 10 || filterType == mCurrentColorFilterId){
			return;
		}
		// A filter staged earlier and not drawn yet is replaced: its program goes.
		if (mNewColorFilter != null) {
			mNewColorFilter.releaseProgram();
		}
		mNewColorFilter = getFilterByType(filterType);
		if (mNewColorFilter != null) {
			// Uses the last size from setViewSize; 0x0 if that has not been called yet.
			mNewColorFilter.setViewSize(mWidth, mHeight);
			mNewColorFilterId = filterType;
		}
	}

	public void setDrawEnding(boolean isEnding) {
		mIsEnding = isEnding;
	}

	public void setEndingFrameCount(int frameCount){
		mEndingFrameCount = frameCount;
	}

	public void drawFrame(int textureId, float[] texMatrix) {
		// The staged colour filter becomes the one drawn, from this frame on; the one it replaces
		// is released.
		if (mNewColorFilter != null) {
			if (mColorFilter != null) {
				mColorFilter.releaseProgram();
			}
			mColorFilter = mNewColorFilter;
			mCurrentColorFilterId = mNewColorFilterId;
			mNewColorFilter = null;
		}
		onDraw(mMvpMatrix, mRectDrawable.getVertexArray(), 0,
				mRectDrawable.getVertexCount(), mRectDrawable.getCoordsPerVertex(),
				mRectDrawable.getVertexStride(), texMatrix, mRectDrawable.getTexCoordArray(),
				textureId, mRectDrawable.getTexCoordStride()
		);
	}


	/**
	 * Draws a viewport-filling rect, texturing it with the specified texture object.
	 */
	private void onDraw(
			float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
			int vertexCount, int coordsPerVertex, int vertexStride,
			float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride
	) {
		// isNeedUnBind also means "the previous stage drew into an FBO". A later stage reads that
		// FBO's texture only when this flag is set, so the colour stage runs only if the camera
		// stage rendered off-screen, and the shape stage only if the colour stage did.
		if (!mIsEnding) {
			boolean isNeedUnBind = false;
			// 相机
			if (mCameraFilter != null) {
				// 如果存在美颜滤镜
				if ((mColorFilter != null) && (mFramebufferArr[0] != null)
						&& (mFramebufferArr[1] != null)) {
					//FBO操作
					if(mIsRecord){
						mFramebufferArr[1].bind(true);
					} else {
						mFramebufferArr[0].bind(true);
					}
					isNeedUnBind = true;
				}
				mCameraFilter.onDraw(
						mvpMatrix, vertexBuffer, firstVertex,
						vertexCount, coordsPerVertex, vertexStride,
						texMatrix, texBuffer, textureId, texStride
				);
				if (isNeedUnBind) {
					// FBO解绑
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}
			// 美颜滤镜
			if (mColorFilter != null && isNeedUnBind) {
				isNeedUnBind = false;
				FloatBuffer textureBuffer = texBuffer;
				if (mGLTextureFlipBuffer != null) {
					textureBuffer = mGLTextureFlipBuffer;
				}
				int cameraTextureId;
				if(mIsRecord){
					cameraTextureId = mFramebufferArr[1].get_textureid();
				} else {
					cameraTextureId = mFramebufferArr[0].get_textureid();
				}
				if ((mShapeFilter != null) && (mFramebufferArr[2] != null)
				    && (mFramebufferArr[3] != null)) {
					//FBO操作
					if(mIsRecord){
						mFramebufferArr[3].bind(true);
					} else {
						mFramebufferArr[2].bind(true);
					}
					isNeedUnBind = true;
				}
				mColorFilter.onDraw(
						mvpMatrix, vertexBuffer, firstVertex, vertexCount,
						coordsPerVertex, vertexStride, texMatrix,
						textureBuffer, cameraTextureId, texStride
				);
				if (isNeedUnBind) {
					// FBO解绑
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
			}
			// 形变
			if (mShapeFilter != null && isNeedUnBind) {
				isNeedUnBind = false;
				FloatBuffer textureBuffer = texBuffer;
				if (mGLTextureFlipBuffer != null) {
					textureBuffer = mGLTextureFlipBuffer;
				}
				int inputTextureId;
				if(mIsRecord){
					inputTextureId = mFramebufferArr[3].get_textureid();
				} else {
					inputTextureId = mFramebufferArr[2].get_textureid();
				}
				mShapeFilter.onDraw(
						mvpMatrix, vertexBuffer, firstVertex, vertexCount,
						coordsPerVertex, vertexStride, texMatrix,
						textureBuffer, inputTextureId, texStride
				);
			}
			// 3d贴纸
			if (mStickerFilter != null) {
				GLES20.glDepthMask(false);
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
				// Colour uses premultiplied-alpha "over" blending and alpha is summed. Depth
				// writes are off, so overlays do not occlude each other; both settings are
				// restored after the draw.
				GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
						GLES20.GL_ONE, GLES20.GL_ONE);
				if ((mShapeFilter != null) && (mFramebufferArr[4] != null)
						&& (mFramebufferArr[5] != null)) {
					//FBO操作
					if(mIsRecord){
						mFramebufferArr[5].bind(true);
					} else {
						mFramebufferArr[4].bind(true);
					}
					isNeedUnBind = true;
				}
				// This is given the original textureId and texBuffer, not a previous stage's FBO
				// texture.
				mStickerFilter.onDraw(
						mvpMatrix, vertexBuffer, firstVertex, vertexCount,
						coordsPerVertex, vertexStride, texMatrix,
						texBuffer, textureId, texStride
				);
				if (isNeedUnBind) {
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				}
				GLES20.glDisable(GLES20.GL_BLEND);
				GLES20.glDepthMask(true);
			}
			// 形变
			if(mShapeFilter != null && isNeedUnBind){
				FloatBuffer textureBuffer = texBuffer;
				if (mGLTextureFlipBuffer != null) {
					textureBuffer = mGLTextureFlipBuffer;
				}
				int inputTextureId;
				if(mIsRecord){
					inputTextureId = mFramebufferArr[5].get_textureid();
				} else {
					inputTextureId = mFramebufferArr[4].get_textureid();
				}
				mShapeFilter.onDraw(
						mvpMatrix, vertexBuffer, firstVertex, vertexCount,
						coordsPerVertex, vertexStride, texMatrix,
						textureBuffer, inputTextureId, texStride
				);
			}
		} else {
			// 片尾
			if(mIsRecord){
				GLES20.glDepthMask(false);
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
				GLES20.glBlendEquation( GLES20.GL_FUNC_ADD );
				GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
						GLES20.GL_ONE, GLES20.GL_ONE);
				if(mEndFilter != null){
					// The frame count is pushed to the filter on every draw, so
					// setEndingFrameCount takes effect from the next frame.
					mEndFilter.setEndingFrameCount(mEndingFrameCount);
					mEndFilter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount,
							coordsPerVertex, vertexStride, texMatrix, texBuffer,textureId,texStride);
				}
				GLES20.glDisable(GLES20.GL_BLEND);
				GLES20.glDepthMask(true);
			}
		}
	}

	public void loadNextTexture(boolean newImg) {
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				filter.loadNextTexture(newImg);
			}
		}
	}

	/**
	 * Releases resources.
	 * <p>
	 * This must be called with the appropriate EGL context current (i.e. the one that was
	 * current when the constructor was called).  If we're about to destroy the EGL context,
	 * there's no value in having the caller make it current just to do this cleanup, so you
	 * can pass a flag that will tell this function to skip any EGL-context-specific cleanup.
	 */
	public void release(boolean doEglCleanup) {
		for (int i = 0; mAllFilterCache != null && i < mAllFilterCache.size(); i++) {
			AbstractFilter filter = mAllFilterCache.get(i);
			if (filter != null) {
				if (doEglCleanup) {
					filter.releaseProgram();
				}
			}
		}
		if (doEglCleanup && mColorFilter != null) {
			mColorFilter.releaseProgram();
		}
		if (doEglCleanup && mNewColorFilter != null) {
			mNewColorFilter.releaseProgram();
		}
		// Framebuffers are destroyed even when doEglCleanup is false; only the filter programs
		// depend on the flag.
		for (int i = 0; mFramebufferArr != null && i < mFramebufferArr.length; i++) {
			PGLFramebuffer framebuffer = mFramebufferArr[i];
			if (framebuffer != null) {
				framebuffer.destroy();
			}
		}
	}

	private DefaultFilter getFilterByType(int filterType){
		DefaultFilter filter;
		switch (filterType) {
			case 1: {
				filter = new JasmineFilter(mContext);
				break;
			}
			case 2: {
				filter = new CamelliaFilter(mContext);
				break;
			}
			case 3: {
				filter = new RosaFilter(mContext);
				break;
			}
			case 4: {
				filter = new LavenderFilter(mContext);
				break;
			}
			case 5:{
				filter = new SunflowerFilter(mContext);
				break;
			}
			case 6: {
				filter = new CloverFilter(mContext);
				break;
			}
			case 7: {
				filter = new PeachFilter(mContext);
				break;
			}
			case 8: {
				filter = new DandelionFilter(mContext);
				break;
			}
			case 9: {
				filter = new LilacFilter(mContext);
				break;
			}
			case 10: {
				filter = new TulipFilter(mContext);
				break;
			}
			// 0 and any unlisted value fall back to DefaultFilter.
			case 0:
			default:{
				filter = new DefaultFilter(mContext);
			}
		}
		return filter;
	}

}
