/*
 * A camera quick-settings panel: a light, vertical layout with a row of labelled switch items
 * above a single "more" item. The row holds timer, touch capture and beauty items, plus a voice
 * tip item when isFront is false, and the beauty item is hidden when noBeauty is set. Taps go
 * through one shared click listener, which flips the matching flag or advances the timer mode and
 * reports the new value to an OnQuickSettingClickListener. The host restores the four values with
 * setAllButtonState and saves them with getAllButtonState, both in the order timer mode, touch
 * capture, voice tip, beauty.
 */
package cn.garmevio.camera;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.facechat.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

public class CameraPopSetting extends LinearLayout
{
    private static final String TAG = "CameraPopSetting";

    private Context mContext;
    /**
     * Read only by initView: when it is true no voice tip item is built, so voiceTipBtn stays
     * null.
     */
    private boolean isFront = true;// 是否是前置摄像头
    private boolean mNoBeauty;

    /**
     * Every item except voiceTipBtn is created in both branches of initView, so these are non-null
     * once the constructor returns.
     */
    private SettingItem timerBtn;
    private SettingItem touchCaptureBtn;
    private SettingItem voiceTipBtn;
    private SettingItem beautyBtn;
    private SettingItem moreSettingBtn;

    /**
     * Cycles through 0, 1, 2 and 10 in setCaptureState, and stays 0 until setAllButtonState
     * supplies another value.
     */
    private int mCaptureMode;// 拍照模式
    private boolean openTouchCapture;// 是否开启触屏拍照
    private boolean openVoiceTip;// 是否开启语音提示
    private boolean actualBeauty;// 是否开启实时美颜

    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnQuickSettingClickListener mListener;// 设置监听器


    public CameraPopSetting(Context context, boolean isFront, boolean noBeauty)
    {
        super(context);
        mContext = context;
        this.isFront = isFront;
        mNoBeauty = noBeauty;
        // initView reads isFront and mNoBeauty, so both must be assigned before it runs.
        initView();
    }

    private void initView()
    {
        this.setBackgroundColor(0xFFF2F1ED);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // Alpha 244 of 255 makes the panel slightly see-through; it is applied only from API
            // 14 on, so older devices show an opaque background.
            this.getBackground().setAlpha(244);
        }
        this.setOrientation(LinearLayout.VERTICAL);

