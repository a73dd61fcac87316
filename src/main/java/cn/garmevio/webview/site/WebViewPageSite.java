package cn.garmevio.webview.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.webview.WebViewPage;

/**
 * The web page, opened as a popup (the feedback page from MorePageSite, which slides it in with
 * ANIM_TRANSLATION_LEFT): both actions leave it the same way.
 */
public class WebViewPageSite extends BaseSite
{
    private Context mContext;

    public WebViewPageSite()
    {
        super(40);
    }

    @Override
    public IPage MakePage(Context context)
    {
        mContext = context;
        return new WebViewPage(context, this);
    }

    public void OnBack()
    {
        MyFramework.SITE_Back(mContext, null, MyFramework.ANIM_TRANSLATION_LEFT);
    }

    public void OnClose()
    {
        MyFramework.SITE_ClosePopup(mContext, null, MyFramework.ANIM_TRANSLATION_LEFT);
    }
}
