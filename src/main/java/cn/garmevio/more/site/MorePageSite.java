/*
 * Navigation hub for the "more" page: it creates the page and sends its back, feedback and about
 * actions to the framework. The context captured in MakePage is reused by every navigation call,
 * so MakePage must run before any of them.
 */
package cn.garmevio.more.site;

import android.content.Context;

import cn.garmevio.about.site.AboutPageSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.more.MorePage;
import cn.garmevio.webview.site.WebViewPageSite;

import java.util.HashMap;

public class MorePageSite extends BaseSite {
    private static final String TAG = MorePageSite.class.getName();
    private Context mContext;

    public MorePageSite() {
        super(57);
    }

    @Override
    public IPage MakePage(Context context) {
        // Stored for the navigation methods below; until this runs it is null.
        mContext = context;
        return new MorePage(context, this);
    }

    public void onBack() {
        // Goes back with a translation animation toward the bottom, matching the panel's top-down
        // slide.
        MyFramework.SITE_Back(mContext, null, MyFramework.ANIM_TRANSLATION_BOTTOM);
    }

    public void openFeedback(HashMap<String, Object> params) {
        // Opens the web view site with the given params, such as the "url" entry built by the
        // feedback row.
        MyFramework.SITE_Popup(mContext, WebViewPageSite.class, params, MyFramework.ANIM_TRANSLATION_LEFT);
    }

    public void openAbout() {
        MyFramework.SITE_Popup(mContext, AboutPageSite.class, null, MyFramework.ANIM_TRANSLATION_LEFT);
    }

}
