/*
 * Holds the frames of one sticker, each an Integer resource id or a String path, with a display
 * time per frame, plus placement values such as scale, offsets and layer. Two independent frame
 * clocks pick the current frame. checkIsNeedLoadNext advances mImgIndex by wall-clock time, while
 * getNext and getNextBitmap advance index by counting calls, treating each call as one 0.04 s
 * tick. getNextBitmap also owns one decoded bitmap and recycles it when the frame changes.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class StickerEntity
{
    private static final String TAG = StickerEntity.class.getName();
    /**
     * Indexed in step with mFrameTimeList: every addResource needs a matching addFrameTime, or
     * get(index) throws.
     */
    private LinkedList<Object> mImgList;
    private LinkedList<Float> mFrameTimeList;
    private Bitmap bitmap;
    private Context mContext;
    private boolean test;
    /**
     * Length of one call tick in seconds, used to turn a frame time into a number of calls.
     */
    private float minFrameTime = 0.04f;
    /**
     * Call-count clock: index is the frame shown, -1 before the first call, and timeCount counts
     * the calls spent on it.
     */
    private int index = -1;
    private int timeCount = 0;
    private float frameTime = 0.1f;
    /**
     * In getNextBitmap this turns true on a frame's last call, telling the caller the bitmap will
     * be recycled on the next call.
     */
    private boolean needRecycle = true;

    private float scale = 1;
    private float transX = 0;
    private float transY = 0;
    private int layer;
    private int tier;
    private int cutimg = 0;

    private float minScale;

    public StickerEntity()
    {
        if (mImgList == null)
            mImgList = new LinkedList<Object>();
        if (mFrameTimeList == null)
            mFrameTimeList = new LinkedList<Float>();
    }

    public void setContext(Context context)
    {
        this.mContext = context;
    }

    public void setTest(boolean test)
    {
        this.test = test;
    }

    /**
     * Resets only the call-count clock; resetAllState resets the time clock.
     */
    public void restart()
    {
        timeCount = 0;
        index = -1;
    }

    public void addResource(Object imgPath)
    {
        mImgList.add(imgPath);
    }

    public void addFrameTime(float time)
    {
        mFrameTimeList.add(time);
    }

    public LinkedList<Object> getImgList()
    {
        return mImgList;
    }

    /**
     * Time clock: the current frame, the last frame whose start was recorded, its duration in
     * seconds and its start in ms; -1 means not yet set.
     */
    private int mImgIndex;
    private int mLastImgIndex = -1;
    private float mInterval = -1;
    private long mFirstTime = -1;

    public void resetAllState()
    {
        mImgIndex = 0;
        mLastImgIndex = -1;
        mInterval = -1;
        mFirstTime = -1;
    }

    /**
     * A true call records the start time and duration of the frame at mImgIndex, once per frame. A
     * false call steps to the next frame, modulo the list size, once that duration has passed.
     * False calls never advance before a true call has run. For example, a 0.2 s frame started at
     * t ms is replaced by the first false call at t + 200 or later.
     */
    public int checkIsNeedLoadNext(boolean needParseBmp, boolean isRecordVideo)
    {
        if (mImgList != null && !mImgList.isEmpty())
        {
            // While recording, the frame is frozen.
            if (isRecordVideo)//如果正在录制 就返回当前的index
            {
                return mImgIndex;
            }
            if (!needParseBmp && mInterval != -1 && mFirstTime != -1 && System.currentTimeMillis() - mFirstTime >= mInterval * 1000)//不需要解析当前index的图，已经解析过了，计算下时间，看看该不该产生下一个index
            {
                mImgIndex++;
                mImgIndex = mImgIndex % mImgList.size();
            }
            if (needParseBmp)//如果需要解析index的图片
            {
                if (mImgIndex != mLastImgIndex)//已经过了间隔时间了
                {
                    mInterval = mFrameTimeList.get(mImgIndex);//解析之前记录好间隔时间
                    mFirstTime = System.currentTimeMillis();//记录第一次解析的时刻
                    mLastImgIndex = mImgIndex;//用来比较间隔
                }
            }
        }
        return mImgIndex;
    }

    public int checkIsNeedLoadNext(boolean needParseBmp)
    {
        return checkIsNeedLoadNext(needParseBmp, false);
    }

    public int getCurrentIndex()
    {
        return mImgIndex;
    }

    public Bitmap loadBitmapByInterval(Context ct)
    {
        Bitmap bmp = null;
        // Decodes a fresh bitmap on every call without storing it in bitmap, so recycle() does not
        // free it and the caller must.
        Object obj = getNextSticker(mImgIndex);
        if (obj != null)
        {
            mContext = ct;
            bmp = getBitmap(ct, obj);
        }
        return bmp;
    }

    public int getNext()
    {
        if (mImgList != null && mImgList.size() > 0)
        {
            if (timeCount == 0)
            {
                index++;
                index = index % mImgList.size();
                // Times are in seconds, and each frame lasts about frameTime / 0.04 calls, roughly
                // five for 0.2.
                frameTime = mFrameTimeList.get(index);
                if (frameTime == 0.05)
                {
                    frameTime = 0;
                }
            }

            // timeCount runs from 0 to ticks-1. Resetting it to -1 before the increment makes the
            // next call advance. A time of 0, or one below a tick, advances on every call.
            if (frameTime == 0 || timeCount >= (int) (frameTime / minFrameTime) - 1)
            {
                timeCount = -1;
            }

            timeCount++;
        }
        return index;
    }

    public Object getNextSticker(int index)
    {
        if ((mImgList != null) && (index > -1) && (index < mImgList.size()))
        {
            return mImgList.get(index);
        }
        return null;
    }

    public Bitmap getNextBitmap(boolean isAudio, boolean dynamic)
    {
        if (mImgList != null && mImgList.size() > 0)
        {
            // A single frame is decoded once and kept: index stays 0 and needRecycle stays false.
            if (mImgList.size() == 1)
            {
                needRecycle = false;
                index = 0;
            } else
            {
                if (timeCount == 0)
                {
                    // Frees the old frame's bitmap before the index moves, so the branch below
                    // decodes the new one.
                    recycle();
                    needRecycle = false;
                    index++;
                    index = index % mImgList.size();

                    frameTime = mFrameTimeList.get(index);
                    // For audio the time is forced to 0, so the frame changes on every call.
                    if (isAudio || frameTime == 0.05)
                    {

                        frameTime = 0;
                    }
                }

                // Unlike getNext, a frame shorter than two ticks also changes on every call, and
                // the last tick is matched with == rather than >=.
                if (frameTime == 0 || (int) (frameTime / minFrameTime) - 1 <= 0 || timeCount == (int) (frameTime / minFrameTime) - 1)
                {
                    needRecycle = true;
                    timeCount = -1;
                }

                timeCount++;
            }
        }
        if (test)
        {
        }

        //解析动图每张图片
        if (dynamic && (bitmap == null || bitmap.isRecycled()))
        {
            // Decodes only when dynamic is true and no live bitmap is held; otherwise the held
            // bitmap, possibly null, is returned.
            if (index != -1)
            {
                Object obj = getNextSticker(index);
                if (obj != null)
                {
                    bitmap = getBitmap(mContext, obj);
                }
            }
        }

        return bitmap;
    }

    public Bitmap getNextBitmap(boolean isAudio)
    {
        return getNextBitmap(isAudio, true);
    }

    public boolean needRecycle()
    {
        return needRecycle;
    }

    public void recycle()
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * An Integer is a resource id and needs a non-null context. A String starting with / is a file
     * path, and any other non-blank String is an asset name read through mContext. Blank strings
     * and other types give null.
     */
    private Bitmap getBitmap(Context context, Object obj)
    {
        Bitmap bmp = null;
        if (obj instanceof Integer)
        {
            bmp = BitmapFactory.decodeResource(context.getResources(), (int) obj);
        } else if (obj instanceof String && obj != null)
        {
            String resource = obj.toString();
            if (resource.trim().equals(""))
            {
                return null;
            }
            if (resource.startsWith("/"))
            {
                bmp = BitmapFactory.decodeFile(resource);
            } else
            {
                bmp = getAssetsBitmap(resource);
            }

        }
        return bmp;
    }

    private Bitmap getAssetsBitmap(String imgName)
    {
        Bitmap bmpTemp = null;
        InputStream is = null;
        // Without a context the asset is not opened, and null is returned.
        if (mContext != null)
        {
            try
            {
                is = mContext.getAssets().open(imgName);
                bmpTemp = BitmapFactory.decodeStream(is);
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    if (is != null)
                        is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bmpTemp;
    }

    public void setScale(float scale)
    {
        // Non-positive scales fall back to 1.
        this.scale = scale <= 0 ? 1 : scale;
    }

    public float getScale()
    {
        return scale;
    }

    public void setTransX(float transX)
    {
        this.transX = transX;
    }

    public float getTransX()
    {
        return transX;
    }

    public void setTransY(float transY)
    {
        this.transY = transY;
    }

    public float getTransY()
    {
        return transY;
    }

    public int getLayer()
    {
        return layer;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
    }

    public void setTier(int tier)
    {
        this.tier = tier;
    }

    public int getTier()
    {
        return tier;
    }

    public void setCutimg(int cutimg)
    {
        this.cutimg = cutimg;
    }

    public int getCutimg()
    {
        return cutimg;
    }

    public void setMinScale(float minScale)
    {
        this.minScale = minScale;
    }

    public float getMinScale()
    {
        return minScale;
    }

    @Override
    public String toString()
    {
        return "StickerEntity{" + "scale=" + scale + ", transX=" + transX + ", transY=" + transY + ", layer=" + layer + ", tier=" + tier + ", cutimg=" + cutimg + ", minScale=" + minScale + ", imgSize=" + (mImgList == null ? 0 : mImgList.size()) + ", fpsSize=" + (mFrameTimeList == null ? 0 : mFrameTimeList.size()) + '}';
    }
}
