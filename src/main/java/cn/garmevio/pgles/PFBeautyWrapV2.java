/*
 * Renders the camera preview through a chain of filters and three offscreen render targets. A
 * default pass writes the camera texture to target 0, and the beauty pass, or a second default
 * pass, writes target 1. When the extra pass is on, a colour filter for the chosen type writes
 * target 2, and a final pass draws the last filled target to the screen at full view size.
 * Offscreen passes run at a reduced scale unless the hardware string contains "msm". Colour
 * filters are built on first use and cached by type, and texture-coordinate buffers are rebuilt
 * from the rotation and orientation mode. In passthrough mode the chain is skipped and only the
 * blend filter may draw.
 */
package cn.garmevio.pgles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import cn.garmevio.camera.CameraFilterListener;
import cn.garmevio.facechat.R;
import cn.garmevio.image.BitmapHolder;
import cn.garmevio.utils.HardwareInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PFBeautyWrapV2 extends PFFilter implements CameraFilterListener {

	/**
	 * Fixed quad from TexCoordUtils.VERTICES; draw uses this field rather than its parameter of
	 * the same name.
	 */
	protected final FloatBuffer vertexBuffer;
	/**
	 * Fixed ROTATION_270 mapping, chosen by draw when orientationMode is 1.
	 */
	protected FloatBuffer mirrorTexCoordBuffer;
	/**
	 * Rebuilt by setOrientationMode from the current rotation and orientation mode.
	 */
	protected FloatBuffer texCoordBuffer;

	/**
	 * Unrotated coordinates used by the colour pass (Normal) and by the final pass when beauty is
	 * off (Alt).
	 */
	protected FloatBuffer texCoordBufferNormal;
	protected FloatBuffer texCoordBufferAlt;

	/**
	 * computeTexCoords handles mode 0 and mode 1 differently; draw also uses mode 1 to pick the
	 * mirror coordinates.
	 */
	private int orientationMode = 0;
	private int rotation;
	/**
	 * Default view size, used until setSize is first called.
	 */
	private int viewWidth = 1080;
	private int viewHeight = 1440;
	/**
	 * Offscreen targets are sized to the view size times this factor, which updateScale sets.
	 */
	private float scaleFactor = 1.0f;

	private boolean rotationLocked;
	/**
	 * The only angle setRotation accepts while rotationLocked is set.
	 */
	private int lockedRotation;

	private PFFilter defaultFilter;
	private PFBeauty beautyFilter;
	private PFFilter finalFilter;
	private PFRGBBlendFilter blendFilter;
	/**
	 * Colour filters keyed by filter type 1 to 10, created by getColorFilter.
	 */
	private HashMap<Integer, PFFilter> colorFilters;

	/**
	 * Holds three targets: 0 for the default pass, 1 for the beauty pass and 2 for the colour
	 * pass.
	 */
	private RenderTarget[] renderTargets;

	private boolean beautyEnabled = true;
	private boolean passthrough;
	private boolean extraPassEnabled;
	private boolean blendEnabled;
	/**
	 * Chosen colour filter type; draw clamps negative values to 0, which means no colour filter.
	 */
	private int filterType;

	private int isMsmDevice = 0;
	private Context context;

	/**
	 * Only builds the filter objects and buffers. initFilters initialises the filters, and setSize
	 * allocates the render targets.
	 */
	public PFBeautyWrapV2(Context context) {
		super(context);
		this.context = context;

		passthrough = false;
		defaultFilter = new PFFilter(context, "default.vsh", "cameradefault.fsh");
		beautyFilter = new PFBeauty(context);
		finalFilter = new PFFilter(context);
		blendFilter = new PFRGBBlendFilter(context);

		vertexBuffer = ByteBuffer.allocateDirect(TexCoordUtils.VERTICES.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		vertexBuffer.put(TexCoordUtils.VERTICES).position(0);

		HardwareInfo info = new HardwareInfo();
		info.load();
		// Sets the flag that updateScale reads to decide whether offscreen targets are scaled
		// down.
		if (info.getHardware().indexOf("msm") != -1) {
			isMsmDevice = 1;
		} else {
			isMsmDevice = 0;
		}

		// Builds the texture-coordinate buffers for mode 0 and rotation 0 so that draw has them
		// before any rotation is set.
		setOrientationMode(orientationMode);
	}

	/**
	 * Returns the cached filter for the type if it is initialised; otherwise it builds,
	 * initialises and sizes a new one, loads its mask textures (one for types 2, 6 and 7, two for
	 * types 4 and 5) and caches it. Any other type, including 0, returns null, which skips the
	 * colour pass.
	 */
	private PFFilter getColorFilter(int width, int height, Integer filterType) {
		if (colorFilters == null) {
			colorFilters = new HashMap<Integer, PFFilter>();
		}

		PFFilter pfFilter = null;
		if (colorFilters.containsKey(filterType)) {
			pfFilter = colorFilters.get(filterType);
		}

		if (pfFilter == null || (!pfFilter.isInitialized())) {
			switch (filterType) {
				case 1: {
					PFColorFilterJasmine jasmine = new PFColorFilterJasmine(context);
					if (!jasmine.isInitialized()) {
						jasmine.init();
						jasmine.setSize(width, height);
						pfFilter = jasmine;
					}
					break;
				}
				case 2: {
					PFColorFilterCmillia cmillia = new PFColorFilterCmillia(context);
					if (!cmillia.isInitialized()) {
						cmillia.init();
						cmillia.setSize(width, height);

						cmillia.setMaskTexture(loadMaskTexture(context, R.drawable.crazy01_mask1));
						pfFilter = cmillia;
					}
					break;
				}
				case 3: {
					PFColorFilterRosa rosa = new PFColorFilterRosa(context);
					if (!rosa.isInitialized()) {
						rosa.init();
						rosa.setSize(width, height);
						pfFilter = rosa;
					}
					break;
				}
				case 4: {
					PFColorFilterLavender lavender = new PFColorFilterLavender(context);
					if (!lavender.isInitialized()) {
						lavender.init();
						lavender.setSize(width, height);

						lavender.setMaskTexture(loadMaskTexture(context, R.drawable.crazy05_mask1));
						lavender.setSecondMaskTexture(loadMaskTexture(context, R.drawable.crazy05_mask2));
						pfFilter = lavender;
					}
					break;
				}
				case 5: {
					PFColorFilterSunflower sunflower = new PFColorFilterSunflower(context);
					if (!sunflower.isInitialized()) {
						sunflower.init();
						sunflower.setSize(width, height);

						sunflower.setMaskTexture(loadMaskTexture(context, R.drawable.crazy07_mask1));
						sunflower.setSecondMaskTexture(loadMaskTexture(context, R.drawable.crazy07_mask2));
						pfFilter = sunflower;
					}
					break;
				}
				case 6: {
					PFColorFilterClover clover = new PFColorFilterClover(context);
					if (!clover.isInitialized()) {
						clover.init();
						clover.setSize(width, height);

						clover.setMaskTexture(loadMaskTexture(context, R.drawable.crazy10_mask1));
						pfFilter = clover;
					}
					break;
				}
				case 7: {
					PFColorFilterPeach peach = new PFColorFilterPeach(context);
					if (!peach.isInitialized()) {
						peach.init();
						peach.setSize(width, height);

						peach.setMaskTexture(loadMaskTexture(context, R.drawable.crazy02_mask1));
						pfFilter = peach;
					}
					break;
				}
				case 8: {
					PFColorFilterDandelion dandelion = new PFColorFilterDandelion(context);
					if (!dandelion.isInitialized()) {
						dandelion.init();
						dandelion.setSize(width, height);
						pfFilter = dandelion;
					}
					break;
				}
				case 9: {
					PFColorFilterLilac lilac = new PFColorFilterLilac(context);
					if (!lilac.isInitialized()) {
						lilac.init();
						lilac.setSize(width, height);
						pfFilter = lilac;
					}
					break;
				}
				case 10: {
					PFColorFilterTulip tulip = new PFColorFilterTulip(context);
					if (!tulip.isInitialized()) {
						tulip.init();
						tulip.setSize(width, height);
						pfFilter = tulip;
					}
					break;
				}
			}


			// Only non-null results are cached, so an unknown type stays absent and is looked up
			// again on each call.
			if (pfFilter != null) {
				colorFilters.put(filterType, pfFilter);
			}
		}

		return pfFilter;
	}

	/**
	 * Releases any previous targets, then allocates three at the scaled size. For a 1080x1440 view
	 * on a non-msm device the scale is 0.7, giving 756x1008 targets; the beauty filter is given
	 * the same size.
	 */
	private void allocateRenderTargets() {
		if (renderTargets != null) {
			for (int i = 0; i < renderTargets.length; ++i) {
				renderTargets[i].release();
			}
		}

		renderTargets = new RenderTarget[3];
		for (int i = 0; i < renderTargets.length; ++i) {
			renderTargets[i] = new RenderTarget((int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor));
		}
		if (beautyFilter != null) {
			beautyFilter.setRenderSize((int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor));

		}
	}

	/**
	 * Decodes the drawable and uploads it through BitmapTexture, returning its GL texture id.
	 */
	public int loadMaskTexture(Context context, int resourceId) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
		BitmapTexture texture = new BitmapTexture();
		texture.setBitmap(bmp, true);
		return texture.getTextureId();
	}

	@Override
	public void setBeautyParams(float first, float second) {
		if (first == 0 && second == 0) {
			beautyEnabled = false;
		} else {
			if (beautyFilter != null) {
				beautyEnabled = true;

			}
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Computed before the fields are overwritten; updateScale then runs before
		// allocateRenderTargets so the new targets use the new scale.
		boolean resized = width != viewWidth || height != viewHeight;
		this.viewWidth = width;
		this.viewHeight = height;
		updateScale();
		if (defaultFilter != null) {
			defaultFilter.setSize(width, height);
		}

		if (beautyFilter != null) {
			beautyFilter.setSize(width, height);

		}

		// Targets are allocated on the first call and again for a new size; cached colour filters
		// take the new size too.
		if (renderTargets == null || resized) {
			allocateRenderTargets();
		}
		if (resized && colorFilters != null) {
			for (PFFilter f : colorFilters.values()) {
				f.setSize(width, height);
			}
		}
	}

	@Override
	public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
		// Passthrough draws nothing unless blending is on, and then only with a black blend colour
		// at alpha 1.
		if (passthrough) {
			if (blendEnabled) {
				blendFilter.setBlendColor(new float[]{0.0f, 0.0f, 0.0f});
				blendFilter.setBlendAlpha(1.0f);
				if (orientationMode == 1) {
					blendFilter.draw(texture, this.vertexBuffer, mirrorTexCoordBuffer);
				} else {
					blendFilter.draw(texture, this.vertexBuffer, this.texCoordBuffer);
				}
			}
			return;
		}

		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// Offscreen passes use the scaled target size; the final pass resets the viewport to the
		// full view.
		GLES20.glViewport(0, 0, (int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor));

		if (beautyEnabled || extraPassEnabled) {
			if (renderTargets != null && renderTargets.length > 0) {
				renderTargets[0].bind(true);
			}

			if (beautyEnabled) {
				// With beauty on, the first pass uses the rotated coordinates; without it, mode 1
				// takes the mirror mapping.
				defaultFilter.draw(texture, this.vertexBuffer, this.texCoordBuffer);
			} else {
				if (orientationMode == 1) {
					defaultFilter.draw(texture, this.vertexBuffer, mirrorTexCoordBuffer);
				} else {
					defaultFilter.draw(texture, this.vertexBuffer, this.texCoordBuffer);
				}
			}

			// Returns to the default framebuffer before the next target is bound.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			if (renderTargets != null && renderTargets.length > 1) {
				renderTargets[1].bind(true);
				if (beautyEnabled) {
					beautyFilter.draw(renderTargets[0].getTextureId(), this.vertexBuffer, this.texCoordBuffer);
				} else {
					if (orientationMode == 1) {
						defaultFilter.draw(renderTargets[0].getTextureId(), this.vertexBuffer, mirrorTexCoordBuffer);
					} else {
						defaultFilter.draw(renderTargets[0].getTextureId(), this.vertexBuffer, this.texCoordBuffer);
					}
				}

				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				// Index of the target that holds the latest result: 1 after the beauty pass, 2
				// after a colour pass.
				int finalInput = 1;
				//色彩滤镜
				if (filterType < 0) {
					filterType = 0;
				}

				// filterType keeps the chosen type; with the extra pass off no filter is drawn.
				int colorType = filterType;
				if (extraPassEnabled && colorType > 0) {
					renderTargets[2].bind(true);
				} else {
					colorType = 0;
				}

				// A colorType of 0 yields null here, so the colour pass is skipped and finalInput
				// stays 1.
				PFFilter colorFilter = getColorFilter(viewWidth, viewHeight, colorType);

				if (colorFilter != null) {
					// Earlier passes have already applied orientation, so this pass samples with
					// unrotated coordinates.
					colorFilter.draw(renderTargets[1].getTextureId(), this.vertexBuffer, this.texCoordBufferNormal);
					GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
					finalInput = 2;
				}

				//final pass
				GLES20.glViewport(0, 0, viewWidth, viewHeight);
				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				if (renderTargets != null && renderTargets.length > 1) {
					// Draws to the default framebuffer. Beauty on keeps the rotated coordinates;
					// beauty off uses the unrotated Alt buffer.
					finalFilter.draw(renderTargets[finalInput].getTextureId(), this.vertexBuffer, beautyEnabled ? this.texCoordBuffer : this.texCoordBufferAlt);
				}
			}
		} else {
			// Neither beauty nor the extra pass is on, so a single default pass draws straight to
			// the screen at full size.
			GLES20.glViewport(0, 0, viewWidth, viewHeight);
			if (orientationMode == 1) {
				defaultFilter.draw(texture, this.vertexBuffer, mirrorTexCoordBuffer);
			} else {
				defaultFilter.draw(texture, this.vertexBuffer, this.texCoordBuffer);
			}
		}
	}

	@Override
	public void setExtraPassEnabled(boolean extraPassEnabled) {
		this.extraPassEnabled = extraPassEnabled;
	}

	@Override
	public void setParams(Object... args) {
		if (args == null || args.length <= 0) {
			return;
		}

		// Throws ClassCastException if the first argument is not a BitmapHolder.
		BitmapHolder bh = (BitmapHolder) args[0];
	}

	@Override
	public float[] getTexCoords(int rotation) {
		int r = rotation % 360;
		if (r == 0)
			return TexCoordUtils.TEXTURE_ROTATION_0;
		else if (r == 90)
			return TexCoordUtils.TEXTURE_ROTATION_90;
		else if (r == 180)
			return TexCoordUtils.TEXTURE_ROTATION_180;
		else if (r == 270)
			return TexCoordUtils.TEXTURE_ROTATION_270;

		return null;
	}

	@Override
	public void release() {

		if (renderTargets != null) {
			for (int i = 0; i < renderTargets.length; ++i) {
				if (renderTargets[i] != null) {
					renderTargets[i].release();
				}
			}
			renderTargets = null;
		}

		if (defaultFilter != null) {
			defaultFilter.destroy();
		}

		if (beautyFilter != null) {
			beautyFilter.destroy();
		}

		if (finalFilter != null) {
			finalFilter.destroy();
		}

		if (blendFilter != null) {
			blendFilter.destroy();

		}

		if (colorFilters != null) {
			Iterator<Map.Entry<Integer, PFFilter>> iter = colorFilters.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, PFFilter> item = iter.next();
				if (item != null) {
					PFFilter f = item.getValue();
					if (f != null) {
						f.destroy();
					}
				}
			}
		}

		super.release();
	}

	@Override
	public void setFilterType(int type) {
		filterType = type;
	}

	@Override
	public void setBlendEnabled(boolean enabled) {
		blendEnabled = enabled;
	}

	@Override
	public float[] getVertices() {
		return TexCoordUtils.VERTICES;
	}

	/**
	 * Mode 0 adds 180 and sets twist: 90 becomes 270. Mode 1 negates the angle: 90 becomes
	 * (360-90+360)%360 = 270. Other modes keep the angle, and any result that is not a multiple of
	 * 90 falls back to NORMAL.
	 */
	public float[] computeTexCoords(int rotation, int orientationMode) {

		boolean twist = false;

		//adjust mirror and rotation
		if (orientationMode == 0) {
			rotation = (rotation + 180) % 360;
			twist = true;
		} else if (orientationMode == 1) {
			rotation = (360 - rotation + 360) % 360;
		}

		if (rotation == 0) {
			return TexCoordUtils.getRotation(Rotation.NORMAL, true, twist);
		} else if (rotation == 90) {
			return TexCoordUtils.getRotation(Rotation.ROTATION_90, true, twist);
		} else if (rotation == 180) {
			return TexCoordUtils.getRotation(Rotation.ROTATION_180, true, twist);
		} else if (rotation == 270) {
			return TexCoordUtils.getRotation(Rotation.ROTATION_270, true, twist);
		}

		return TexCoordUtils.getRotation(Rotation.NORMAL, true, twist);
	}

	@Override
	public void setRotation(int rotation) {
		// When locked, only the angle given to applyRotation is applied; others are ignored.
		if (rotationLocked && rotation != lockedRotation) {
			return;
		}

		// An unchanged angle skips the rebuild of the coordinate buffers.
		if (rotation == this.rotation) {
			return;
		}
		this.rotation = rotation;
		setOrientationMode(orientationMode);
	}

	@Override
	public void setRotationLocked(boolean locked) {
		rotationLocked = locked;
	}

	@Override
	public void initFilters() {
		if (defaultFilter != null) {
			defaultFilter.init();
		}

		if (beautyFilter != null) {
			beautyFilter.init();
		}

		if (finalFilter != null) {
			finalFilter.init();

		}

		if (blendFilter != null) {
			blendFilter.init();

		}

	}

	@Override
	public void setOrientationMode(int mode) {
		orientationMode = mode;

		float[] tex = computeTexCoords(rotation, orientationMode);
		texCoordBuffer = ByteBuffer.allocateDirect(tex.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		texCoordBuffer.put(tex).position(0);


		tex = TexCoordUtils.getRotation(Rotation.ROTATION_270, false, true);
		mirrorTexCoordBuffer = ByteBuffer.allocateDirect(tex.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		mirrorTexCoordBuffer.put(tex).position(0);

		tex = TexCoordUtils.getRotation(Rotation.NORMAL, false, true);
		texCoordBufferNormal = ByteBuffer.allocateDirect(tex.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		texCoordBufferNormal.put(tex).position(0);

		tex = TexCoordUtils.getRotation(Rotation.NORMAL, false, true);
		texCoordBufferAlt = ByteBuffer.allocateDirect(tex.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		texCoordBufferAlt.put(tex).position(0);
	}

	@Override
	public void setPassthrough(boolean disable) {
		passthrough = disable;
	}

	@Override
	public void applyRotation(int rotation) {
		// Storing the angle first lets it pass the lock check in setRotation.
		lockedRotation = rotation;
		setRotation(rotation);
	}

	/**
	 * On non-msm devices the scale is 0.8 up to a shorter side of 720 and 0.7 from 1080, and
	 * linear in between: a shorter side of 900 gives 0.8 - 180/3600 = 0.75. Also sets the beauty
	 * filter mode to 1 on msm devices and 0 otherwise.
	 */
	public void updateScale() {
		int min = Math.min(viewWidth, viewHeight);

		// render targets are scaled down on non-msm devices, more so for larger views
		if (isMsmDevice == 1) {
			scaleFactor = 1f;
			beautyFilter.setMode(1);
		} else {
			if (min <= 720) {
				scaleFactor = 0.8f;
			} else if (min >= 1080) {
				scaleFactor = 0.7f;
			} else {
				scaleFactor = 0.8f - (min - 720) * 0.00027777778f;
			}
			beautyFilter.setMode(0);
		}

	}

}
