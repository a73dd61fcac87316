/*
 * Hosts the app's single window. It builds a full-screen FrameLayout and gives MyFramework a
 * callback through which pages are added and removed and the UI is locked. One-time process setup
 * is guarded by two statics: MyFramework.s_firstOnCreate covers config, cache, tags and
 * statistics, and a null s_downloader covers the downloader and resources. Lifecycle callbacks and
 * activity results are passed on to MyFramework. Key events are passed on only while m_lockUI is
 * false, and that flag also decides whether child pages get touches.
 */
package cn.garmevio.facechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.framework.Framework;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.system.ConfigIni;
import cn.garmevio.system.FolderMgr;
import cn.garmevio.system.SysConfig;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.ShareData;

import com.baidu.mobstat.StatService;

public class MainActivity extends Activity
{
    /**
     * Points at the most recently created instance, set in onCreate.
     */
    public static MainActivity main = null;
    public static DownloadMgr s_downloader = null;
    /**
     * Starts at class-load time and is reset in every onStart, so it holds the time of the latest
     * start.
     */
    public static long s_run_time = System.currentTimeMillis();
    protected FrameLayout m_fr;
    /**
     * Written only through the callback's LockUI and reset in onCreate, so a new instance always
     * starts unlocked.
     */
    protected boolean m_lockUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        main = this;
        m_lockUI = false;
        SysConfig.Read(this);
        ShareData.InitData(this);
        // Returning true from onInterceptTouchEvent while locked sends every touch to the
        // container itself, so no page receives it.
        m_fr = new FrameLayout(MainActivity.this)
        {
            public boolean onInterceptTouchEvent(MotionEvent ev)
            {
                if ( m_lockUI ) return true;
                return super.onInterceptTouchEvent(ev);
            }
        };
        MainActivity.this.setContentView(m_fr);
        MyFramework.s_cb = new Framework.Callback()
        {
            public void RemoveView(BasePage page)
            {
                m_fr.removeView(page);
            }

            public void RemoveAllView()
            {
                m_fr.removeAllViews();
            }

            // The page is first removed from any current parent, because addView throws
            // IllegalStateException for a view that still has one. An index from 0 to the child
            // count inserts at that slot. With 2 children, 0 puts the page at the bottom of the
            // stack and 2 puts it on top. Any other value, such as -1 or 5, appends on top.
            public void AddView(BasePage page, int index)
            {
                ViewParent parent = page.getParent();
                if ( parent instanceof ViewGroup )
                {
                    ((ViewGroup) parent).removeView(page);
                }
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                page.setLayoutParams(fl);
                int len = m_fr.getChildCount();
                if ( index >= 0 && index <= len )
                {
                    m_fr.addView(page, index);
                }
                else
                {
                    m_fr.addView(page);
                }
            }

            public void LockUI(boolean lockUI)
            {
                m_lockUI = lockUI;
            }
        };
        // The flag is static, so a recreated activity in the same process skips this setup.
        if ( MyFramework.s_firstOnCreate )
        {
            MyFramework.s_firstOnCreate = false;
            ConfigIni.initConfig(MainActivity.this.getApplicationContext());

            FileCacheMgr.Init(FolderMgr.IMAGE_CACHE_PATH);
            TagMgr.Init("other_config_sp");

            TongJi2.InitTongJi(MainActivity.this);

        }

        TongJi2.IAmLive();

        // A non-empty channel string is registered with the statistics service. A null or empty
        // one passes null with false.
        String miniver = ConfigIni.getMiniVer();
        if ( miniver != null && miniver.length() > 0 )
        {
            StatService.setAppChannel(MainActivity.this, miniver, true);
        }
        else
        {
            StatService.setAppChannel(MainActivity.this, null, false);
        }
        // s_downloader also acts as a once-per-process flag. PreInit runs on the main thread
        // before the slower Init is started on a worker thread.
        if (s_downloader == null) {
        	s_downloader = new DownloadMgr(MainActivity.this);
        	ResourceMgr.PreInit(MainActivity.this.getApplicationContext());
        	
        	(new Thread(new Runnable() {
        		public void run() {
        			ResourceMgr.Init(MainActivity.this);
        		}

        	})).start();
        }

        // Called last, so the page callback and shared managers already exist when the framework
        // starts placing pages.
        MyFramework.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        s_run_time = System.currentTimeMillis();
        MyFramework.onStart(this);
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        try
        {
            StatService.onResume(this);
        }
        catch (Throwable e)
        {
            // do nothing
        }
        MyFramework.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        try
        {
            StatService.onPause(this);
        }
        catch (Throwable e)
        {
            // do nothing
        }
        // Both first-run flags are cleared on the first pause, so they read true only until then.
        // Every pause then persists the config, tags and settings.
        if (SysConfig.IsFirstRun())
        {
            SysConfig.SetFirstRun(false);
        }
        if (SysConfig.IsUpdateFirstRun(this))
        {
            SysConfig.SetUpdateFirstRun(this, false);
        }
        SysConfig.Save(this);
        TagMgr.Save(this);
        SettingInfoMgr.Save(this);
        MyFramework.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        MyFramework.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        MyFramework.onDestroy(this);
        super.onDestroy();
        // Ending the process here also resets every static above, such as s_downloader and
        // s_firstOnCreate, so the next launch runs the full setup again.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While locked, this and onKeyUp return true, which swallows every key, Back included.
        // When unlocked, the framework sees the key first. A false return means it was not
        // handled, so the default handling runs.
        if ( !m_lockUI )
        {
            if ( !MyFramework.onActivityKeyDown(keyCode, event) )
            {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if ( !m_lockUI )
        {
            if ( !MyFramework.onActivityKeyUp(keyCode, event) )
            {
                return super.onKeyUp(keyCode, event);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MyFramework.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
