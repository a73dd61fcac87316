/*
 * A text indicator: a white TextView centred inside an inner frame, which keeps a minimum size of
 * 40 scaled pixels and carries the background. The setters forward text, size, colour and bold to
 * that TextView.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class CameraTextToast extends FrameLayout
{
    private FrameLayout mLayoutToast;
    private TextView mTxtIndicator;

    public CameraTextToast(Context context)
    {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context)
    {
        LayoutParams frameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutToast = new FrameLayout(context);
        mLayoutToast.setMinimumHeight(ShareData.getRealPixel_720P(40));
        mLayoutToast.setMinimumWidth(ShareData.getRealPixel_720P(40));
        addView(mLayoutToast, frameParams);
        frameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        frameParams.bottomMargin = 2;
        mTxtIndicator = new TextView(context);
        // Without a unit, setTextSize takes sp, so the size is 40 sp times ShareData.m_resScale.
        float textSize = 40 * ShareData.m_resScale;
        mTxtIndicator.setTextSize(textSize);
        mTxtIndicator.setTextColor(Color.WHITE);
        mLayoutToast.addView(mTxtIndicator, frameParams);
    }

    public void setTextSize(float size)
    {
        mTxtIndicator.setTextSize(size);
    }

    public void setTextSize(int unit, float size)
    {
        mTxtIndicator.setTextSize(unit, size);
    }

    /**
     * The number is shown as its decimal text, for example 3 becomes "3", rather than being looked
     * up as a string resource the way TextView.setText(int) would.
     */
    public void setText(int number)
    {
        mTxtIndicator.setText(String.valueOf(number));
    }

    public void setTextColor(int color)
    {
        mTxtIndicator.setTextColor(color);
    }

    public void setText(String strTxt)
    {
        mTxtIndicator.setText(strTxt);
    }

    /**
     * The background goes to the inner frame, so it wraps the text at no less than the minimum
     * size instead of filling the outer view.
     */
    @Override
    public void setBackgroundResource(int resId)
    {
        mLayoutToast.setBackgroundResource(resId);
    }

    public void setFakeBoldText(boolean isBold)
    {
        // Fake bold thickens the strokes in the paint, so it works with any typeface.
        mTxtIndicator.getPaint().setFakeBoldText(isBold);
    }
}
