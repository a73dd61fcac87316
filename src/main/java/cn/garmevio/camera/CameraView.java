/*
 * A SurfaceView that shows the camera preview by handing its SurfaceHolder to a CameraWrapper and
 * forwarding the holder's created, changed and destroyed callbacks to it. The wrapper reaches the
 * holder through an anonymous CameraSurfaceView adapter that offers no SurfaceTexture and passes
 * relayout requests on only once the surface exists. onResume starts the preview; onPause
 * schedules a stop 500 ms later, which a following onResume cancels.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览 控件
 *
 */
public class CameraView extends SurfaceView implements ICameraView, SurfaceHolder.Callback
{
    private static final String TAG = CameraView.class.getName ();
    private SurfaceHolder mHolder;
    private CameraWrapper cameraWrapper;
    /**
     * Set true in surfaceCreated; from then on requestView may trigger a relayout and onMeasure
     * stops recording the view size.
     */
    private boolean mSurfaceCreated = false;
    /**
     * Last measured size, captured only while the surface has not yet been created.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Width-to-height ratio of the preview, 4:3 by default, replaced through setPreviewRatio.
     */
    private float previewRatio = 4F / 3F;

    public CameraView (Context context)
    {
        super (context);
        init ();
    }

    private void init ()
    {
        mHolder = getHolder ();
        mHolder.addCallback (this);
        // Push-buffer type lets the camera push frames into the surface on older platform
        // versions; newer versions set the type themselves and ignore this call.
        mHolder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraWrapper = new CameraWrapper (getContext (), new CameraWrapper.CameraSurfaceView ()
        {
            @Override
            public SurfaceHolder getSurfaceHolder ()
            {
                // Reads the field on every call, so after recycleAll the wrapper gets null here.
                return mHolder;
            }

            @Override
            public SurfaceTexture getSurfaceTexture ()
            {
                // This view renders through the holder, so no texture is offered.
                return null;
            }

            @Override
            public void requestView ()
            {
                // Relayout requests that arrive before surfaceCreated are dropped.
                if (mSurfaceCreated) {
                    requestLayout ();
                }
            }
        });
    }

    @Override
    protected void onMeasure (int widthMeasureSpec , int heightMeasureSpec)
    {
        super.onMeasure (widthMeasureSpec , heightMeasureSpec);
        // resolveSize picks the size the parent allows: with an EXACTLY spec of 1080 px it returns
        // 1080 whatever the suggested minimum is.
        if (!mSurfaceCreated) {
            int viewWidth = resolveSize (getSuggestedMinimumWidth () , widthMeasureSpec);
            int viewHeight = resolveSize (getSuggestedMinimumHeight () , heightMeasureSpec);
            if (viewWidth != mViewWidth || viewHeight != mViewHeight) {
                mViewWidth = viewWidth;
                mViewHeight = viewHeight;
            }
        }
    }

    @Override
    public void setPreviewRatio (float ratio)
    {
        previewRatio = ratio;
    }

    @Override
    public void surfaceCreated (SurfaceHolder holder)
    {
        mSurfaceCreated = true;
        cameraWrapper.onSurfaceViewCreate ();
    }

    @Override
    public void surfaceChanged (SurfaceHolder holder , int format , int width , int height)
    {
        cameraWrapper.onSurfaceViewChange ();
    }

    @Override
    public void surfaceDestroyed (SurfaceHolder holder)
    {
        // The wrapper lets the camera go before this returns, while the surface still exists.
        if (cameraWrapper != null) {
            cameraWrapper.onSurfaceViewDestory ();
        }
    }

    @Override
    public CameraWrapper getCamera ()
    {
        return cameraWrapper;
    }

    @Override
    public void switchCamera ()
    {
        cameraWrapper.switchCamera ();
    }

    @Override
    public void setBeautyEnable (boolean enable)
    {
    }

    @Override
    public void setPreviewDegree (int patchDegree)
    {
    }

    @Override
    public void setPatchMode (boolean patchMode)
    {
    }

    @Override
    public int patchPreviewDegree ()
    {
        return cameraWrapper.patchPreviewDegree ();
    }

    @Override
    public void setFilterEnable (boolean enable)
    {

    }

    @Override
    public void setFaceData (Object... faceData)
    {

    }

    @Override
    public void onPreviewSuccess ()
    {

    }

    @Override
    public void setFilterId (int filterId)
    {

    }

    @Override
    public void setDelayDestroyTime (int delayDestroyTime)
    {

    }

    @Override
    public void onResume ()
    {
        // An onResume within the 500 ms stop delay cancels the pending stop.
        removeCallbacks (mStopPreview);
        cameraWrapper.startPreview ();
    }

    /**
     * One shared instance, so removeCallbacks in onResume can match the exact Runnable that
     * onPause posted.
     */
    private final Runnable mStopPreview = new Runnable ()
    {
        @Override
        public void run ()
        {
            if (cameraWrapper != null) {
                cameraWrapper.stopPreview ();
            }
        }
    };

    @Override
    public void onPause ()
    {
        // Stopping is delayed 500 ms.
        postDelayed (mStopPreview , 500);

    }

    @Override
    public void onDestroy ()
    {
        recycleAll ();
    }

    @Override
    public void recycleAll ()
    {
        // Only the holder reference is dropped; the wrapper and the surface callback stay in
        // place.
        mHolder = null;
    }
}
