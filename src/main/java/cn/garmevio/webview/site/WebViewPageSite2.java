/*
 * Sends the web-view page's back and close actions to MyFramework on MainActivity.main, passing no
 * parameters and no animation.
 */
package cn.garmevio.webview.site;

import cn.garmevio.facechat.MainActivity;
import cn.garmevio.framework.MyFramework;

public class WebViewPageSite2 extends WebViewPageSite
{
    @Override
    public void OnBack()
    {
        MyFramework.SITE_Back(MainActivity.main, null, MyFramework.ANIM_NONE);
    }

    @Override
    public void OnClose()
    {
        MyFramework.SITE_ClosePopup(MainActivity.main, null, MyFramework.ANIM_NONE);
    }
}