        // 上层参数布局
        LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(140));
        lParams.topMargin = ShareData.getRealPixel_720P(88);
        lParams.leftMargin = ShareData.getRealPixel_720P(40);
        lParams.rightMargin = ShareData.getRealPixel_720P(40);
        LinearLayout topLayout = new LinearLayout(mContext);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(topLayout, lParams);

        // 底层更多布局
        lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout bottomLayout = new LinearLayout(mContext);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        this.addView(bottomLayout, lParams);

        // 设置每一项的布局
        lParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // One LayoutParams instance with weight 1 is passed to every item in the row, so the
        // visible items share the row width equally and are bottom-aligned; changing this object
        // would change all of them.
        lParams.gravity = Gravity.BOTTOM;
        // The two branches differ only in the voice tip item, which is placed third, before the
        // beauty item.
        if(isFront)
        {
            // 定时按钮
            timerBtn = new SettingItem(mContext);
            timerBtn.setId(R.id.camera_pop_timer);
            timerBtn.setText("定时1秒");
            timerBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(timerBtn, lParams);
            // 触屏拍照按钮
            touchCaptureBtn = new SettingItem(mContext);
            touchCaptureBtn.setId(R.id.camera_pop_touch_capture);
            touchCaptureBtn.setText("触屏拍照");
            touchCaptureBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(touchCaptureBtn, lParams);
            // 实时美颜按钮
            beautyBtn = new SettingItem(mContext);
            beautyBtn.setId(R.id.camera_pop_beauty);
            beautyBtn.setText("实时美颜");
            beautyBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(beautyBtn, lParams);

        }
        else
        {
            // 定时按钮
            timerBtn = new SettingItem(mContext);
            timerBtn.setId(R.id.camera_pop_timer);
            timerBtn.setText("定时1秒");
            timerBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(timerBtn, lParams);
            // 触屏拍照按钮
            touchCaptureBtn = new SettingItem(mContext);
            touchCaptureBtn.setId(R.id.camera_pop_touch_capture);
            touchCaptureBtn.setText("触屏拍照");
            touchCaptureBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(touchCaptureBtn, lParams);
            // 语音提示按钮
            voiceTipBtn = new SettingItem(mContext);
            voiceTipBtn.setId(R.id.camera_pop_voice_tip);
            voiceTipBtn.setText("语音提示");
            voiceTipBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(voiceTipBtn, lParams);
            // 实时美颜按钮
            beautyBtn = new SettingItem(mContext);
            beautyBtn.setId(R.id.camera_pop_beauty);
            beautyBtn.setText("实时美颜");
            beautyBtn.setOnClickListener(mOnClickListener);
            topLayout.addView(beautyBtn, lParams);
        }

        // Without beauty the beauty item is not shown.
        if(mNoBeauty)
        {
            // A GONE item takes no space, so the remaining items split the row width between them.
            beautyBtn.setVisibility(View.GONE);
        }

        // 底部更多
        lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.BOTTOM;
        moreSettingBtn = new SettingItem(mContext);
        moreSettingBtn.setId(R.id.camera_pop_more);
        // The more item shows only its button, and the wide padding makes its touch area larger
        // than the icon.
        moreSettingBtn.setPadding(ShareData.getRealPixel_720P(150), ShareData.getRealPixel_720P(70), ShareData.getRealPixel_720P(150), ShareData.getRealPixel_720P(21));
        moreSettingBtn.itemName.setVisibility(View.GONE);
        moreSettingBtn.setOnClickListener(mOnClickListener);
        bottomLayout.addView(moreSettingBtn, lParams);

        // 上拉更多
        moreSettingBtn.setOnTouchListener(new OnTouchListener()
        {
            // Per-gesture state: the touch-down y, the latest y, and whether this drag has already
            // opened more settings.
            private float sy;
            private float ey;
            private boolean fired;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Raw screen coordinates are used, so the reading does not shift if the item
                    // moves during the drag.
                    sy = event.getRawY();
                    ey = 0;
                    fired = false;
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    ey = event.getRawY();
                    // Fires once per drag, when the finger is more than 3 px above the touch-down
                    // point.
                    if(!fired && (sy - ey) > 3 && mListener != null)
                    {
                        fired = true;
                        mListener.onQuickSettingMore();
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {

                }
                // Until a drag fires, the event is left to the view, so the click listener still
                // receives taps; after it, the release is no second click.
                return fired;
            }
        });
    }

    /**
     * Assigned in a field initializer, which runs after super(context) returns and before the
     * constructor body, so it is already set when initView attaches it to the items.
     */
    private OnClickListener mOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Views are matched by identity against the stored items. On the front layout
            // voiceTipBtn is null, but the clicked view never is, so that branch simply never
            // matches.
            if(v == timerBtn)
            {
                setCaptureState();
            }
            else if(v == touchCaptureBtn)
            {
                // The flag flips and the listener gets the new value; this method does not call
                // setTouchCaptureState.
                openTouchCapture = !openTouchCapture;
                if(mListener != null)
                {
                    mListener.onQuickSettingTouchCaptureMode(openTouchCapture);
                }
            }
            else if(v == voiceTipBtn)
            {
                openVoiceTip = !openVoiceTip;
                if(mListener != null)
                {
                    mListener.onQuickSettingVoiceTip(openVoiceTip);
                }
            }
            else if(v == beautyBtn)
            {
                actualBeauty = !actualBeauty;
                if(mListener != null)
                    mListener.onQuickSettingBeauty(actualBeauty);
            }
            else if(v == moreSettingBtn)
            {
                if(mListener != null)
                {
                    mListener.onQuickSettingMore();
                }
            }
        }
    };

    /**
     * 设置所有按钮状态
     *
     * @param states 返回的按钮状态
     */
    public void setAllButtonState(Object[] states)
    {
        // A null array, or one of any other length, leaves the fields unchanged, yet the calls
        // below still push those current values to the items. The elements must be one Integer and
        // then three Booleans; a wrong type throws ClassCastException, and a null element throws
        // NullPointerException on unboxing.
        if(states != null && states.length == 4)
        {
            mCaptureMode = (Integer) states[0];
            openTouchCapture = (Boolean) states[1];
            openVoiceTip = (Boolean) states[2];
            actualBeauty = (Boolean) states[3];
        }
        initCaptureMode();
        setTouchCaptureState(openTouchCapture);
        setVoiceTipState(openVoiceTip);
        setBeautyState(actualBeauty);
    }

    /**
     * 获得所有按钮的状态
     *
     * @return 按钮的状态
     */
    public Object[] getAllButtonState()
    {
        // The values are boxed into a new array in the order setAllButtonState expects, so the two
        // methods round-trip.
        return new Object[]{mCaptureMode, openTouchCapture, openVoiceTip, actualBeauty};
    }

    /**
     * 初始化拍照模式
     */
    public void initCaptureMode()
    {
    }

    /**
     * 设置拍照模式
     */
    private void setCaptureState()
    {
        // Advances the mode through the cycle 0, 1, 2, 10. From 1 the increment gives 2, which %3
        // keeps. From 2 it gives 3, which falls to the else branch and becomes 10. From 10 it
        // gives 11, which is above 10 and resets to 0. Any start from 3 to 9 also lands on 10.
        mCaptureMode ++;
        if(mCaptureMode < 3)
        {
            mCaptureMode %= 3;
        }
        else if(mCaptureMode > 10)
        {
            mCaptureMode = 0;
        }
        else
        {
            mCaptureMode = 10;
        }
        initCaptureMode();
        // For a mode inside the cycle, the listener receives one of 0, 1, 2 or 10.
        if(mListener != null)
        {
            mListener.onQuickSettingCaptureTimer(mCaptureMode);
        }
    }

    /**
     * 设置触屏拍照开关状态
     *
     * @param isOn 是否开启触屏拍照
     */
    public void setTouchCaptureState(boolean isOn)
    {
        touchCaptureBtn.setSwitchState(isOn);
    }

    /**
     * 设置语音开关的状态
     *
     * @param isOn 是否开启语音
     */
    public void setVoiceTipState(boolean isOn)
    {
        // The check is needed because the voice tip item exists only when isFront was false.
        if(voiceTipBtn != null)
        {
            voiceTipBtn.setSwitchState(isOn);
        }
    }

    /**
     * 设置美颜开关状态
     *
     * @param isOn 是否开启美颜
     */
    public void setBeautyState(boolean isOn)
    {
        beautyBtn.setSwitchState(isOn);
    }

    public void setOnQuickSettingClickListener(OnQuickSettingClickListener listener)
    {
        mListener = listener;
    }

    public static interface OnQuickSettingClickListener
    {
        /**
         * mode is the value produced by setCaptureState, normally 0, 1, 2 or 10.
         */
        public void onQuickSettingCaptureTimer(int mode);// 设置拍照模式

        public void onQuickSettingTouchCaptureMode(boolean isOn);// 设置触屏拍照开关状态

        public void onQuickSettingVoiceTip(boolean isOn);// 设置语音开关状态

        public void onQuickSettingBeauty(boolean isOn);// 设置美颜开关状态

        /**
         * Called on a tap of the more item, and once per gesture on an upward drag that starts on
         * it.
         */
        public void onQuickSettingMore();// 更多设置
    }

    /**
     * A non-static inner item with a PressedButton stacked above a centred label; the button
     * carries the images and the switch state. The outer class reads itemName directly to hide the
     * label of the more item.
     */
    class SettingItem extends LinearLayout
    {
        private Context mContext;
        private PressedButton itemBtn;
        private TextView itemName;

        public SettingItem(Context context)
        {
            super(context);
            mContext = context;
            initView();
        }

        private void initView()
        {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            LayoutParams lParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER_HORIZONTAL;
            itemBtn = new PressedButton(mContext);

            this.addView(itemBtn, lParams);
            lParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER_HORIZONTAL;
            lParams.topMargin = ShareData.getRealPixel_720P(10);
            itemName = new TextView(mContext);
            itemName.setGravity(Gravity.CENTER_HORIZONTAL);
            // 13 is in sp, the unit TextView.setTextSize(float) uses, so the label follows the
            // system font scale.
            itemName.setTextSize(13f);
            itemName.setTextColor(0xFF32BEA0);
            this.addView(itemName, lParams);
        }

        public void setButtonImage(int resNormal, int resPress)
        {
            itemBtn.setButtonImage(resNormal, resPress);
        }

        public void setText(String text)
        {
            itemName.setText(text);
        }

        public void setSwitchState(boolean isOn)
        {
            itemBtn.setSwitchState(isOn);
        }
    }

}
