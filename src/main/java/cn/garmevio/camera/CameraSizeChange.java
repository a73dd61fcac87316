/*
 * A button on a light panel that toggles a 1:1 preview-ratio flag and reports each new value to
 * two optional listeners. setButtonClickable can block toggling without hiding the button.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

public class CameraSizeChange extends RelativeLayout implements View.OnClickListener
{
    private static final String TAG = CameraSizeChange.class.getName();
    private PressedButton sizeChange;

    private OnCameraSizeChange mListener;
    private CameraControlListener mCameraControlListener;
    /**
     * Starts false, so the first accepted click reports true; only the click handler changes it.
     */
    private boolean sizeIs1_1;
    private boolean buttonClickable = true;

    public CameraSizeChange(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        setBackgroundColor(0xFFF2F1ED);
        // The button is 80 scaled pixels square and centred in the panel.
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(80), ShareData.getRealPixel_720P(80));
        rParams.addRule(CENTER_IN_PARENT);
        sizeChange = new PressedButton(getContext());
        sizeChange.setOnClickListener(this);
        addView(sizeChange, rParams);
    }

    @Override
    public void onClick(View v)
    {
        if(v == sizeChange)
        {
            // A blocked click leaves the flag unchanged and notifies no one, so the next accepted
            // click continues from the same value.
            if(buttonClickable)
            {
                if(sizeIs1_1)
                {
                    sizeIs1_1 = false;
                }
                else
                {
                    sizeIs1_1 = true;
                }
                // Both listeners get the same new value, OnCameraSizeChange first; either may be
                // null.
                if(mListener != null)
                {
                    mListener.onSizeChange(sizeIs1_1);
                }
                if(mCameraControlListener != null)
                {
                    mCameraControlListener.onClickPreviewRatioSwitch(sizeIs1_1);
                }
            }
        }
    }

    public void setCameraControlListener(CameraControlListener cameraControlListener)
    {
        mCameraControlListener = cameraControlListener;
    }

    public void setOnCameraSizeChange(OnCameraSizeChange listener)
    {
        mListener = listener;
    }

    public void setButtonClickable(boolean clickable)
    {

        buttonClickable = clickable;

    }

    public static interface OnCameraSizeChange
    {
        public void onSizeChange(boolean sizeIs1_1);
    }
}
