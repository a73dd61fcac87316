// The host: plays the phone and its user for MainActivity under Robolectric. It registers a back
// and a front camera, starts the resource server's stand-in, starts the activity, and carries out
// user steps: taps, holds, swipes, the back key, preview frames made from an image file, and waits.
package stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import cn.garmevio.facechat.MainActivity;
import cn.garmevio.framework.Framework;
import cn.garmevio.dynamicSticker.VideoUtil;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.resource.ResourceMgr;

import static org.robolectric.Shadows.shadowOf;

public class Host
{
    public ActivityController<MainActivity> controller;
    public StickerServer stickerServer;
    public MainActivity activity;

    public MainActivity launch()
    {
        // The app reads the wall clock (System.currentTimeMillis) as a phone's: the date of today.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - SystemClock.uptimeMillis())));
        for(int id = 0; id < 2; id++)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The host has no microphone signal: a recording falls back to the app's silent sound.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
            {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        // The resource server's stand-in, which the app finds through its setting.
        if(stickerServer == null)
        {
            try
            {
                stickerServer = new StickerServer(new File("stubs/host/stickers"));
                RuntimeEnvironment.getApplication().getSharedPreferences(ResourceMgr.SP_NAME, Context.MODE_PRIVATE).edit().putString(ResourceMgr.KEY_LIST_URL, stickerServer.start()).commit();
            }
            catch(IOException e)
            {
                throw new RuntimeException(e);
            }
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // No other app is installed: an intent that nothing handles fails as on a phone.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        activity = controller.get();
        idle(0);
        return activity;
    }

    /**
     * What a new process of the app starts with: the app's statics outlive an activity under
     * Robolectric, so those it sets up once per process are set back.
     */
    public static void newProcess()
    {
        Framework.Quit();
        MyFramework.s_firstOnCreate = true;
        if(MainActivity.s_downloader != null)
        {
            MainActivity.s_downloader.ClearAll();
            MainActivity.s_downloader = null;
        }
        ReflectionHelpers.setStaticField(SettingInfoMgr.class, "s_info", null);
        ReflectionHelpers.setStaticField(VideoUtil.class, "sStickerId", -1);
    }

    /**
     * Leaves the app as the system would (pause, stop, the process ends) and starts it again.
     */
    public void restart()
    {
        controller.pause().stop();
        newProcess();
        launch();
    }

    /**
     * Lets ms milliseconds pass, showing a frame of the window every 16 ms when it has changed, as
     * a phone's display does (scrolls and animations advance as they are drawn). Once the camera
     * has been shown a picture (frames step), it keeps sending it every 40 ms while it previews.
     */
    public void idle(long ms)
    {
        // The app's own threads (saving, downloads) run in real time: the wait lasts as long.
        long end = SystemClock.uptimeMillis() + ms, realEnd = System.nanoTime() / 1000000 + ms;
        do
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, end - SystemClock.uptimeMillis())));
            if(m_picture != null && SystemClock.uptimeMillis() >= m_nextFrame)
            {
                m_nextFrame = SystemClock.uptimeMillis() + 40;
                frame(ShadowHostCamera.s_last);
            }
            if(activity != null && root().isDirty())
            {
                draw(frame());
            }
            long ahead = realEnd - (end - SystemClock.uptimeMillis()) - System.nanoTime() / 1000000;
            if(ahead > 0)
            {
                try
                {
                    Thread.sleep(ahead);
                }
                catch(InterruptedException e)
                {
                    return;
                }
            }
        }
        while(SystemClock.uptimeMillis() < end);
    }

    protected Bitmap m_picture;
    protected long m_nextFrame;

    /**
     * One preview frame of the picture, when the camera is previewing.
     */
    protected void frame(Camera camera)
    {
        if(camera == null || !shadowOf(camera).isPreviewing())
        {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(toNV21(Bitmap.createScaledBitmap(m_picture, size.width, size.height, true)));
    }

    protected Bitmap m_frame;

    /**
     * Draws the window at the current time, as the display's frame would (view animations read
     * the frame's drawing time).
     */
    protected void draw(Bitmap b)
    {
        Object attachInfo = ReflectionHelpers.getField(root(), "mAttachInfo");
        if(attachInfo != null)
        {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        root().draw(new Canvas(b));
    }

    protected Bitmap frame()
    {
        View r = root();
        if(m_frame == null || m_frame.getWidth() != r.getWidth() || m_frame.getHeight() != r.getHeight())
        {
            m_frame = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
        }
        return m_frame;
    }

    public View root()
    {
        return activity.getWindow().getDecorView();
    }

    /**
     * A view by its id name, else the shown view whose text or description is the given text.
     */
    public View find(String name)
    {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View v = id != 0 ? root().findViewById(id) : null;
        return v != null ? v : findText(root(), name);
    }

    protected static View findText(View v, String text)
    {
        if(!v.isShown())
        {
            return null;
        }
        if(v instanceof ViewGroup)
        {
            ViewGroup g = (ViewGroup)v;
            for(int i = g.getChildCount() - 1; i >= 0; i--)
            {
                View out = findText(g.getChildAt(i), text);
                if(out != null)
                {
                    return out;
                }
            }
        }
        CharSequence t = v instanceof TextView ? ((TextView)v).getText() : v.getContentDescription();
        return t != null && text.equals(t.toString()) ? v : null;
    }

    public void touch(int action, float x, float y, long downTime)
    {
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Presses the middle of the view for ms milliseconds.
     */
    public void hold(View v, long ms)
    {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        hold(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, ms);
    }

    public void hold(float x, float y, long ms)
    {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        idle(ms);
        touch(MotionEvent.ACTION_UP, x, y, down);
        idle(0);
    }

    /**
     * A finger moved across the screen at height y, by dx of its width, in 10 steps.
     */
    public void swipe(float dx, float y)
    {
        View r = root();
        float x = r.getWidth() * (dx < 0 ? 0.8f : 0.2f);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        for(int i = 1; i <= 10; i++)
        {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, x + dx * r.getWidth() * i / 10, y, down);
        }
        touch(MotionEvent.ACTION_UP, x + dx * r.getWidth(), y, down);
        idle(1000);
    }

    public void back()
    {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /**
     * Points the camera at the picture: count frames now, and more as time passes.
     */
    public void frames(int count, Bitmap picture)
    {
        m_picture = picture;
        for(int i = 0; i < count; i++)
        {
            frame(ShadowHostCamera.s_last);
            m_nextFrame = SystemClock.uptimeMillis() + 40;
            idle(40);
        }
    }

    public static byte[] toNV21(Bitmap bmp)
    {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for(int j = 0; j < h; j++)
        {
            for(int i = 0; i < w; i++)
            {
                int c = px[j * w + i], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                out[j * w + i] = (byte)Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if((j & 1) == 0 && (i & 1) == 0)
                {
                    int uv = w * h + (j / 2) * w + i;
                    out[uv] = (byte)Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    out[uv + 1] = (byte)Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }

    /**
     * Carries out one step: tap:NAME, tap:X,Y, hold:NAME:MS, swipe:left|right[:Y], back, restart, frames:N:FILE, wait:MS.
     */
    public void step(String step)
    {
        String[] a = step.split(":", 3);
        switch(a[0])
        {
            case "tap":
                if(a[1].matches("\\d+,\\d+"))
                {
                    String[] xy = a[1].split(",");
                    hold(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 50);
                }
                else
                {
                    hold(need(a[1]), 50);
                }
                break;
            case "hold":
                hold(need(a[1]), Long.parseLong(a[2]));
                break;
            case "swipe":
                swipe(a[1].equals("left") ? -0.6f : 0.6f, a.length > 2 ? Float.parseFloat(a[2]) : root().getHeight() / 2f);
                break;
            case "restart":
                restart();
                break;
            case "back":
                back();
                break;
            case "frames":
                frames(Integer.parseInt(a[1]), BitmapFactory.decodeFile(a[2]));
                break;
            case "wait":
                idle(Long.parseLong(a[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    protected View need(String name)
    {
        View v = find(name);
        if(v == null)
        {
            throw new IllegalArgumentException("no view " + name + " on " + top());
        }
        return v;
    }

    public String top()
    {
        IPage page = Framework.GetTopPage();
        return activity.isFinishing() ? "(the app has left)" : page == null ? "(no page)" : page.getClass().getName();
    }

    public ArrayList<String> texts()
    {
        ArrayList<String> out = new ArrayList<String>();
        IPage page = Framework.GetTopPage();
        if(page != null)
        {
            collect(page, out);
        }
        return out;
    }

    protected static void collect(View v, ArrayList<String> out)
    {
        if(!v.isShown())
        {
            return;
        }
        if(v instanceof TextView && ((TextView)v).getText().length() > 0)
        {
            out.add(((TextView)v).getText().toString());
        }
        if(v instanceof ViewGroup)
        {
            for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
            {
                collect(((ViewGroup)v).getChildAt(i), out);
            }
        }
    }

    public String report()
    {
        String toast = ShadowToast.getTextOfLatestToast();
        return top() + " " + texts() + (toast != null ? " toast: " + toast : "");
    }

    public void screenshot(File file) throws Exception
    {
        Bitmap b = frame();
        draw(b);
        file.getParentFile().mkdirs();
        try(FileOutputStream o = new FileOutputStream(file))
        {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
