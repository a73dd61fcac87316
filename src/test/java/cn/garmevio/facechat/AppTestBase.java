package cn.garmevio.facechat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.garmevio.camera.CameraPage;
import cn.garmevio.framework.Framework;
import cn.garmevio.framework.IPage;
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
        Host.newProcess();
    }

    protected void restart()
    {
        host.restart();
    }

    protected IPage top()
    {
        return Framework.GetTopPage();
    }

    /**
     * What the camera's sensor sees, landscape: red at the top left, green at the bottom left and
     * blue on the right.
     */
    protected static Bitmap picture()
    {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 320, 240, p);
        p.setColor(Color.GREEN);
        c.drawRect(0, 240, 320, 480, p);
        return b;
    }

    /**
     * First start, through the intro to the camera, which then films the picture.
     */
    protected CameraPage openCamera()
    {
        host.launch();
        host.step("swipe:left");
        host.step("swipe:left");
        host.step("tap:360,640");
        host.frames(5, picture());
        host.idle(600);
        return (CameraPage)top();
    }

    protected void tap(String name)
    {
        host.step("tap:" + name);
    }
}
