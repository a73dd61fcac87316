/*
 * Robolectric tests of app start. The first launch shows the three-page intro and a restart shows
 * the home page. They also cover the home page's double-back exit window and what settings and
 * tags read after a restart.
 */
package cn.garmevio.facechat;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.home.HomePage;
import cn.garmevio.home.IntroPage;
import cn.garmevio.setting.SettingInfoMgr;
import stubs.Host;
import cn.garmevio.system.SysConfig;
import cn.garmevio.system.TagMgr;

import static org.junit.Assert.*;

public class MainActivityTest extends AppTestBase
{
    @Test
    public void firstStartShowsIntroThenLaterStartsShowHome()
    {
        host.launch();
        assertTrue(top() instanceof IntroPage);
        ViewPager pager = (ViewPager)top().getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        host.step("swipe:left");
        // One left swipe moves the three-page pager from index 0 to 1.
        assertEquals(1, pager.getCurrentItem());

        restart();
        assertTrue(top() instanceof HomePage);
        assertTrue(host.texts().contains("点击屏幕打开镜头"));
    }

    @Test
    public void homeBackTwiceWithinThreeSecondsLeaves()
    {
        host.launch();
        restart();
        host.back();
        assertEquals("再按一次返回键将退出FaceChat", ShadowToast.getTextOfLatestToast());
        // After 3100 ms the window has passed, so the next back shows a second toast instead of
        // leaving. A back 1000 ms after that one finishes the activity.
        host.idle(3100);
        host.back();
        assertFalse(host.activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        host.idle(1000);
        host.back();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void settingsSurviveRestart()
    {
        host.launch();
        SysConfig.SetDebug(true);
        TagMgr.SetTag(host.activity, "unlocked_7");
        SettingInfoMgr.GetSettingInfo(host.activity).SetActualBeautyState(false);
        restart();
        assertTrue(SysConfig.IsDebug());
        assertFalse(SysConfig.IsFirstRun());
        // After the restart, unlocked_7 reads false and unlocked_8, never set here, reads true.
        assertFalse(TagMgr.CheckTag(host.activity, "unlocked_7"));
        assertTrue(TagMgr.CheckTag(host.activity, "unlocked_8"));
        assertFalse(SettingInfoMgr.GetSettingInfo(host.activity).GetActualBeautyState());
    }
}
