/*
 * Full-screen home page that shows a centered red prompt. A tap anywhere opens the camera through
 * HomePageSite, and leaving needs two back presses within three seconds.
 */
package cn.garmevio.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.camera.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.home.site.HomePageSite;

import java.util.HashMap;

public class HomePage extends IPage implements View.OnClickListener {
    private HomePageSite mPageSite;

    public HomePage(Context context, BaseSite site) {
        super(context, site);
        mPageSite = (HomePageSite) site;
        // Listening on the page itself lets a tap anywhere on it open the camera.
        setOnClickListener(this);
        TextView textView = new TextView( context );
        textView.setText("点击屏幕打开镜头");
        textView.setTextSize(20);
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }
    @Override
    public void SetData(HashMap<String, Object> params) {
    }
    protected final int QUIT_DELAY = 3000;
    protected long mQuitTime = 0;
    protected Toast mQuitToast;

    /**
     * For example, a first press at 10000 ms against mQuitTime 0 gives a gap of 10000 > 3000 and
     * shows the toast. A second press at 11500 gives a gap of 1500 and exits. A gap of exactly
     * 3000 also exits.
     */
    @Override
    public void onBack() {
        long time = System.currentTimeMillis();
        if(time - mQuitTime > QUIT_DELAY) { //两次点击之间大于3秒(如果没点过，mQuitTime一直为0，所以第一次必然>3秒钟)
            if(mQuitToast == null) {
                mQuitToast = Toast.makeText(getContext(), "再按一次返回键将退出" + getContext().getResources().getString(R.string.app_name), Toast.LENGTH_SHORT);
            }
            mQuitToast.show();
        } else {
            if(mQuitToast != null) {
                mQuitToast.cancel();
                mQuitToast = null;
            }
            if(mPageSite != null) {
                mPageSite.onBack();
            }
        }
        // Updated on every press, so each press restarts the three-second window.
        mQuitTime = time;
    }
    @Override
    public void onClick(View v) {
        if(mPageSite != null) {
            mPageSite.openCamera();
        }
    }
}
