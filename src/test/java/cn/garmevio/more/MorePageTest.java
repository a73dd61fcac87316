/*
 * Drives the More page, opened from the camera page, through the app test host. The tests close it
 * by its close control and by back, toggle debug mode with logo presses, open feedback in a web
 * page and start the market rating. Each test reaches the page through openMore. It then acts
 * through tap, press or the host's back key and waits with host.idle before checking the top page,
 * the latest toast or a started intent.
 */
package cn.garmevio.more;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.garmevio.camera.CameraPage;
import cn.garmevio.facechat.AppTestBase;
import cn.garmevio.system.SysConfig;
import cn.garmevio.webview.WebViewPage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MorePageTest extends AppTestBase
{
    /**
     * The More page is reached by tapping the camera page's view named camera_top_camera_flash.
     * The cast fails at once if another page is on top after the wait.
     */
    private MorePage openMore()
    {
        openCamera();
        tap("camera_top_camera_flash");
        host.idle(1000);
        return (MorePage)top();
    }

    /**
     * Holds, for 50 ms, a view that the top page keeps in the named field, read by reflection.
     * ReflectionHelpers throws if no such field exists.
     */
    private void press(String field)
    {
        host.hold((View)ReflectionHelpers.getField(top(), field), 50);
    }

    @Test
    public void closeControlAndBackKeyReturnToTheCamera()
    {
        openMore();
        press("closeLayout");
        host.idle(1000);
        assertTrue(top() instanceof CameraPage);
        tap("camera_top_camera_flash");
        host.idle(1000);
        assertTrue(top() instanceof MorePage);
        host.back();
        host.idle(1000);
        assertTrue(top() instanceof CameraPage);
    }

    @Test
    public void fiveLogoTapsToggleDebugMode()
    {
        openMore();
        for(int i = 0; i < 5; i++)
        {
            press("logoLayout");
        }
        assertEquals("已启动调试模式!", ShadowToast.getTextOfLatestToast());
        assertTrue(SysConfig.IsDebug());
        // Five more presses switch the mode back, so the press count carries from one round to the
        // next.
        for(int i = 0; i < 5; i++)
        {
            press("logoLayout");
        }
        assertEquals("已关闭调试模式!", ShadowToast.getTextOfLatestToast());
        assertFalse(SysConfig.IsDebug());
    }

    @Test
    public void feedbackOpensTheWebPageWithItsUrlAndBackClosesIt()
    {
        openMore();
        tap("问题反馈");
        host.idle(1000);
        assertTrue(top() instanceof WebViewPage);
        WebView web = ReflectionHelpers.getField(top(), "mWebView");
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry the fixed app name and client version. It must also carry an os_ver
        // without an ampersand, memory as digits plus MB (such as memory=2048MB) and a non-empty
        // phone_type running to the end.
        assertTrue(url, url.matches("http://m\\.app\\.example/app/feedback/index\\.php\\?appname=facechat_android&client_ver=1\\.0\\.0&os_ver=[^&]+&memory=\\d+MB&phone_type=.+"));
        host.back();
        host.idle(1000);
        assertTrue(top() instanceof MorePage);
    }

    @Test
    public void ratingStartsTheMarketOrSaysThereIsNone()
    {
        openMore();
        tap("APP评分");
        assertEquals("还没有安装安卓市场，请先安装", ShadowToast.getTextOfLatestToast());
        // After checkActivities(false), the same tap is expected to start a view intent for the
        // app's market page, which getNextStartedActivity hands back.
        shadowOf(host.activity.getApplication()).checkActivities(false);
        tap("APP评分");
        Intent market = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=cn.garmevio.facechat", market.getDataString());
    }
}
