/*
 * Builds the HomePage and routes its two actions through MyFramework, using the static
 * MainActivity.main as context. Back closes the site with no animation, and openCamera opens
 * CameraPageSite with startMode and openedFromPage parameters. The class also provides CmdProc, a
 * banner command callback.
 */
package cn.garmevio.home.site;

import android.content.Context;

import cn.garmevio.banner.BannerCore3;
import cn.garmevio.camera.site.CameraPageSite;
import cn.garmevio.facechat.MainActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.home.HomePage;

import java.util.HashMap;

public class HomePageSite extends BaseSite {
    public HomePageSite() {
        super(1);
    }

    @Override
    public IPage MakePage(Context context) {
        return new HomePage(context, this);
    }

    public void onBack() {
        MyFramework.SITE_Back(MainActivity.main, null, MyFramework.ANIM_NONE);
    }

    public void openCamera() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startMode", 1);
        params.put("openedFromPage", 3);
        // Unlike IntroPageSite, this call uses the overload without a boolean and passes the
        // global MainActivity.main instead of the context that created the page.
        MyFramework.SITE_Open(MainActivity.main, CameraPageSite.class, params, MyFramework.ANIM_NONE);
    }

    /**
     * Every callback here has an empty body, so each banner command passed to it has no effect.
     */
    public static class CmdProc implements BannerCore3.CmdCallback {
        @Override
        public void OpenPocoCamera(String... params) {
        }

        @Override
        public void OpenWebPage(Context context, String... params) {
        }

        @Override
        public void OpenPocoMix(String... params) {
        }

        @Override
        public void OpenJane(String... params) {
        }

        @Override
        public void OpenInterPhoto(String... params) {
        }

        @Override
        public void OpenResourcePage(String... params) {
        }

        @Override
        public void OpenBusinessPage(String... params) {
        }

        @Override
        public void OpenPrintPage(String... params) {
        }

        @Override
        public void OpenPage( int pageID, String... params )
        {
        }
    }
}
