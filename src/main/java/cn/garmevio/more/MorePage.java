/*
 * Builds a settings panel that slides down from the top over a frosted copy of a background
 * bitmap, and handles its taps. The constructor lays out a vertical container with a logo block, a
 * feedback row, a rating row and a close strip. SetData then blurs and tints the passed background
 * and starts the slide animations, so it is meant to run after construction. onClick dispatches by
 * view identity: logo taps count toward a debug-mode toggle, the feedback row builds a query URL
 * for a web page, the rating row opens the store listing, and the close strip goes back through
 * the MorePageSite given to the constructor.
 */
package cn.garmevio.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.facechat.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoNativeFilter;
import cn.garmevio.more.site.MorePageSite;
import cn.garmevio.system.SysConfig;
import cn.garmevio.tianutils.ShareData;

import java.net.URLEncoder;
import java.util.HashMap;

public class MorePage extends IPage implements View.OnClickListener {
    private static final String TAG = MorePage.class.getName();
    // 布局容器
    private LinearLayout container;
    private RelativeLayout emptyLayout;
    /**
     * Panel height in scaled pixels, used both for the container's layout height and to work out
     * how far SetData moves the background layer.
     */
    private int containerHeight = ShareData.getRealPixel_720P(690);

    // Logo图标Layout
    private RelativeLayout logoLayout;
    // 问题反馈Layout
    private SettingItem mFeedback;
    // 关闭页面图标Layout
    private RelativeLayout closeLayout;
    // 点击Logo计数
    private int mLogoClickCount;

    /**
     * Same object as the site passed to the constructor, kept with its concrete type so the page
     * can call onBack and openFeedback on it.
     */
    private MorePageSite mPageSite;
    // 评分区域
    private SettingItem mScore;
    // 关于区域
    private SettingItem mAbout;

    public MorePage(Context context, BaseSite site) {
        super(context, site);
        // The site must be a MorePageSite, or this cast throws ClassCastException during
        // construction.
        mPageSite = (MorePageSite) site;
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        // 背景空布局
        this.emptyLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added before the container, so the FrameLayout draws this background layer underneath
        // the panel.
        addView(emptyLayout, fParams);

        // 布局结构，上下结构，上面为logo区域，下面为一些设置项
        this.container = new LinearLayout(getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setBackgroundResource(R.drawable.more_item_bg);
        // The height is fixed rather than wrap-content, so the rows below must fit inside
        // containerHeight.
        fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.containerHeight);
        addView(this.container, fParams);

        // logo 处理
        this.logoLayout = new RelativeLayout(getContext());
        this.logoLayout.setOnClickListener(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(217));
        lParams.topMargin = ShareData.getRealPixel_720P(72);
        this.container.addView(this.logoLayout, lParams);

        ImageView logoView = new ImageView(getContext());
        logoView.setImageResource(R.drawable.about_logo_icon);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(164), ShareData.getRealPixel_720P(147));
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.logoLayout.addView(logoView, rParams);

