/*
 * Draws animated sticker images over a frame with OpenGL ES 2.0, sharing texture caches and
 * per-type state with the StickersManager singleton. Each onDraw call runs in a fixed order:
 * loadTexture picks or uploads the current frame texture for every sticker type into a per-type
 * slot, bindTexture binds those slots to texture units, bindGLSLValues draws one quad per visible
 * sticker, and unbindTexture clears the slots. loadNextTexture advances the animations at most
 * once between onDraw calls. Textures created here are tracked so resetFilterData can delete them.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.facechat.R;
import cn.garmevio.gldraw.GlUtil;
import cn.garmevio.gldraw.VertexArray;
import cn.garmevio.glfilter.AbstractFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Map;

public class StickerFilter extends AbstractFilter {
    /**
     * Ids of textures this filter created, in creation order; only the first
     * mCurrentTextureIdsNumber entries are valid, and these are what resetFilterData deletes.
     */
    private int[] mCurrentTextureIds;
    private int mCurrentTextureIdsNumber;
    private VertexArray vertexArray;//渲染图片的2个三角形的顶点信息
    private Bitmap drawBitmap = null;
    private StickersManager mStickersManager;
    private String key;
    private ArrayList<Map.Entry<String, StickerEntity>> mStickerList;
    private int currentIndex;
    /**
     * Set by each onDraw and cleared by loadNextTexture, so animation frames advance at most once
     * per drawn frame.
     */
    private boolean canLoadNext;
    /**
     * One texture id per sticker type slot, indexed by getTextureIndexByType; filled by
     * loadTexture and zeroed after each draw.
     */
    private int[] mTextureUnitsIds;
    private int[] mTextureUnitsLocationArr;// 各纹理单元的uniform位置
    private int maTextureUnitsId;// 纹理ID属性位置
    private int aSpinLoc;

    public StickerFilter(Context context) {
        super(context);
        initStickerManager();
        initCurrentTextureIdsArr();
        vertexArray = new VertexArray();
    }

    private void initStickerManager() {
        if (mStickersManager == null) {
            mStickersManager = StickersManager.getInstance();
        }
    }

    private void initCurrentTextureIdsArr() {
        // Capacity is the type count times the textures per type; for example, 3 types with 10
        // frames each give 30 entries.
        mCurrentTextureIds = new int[mStickersManager.mTypeCount * mStickersManager.mEachTypeOfTextureCount];
        mCurrentTextureIdsNumber = 0;
    }

    @Override
    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void setViewSize(int width, int height) {
        if (mStickersManager != null) {
            mStickersManager.setViewSize(width, height);
        }
    }


    @Override
    public void setDrawType(boolean isRecord) {
        if (mStickersManager != null) {
            mStickersManager.mIsRecordDraw = isRecord;
        }
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(context, R.raw.vertex_particle, R.raw.fragment_particle);
    }

    /**
     * 初始化纹理单元及其他数据
     */
    private void initTextureUnitsDataArr() {
        initStickerManager();
        // Allocated once and kept across later calls, since resetFilterData never clears them.
        if (mTextureUnitsIds == null) {
            mTextureUnitsIds = new int[mStickersManager.mTypeCount];
        }
        if (mTextureUnitsLocationArr == null) {
            mTextureUnitsLocationArr = new int[mStickersManager.mTypeCount];
        }
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        aSpinLoc = GLES20.glGetAttribLocation(mProgramHandle, "aSpin");
        maTextureUnitsId = GLES20.glGetAttribLocation(mProgramHandle, "aTextureId");

        initTextureUnitsDataArr();
        // Sampler uniforms are named uTexture0, uTexture1 and so on, one per type slot; a name the
        // shader lacks yields location -1.
        for (int i = 0; i < mTextureUnitsLocationArr.length; i++) {
            mTextureUnitsLocationArr[i] = GLES20.glGetUniformLocation(mProgramHandle, "uTexture" + i);
        }

    }

    @Override
    public boolean needBlendBeforeDraw() {
        return true;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Nothing is drawn until a material is selected (materialID >= 0) and its ordered sticker
        // list exists.
        if (mStickersManager != null && mStickersManager.materialID >= 0 && mStickersManager.getOrderContents() != null) {
            mStickerList = mStickersManager.getOrderContents();

            canLoadNext = true;

            GlUtil.checkGlError("draw start");
            // The order matters: textures must be chosen before they are bound, and the quads are
            // drawn inside bindGLSLValues while they are still bound.
            useProgram();
            loadTexture();
            bindTexture(textureId);
            bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
            unbindGLSLValues();
            unbindTexture();
            disuseProgram();
        }
    }

    /**
     * Left empty because each sticker quad is already drawn in bindGLSLValues, so a call here
     * draws nothing.
     */
    @Override
    protected void drawArrays(int firstVertex, int vertexCount) {
    }

    protected void loadTexture() {
        for (Map.Entry<String, StickerEntity> entity : mStickerList) {
            key = entity.getKey();

            // A pending reset rewinds every entity; the flag is cleared only after the loop, so
            // all entries see it.
            if(mStickersManager.isResetData){
                entity.getValue().resetAllState();
            }
            // Index of the frame this sticker should show now.
            currentIndex = entity.getValue().checkIsNeedLoadNext(false, mStickersManager.mIsRecordDraw);

            //如果bitmap没加载
            if (mStickersManager.getTextureIdsByType(key)[currentIndex] == 0) {
                // On a cache miss the bitmap is decoded, turned into a texture and then recycled;
                // a null bitmap is passed to createTexture as is.
                drawBitmap = entity.getValue().loadBitmapByInterval(mContext);

                setTextureIdByType(key, GlUtil.createTexture(GLES20.GL_TEXTURE_2D, drawBitmap));
                if (drawBitmap != null)
                    drawBitmap.recycle();

                // The id is read back from the slot and stored in the manager's cache so later
                // frames reuse it; if the type's slot index is out of range, the setter does
                // nothing and the getter returns slot 0.
                mStickersManager.getTextureIdsByType(key)[currentIndex] = getTextureIdByType(key);
                // Recorded so resetFilterData can delete it.
                mCurrentTextureIds[mCurrentTextureIdsNumber++] = mStickersManager.getTextureIdsByType(key)[currentIndex];
            } else {
                setTextureIdByType(key, mStickersManager.getTextureIdsByType(key)[currentIndex]);
            }

        }
        if(mStickersManager.isResetData){
            mStickersManager.isResetData = false;
        }
    }

    @Override
    protected void bindTexture(int textureId) {
        if (mTextureUnitsIds != null && mTextureUnitsLocationArr != null) {
            for (int i = 0; i < mTextureUnitsIds.length; i++) {
                // Units start at GL_TEXTURE1, leaving unit 0 free; slot 2, for example, binds to
                // GL_TEXTURE3 and sets uTexture2 to 3.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUnitsIds[i]);
                GLES20.glUniform1i(mTextureUnitsLocationArr[i], i + 1);
            }
        }
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        //绑定纹理坐标系
        for (Map.Entry<String, StickerEntity> entity : mStickerList) {
            key = entity.getKey();
            // Foreground, frame and watermark stickers are drawn without face data, other types
            // need mPocoFace, and a watermark is drawn only while recording.
            if(key.equals(StickerType.Foreground.typeName) || key.equals(StickerType.Frame.typeName) || key.equals(StickerType.WaterMark.typeName) || mStickersManager.mPocoFace!=null){
                if(key.equals(StickerType.WaterMark.typeName) && !mStickersManager.mIsRecordDraw)
                    continue;

                // Four vertices, one quad, positioned for this sticker by the manager.
                vertexArray.updateBuffer(mStickersManager.getStickerPointsByType(mContext, entity.getValue(), key), 0, vertexArray.COORDS_PER_VERTEX * 4);
                GLES20.glEnableVertexAttribArray(maPositionLoc);
                GLES20.glVertexAttribPointer(
                        maPositionLoc,
                        vertexArray.COORDS_PER_VERTEX,
                        GLES20.GL_FLOAT,
                        false,
                        vertexArray.vertexStride,
                        vertexArray.vertexBuffer);

                GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
                GLES20.glVertexAttribPointer(
                        maTextureCoordLoc,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        vertexArray.texStride,
                        vertexArray.textureVerticesBuffer);
                // Constant attributes: the slot index tells the shader which uTexture sampler to
                // read, and aSpin carries the face rotation.
                GLES20.glVertexAttrib1f(maTextureUnitsId, (float) mStickersManager.getTextureIndexByType(key));
                GLES20.glVertexAttrib1f(aSpinLoc, mStickersManager.mFaceRadians);

                // Each sticker is drawn with its own call.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
    }

    @Override
    public void loadNextTexture(boolean load) {
        // Advances each sticker's animation once per drawn frame; further calls before the next
        // onDraw do nothing.
        if (load && canLoadNext) {
            canLoadNext = false;
            for (Map.Entry<String, StickerEntity> entity : mStickerList) {
                entity.getValue().checkIsNeedLoadNext(true);
            }
        }
    }


    @Override
    protected void unbindGLSLValues() {
        super.unbindGLSLValues();
    }

    @Override
    protected void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        resetTextureUnitsId();
    }

    @Override
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        // -1 marks the program as released.
        mProgramHandle = -1;
    }

    /**
     * 释放一些必须要释放的数据.纹理单元id的集合不能释放.
     */
    @Override
    public void resetFilterData() {
        // Skipped when this filter created no textures; otherwise it frees them, starts a fresh id
        // list and clears the manager's cached data.
        if (mStickersManager != null && mCurrentTextureIdsNumber != 0) {
            GLES20.glDeleteTextures(mCurrentTextureIdsNumber, mCurrentTextureIds, 0);
            initCurrentTextureIdsArr();

            //释放数据 缓存的为上一个素材数据 清空
            mStickersManager.resetFilterData();
        }
    }

    /**
     * 重置纹理单元id
     */
    private void resetTextureUnitsId() {
        // Zeroed after each draw so that a type missing from the next list leaves no stale id
        // bound.
        for (int i = 0; i < mTextureUnitsIds.length; i++) {
            mTextureUnitsIds[i] = 0;
        }
    }

    /**
     * 根据类型设置纹理对应的纹理单元ID
     *
     * @param type      类型
     * @param textureId 纹理ID
     */
    public void setTextureIdByType(String type, int textureId) {
        // Out-of-range indices, including -1, are ignored.
        int index = mStickersManager.getTextureIndexByType(type);
        if (index > -1 && index < mTextureUnitsIds.length) {
            mTextureUnitsIds[index] = textureId;
        }
    }

    /**
     * 根据类型获取纹理单元ID
     *
     * @param type 类型
     * @return 纹理ID
     */
    public int getTextureIdByType(String type) {
        int index = mStickersManager.getTextureIndexByType(type);
        if (index < 0 || index >= mTextureUnitsIds.length) {
            index = 0;
        }
        return mTextureUnitsIds[index];
    }

}
