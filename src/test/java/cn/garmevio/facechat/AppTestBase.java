package cn.garmevio.facechat;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cn.garmevio.framework.Framework;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.setting.SettingInfoMgr;
import stubs.Host;

/**
 * Each test starts the app as a new process would: the app's statics outlive a test in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase
{
    protected Host host = new Host();

    @Before
    public void newProcess()
    {
        Framework.Quit();
        MyFramework.s_firstOnCreate = true;
        if(MainActivity.s_downloader != null)
        {
            MainActivity.s_downloader.ClearAll();
            MainActivity.s_downloader = null;
        }
        ReflectionHelpers.setStaticField(SettingInfoMgr.class, "s_info", null);
    }

    /**
     * Leaves the app as the system would (pause, stop, the process ends) and starts it again.
     */
    protected void restart()
    {
        host.controller.pause().stop();
        newProcess();
        host.launch();
    }

    protected IPage top()
    {
        return Framework.GetTopPage();
    }
}