        ImageView watermarkView = new ImageView(getContext());
        watermarkView.setId(R.id.logo_watermark);
        watermarkView.setImageResource(R.drawable.app_watermark);
        rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(190), ShareData.getRealPixel_720P(70));
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This top margin equals the logo's height of 147, so the watermark starts just below the
        // logo image.
        rParams.topMargin = ShareData.getRealPixel_720P(147);
        this.logoLayout.addView(watermarkView, rParams);

        TextView verTextView = new TextView(getContext());
        verTextView.setText("v" + SysConfig.GetAppVer(getContext()));
        verTextView.setTextColor(Color.WHITE);
        verTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placement depends on the id set on the watermark above; without setId this rule would
        // have no anchor.
        rParams.addRule(RelativeLayout.RIGHT_OF, R.id.logo_watermark);
        rParams.topMargin = ShareData.getRealPixel_720P(157);
        // A small negative margin pulls the version text slightly left, against the watermark.
        rParams.leftMargin = ShareData.getRealPixel_720P(-5);
        this.logoLayout.addView(verTextView, rParams);
        // 问题反馈
        this.mFeedback = new SettingItem(getContext());
        mFeedback.icon.setImageResource(R.drawable.more_item_feedback);
        mFeedback.itemText.setText("问题反馈");
        // The arrow is a separate clickable child, so it gets the listener too, and onClick
        // accepts either view for the row.
        mFeedback.arrowIcon.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(120));
        // Only the first row gets a top gap; the rating row below sits flush against it.
        lParams.topMargin = ShareData.getRealPixel_720P(52);
        this.container.addView(mFeedback, lParams);

        // 评分
        this.mScore = new SettingItem(getContext());
        mScore.icon.setImageResource(R.drawable.more_item_score);
        mScore.itemText.setText("APP评分");
        mScore.arrowIcon.setOnClickListener(this);
        mScore.setOnClickListener(this);
        lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(120));
        this.container.addView(mScore, lParams);

        // 关闭布局
        this.closeLayout = new RelativeLayout(getContext());
        this.closeLayout.setOnClickListener(this);
        lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(110));
        this.container.addView(closeLayout, lParams);
        ImageView close = new ImageView(getContext());
        close.setImageResource(R.drawable.more_back);
        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the close icon to the bottom edge of the 110-unit-high strip.
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.closeLayout.addView(close, rParams);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // With a null map or no "bmpBg" entry, no background is set, but the slide animations
        // below still run.
        if (params != null && params.containsKey("bmpBg")) {
            Bitmap bmpBg = (Bitmap) params.get("bmpBg");
            if (bmpBg != null && !bmpBg.isRecycled()) {
                // The copy is made mutable because fakeGlass draws on it through a Canvas, which
                // needs a mutable bitmap. The caller's bitmap is then recycled, so the caller must
                // not use it after this call.
                Bitmap temp = bmpBg.copy(Bitmap.Config.ARGB_8888, true);
                bmpBg.recycle();

                bmpBg = temp;
                // Radius 80 and native-colors value 0 go to the native filter; 0x80ffffff is white
                // at alpha 128 of 255, about half opacity, laid over the result.
                fakeGlass(bmpBg, 80, 0, 0x80ffffff);
                emptyLayout.setBackgroundDrawable(new BitmapDrawable(bmpBg));
            }
        }
        // -1 to 0 of its own height: the panel starts one full height above its place and slides
        // down into view.
        this.viewTranslateAnim(this.container, -1f, 0f);
        // For example, a 690-pixel panel on a 1280-pixel screen gives ey = 690 / 1280 ≈ 0.54.
        // Because emptyLayout matches its parent, the offset is relative to its own height, so on
        // a full-screen page the background moves down by exactly the panel height.
        float ey = containerHeight * 1.0f / ShareData.getScreenH();
        this.viewTranslateAnim(this.emptyLayout, 0f, ey);
    }

    /**
     * Starts a 600 ms vertical move between sy and ey, both fractions of the view's own height.
     * setFillAfter keeps the view drawn at the end position once the animation is over.
     */
    private void viewTranslateAnim(View view, float sy, float ey) {
        if (view != null) {
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, sy, Animation.RELATIVE_TO_SELF, ey);
            anim.setFillAfter(true);
            anim.setDuration(600);
            view.startAnimation(anim);
        }
    }

    /**
     * Changes dest in place and returns that same bitmap: first the native blur-like filter, then
     * a flat overlay of overlayColor composited over it. A null or recycled bitmap is returned
     * untouched.
     */
    private static Bitmap fakeGlass(Bitmap dest, int radius, int nativeColors, int overlayColor) {
        if (dest != null && !dest.isRecycled()) {
            PocoNativeFilter.fakeGlass(dest, radius, nativeColors);

            Canvas canvas = new Canvas(dest);
            // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            canvas.drawColor(overlayColor, PorterDuff.Mode.SRC_OVER);
        }
        return dest;
    }

    @Override
    public void onBack() {
        if (mPageSite != null) {
            mPageSite.onBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.logoLayout) {
            // 连续点击Logo五次切换调试模式
            mLogoClickCount += 1;
            if (mLogoClickCount >= 5) {
                mLogoClickCount = 0;
                SysConfig.SetDebug(!SysConfig.IsDebug());
                // Reads the flag again after setting it, so the toast reflects the new state.
                if (SysConfig.IsDebug()) {
                    Toast.makeText(getContext(), "已启动调试模式!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "已关闭调试模式!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == this.mFeedback || v == this.mFeedback.arrowIcon) {
            // Any exception while building the URL or opening the page is only printed, and no
            // feedback page opens.
            try {
                StringBuffer buf = new StringBuffer(2046);
                buf.append("http://m.app.example/app/feedback/index.php?");
                buf.append("appname=");
                buf.append("facechat_android");
                buf.append("&");
                buf.append("client_ver=");
                buf.append(SysConfig.GetAppVer(getContext()).trim());
                buf.append("&");
                buf.append("os_ver=");
                buf.append(Build.VERSION.RELEASE);
                buf.append("&");
                buf.append("memory=");
                // maxMemory is in bytes, so two divisions give megabytes; for example, 268435456
                // bytes is reported as "256MB".
                buf.append(Runtime.getRuntime().maxMemory() / 1024 / 1024 + "MB");
                buf.append("&");
                buf.append("phone_type=");
                String model = Build.MODEL;
                PhoneTools info = new PhoneTools();
                // With an empty fingerprint, phone_type is the raw model. Otherwise it is
                // "model,fingerprint" URL-encoded as UTF-8, and if encoding throws, the raw model
                // is used.
                String fp = PhoneTools.replaceX(info.getFingerprint());
                if (!TextUtils.isEmpty(fp)) {
                    try {
                        model = URLEncoder.encode(Build.MODEL + "," + fp, "UTF-8");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                buf.append(model);

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("url", buf.toString());
                // The finished URL goes to the site under the key "url" for the web view page it
                // opens.
                mPageSite.openFeedback(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == this.mScore || v == this.mScore.arrowIcon) {
            try {
                // A market: URI for this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Lets the launch work even when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to start the store activity, such as no app handling market URIs,
                // shows this toast instead.
                Toast.makeText(getContext(), "还没有安装安卓市场，请先安装", Toast.LENGTH_LONG).show();
            }
        } else if (v == this.closeLayout) {
            // Same back navigation as the system back key.
            mPageSite.onBack();
        }
    }

}
