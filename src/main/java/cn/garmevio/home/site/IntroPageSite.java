/*
 * Creates the IntroPage and opens CameraPageSite on its behalf. Back requests are ignored because
 * onBack is empty.
 */
package cn.garmevio.home.site;

import android.content.Context;

import cn.garmevio.camera.site.CameraPageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.IntroPage;

import java.util.HashMap;

public class IntroPageSite extends BaseSite {
    private final static String TAG = IntroPageSite.class.getName();
    private Context mContext;

    public IntroPageSite() {
        super(25);
    }

    @Override
    public IPage MakePage(Context context) {
        // openCamera uses this stored context, so MakePage must run before it; otherwise a null
        // context is passed to SITE_Open.
        mContext = context;
        return new IntroPage(context, this);
    }

    public void onBack() {
    }

    public void openCamera() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("startMode", 1);
        params.put("openedFromPage", 3);
        MyFramework.SITE_Open(mContext, true, CameraPageSite.class, params, MyFramework.ANIM_NONE);
    }
}
