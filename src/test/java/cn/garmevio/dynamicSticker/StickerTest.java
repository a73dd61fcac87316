/*
 * Robolectric tests of the sticker picker on the camera page. The helpers reach the page's
 * CameraLayout and its StickerSelectedView by reflection, find list positions by sticker id
 * (m_uri) and choose by calling performItemClick on the list. The tests check the list's contents
 * and toggling, and that a chosen sticker is drawn through VideoUtil and kept across a photo. They
 * also check that photos and recordings carry the sticker, and how stickers listed by the server
 * download, lock, and appear after a restart with the server stopped.
 */
package cn.garmevio.dynamicSticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import cn.garmevio.camera.CameraLayout;
import cn.garmevio.facechat.AppTestBase;
import cn.garmevio.preview.VideoPreviewPage;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tsv.FastDynamicListV2;

import static org.junit.Assert.*;

public class StickerTest extends AppTestBase
{
    private StickerSelectedView stickers()
    {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(top(), "mCameraLayout"), "mStickerSelectedView");
    }

    private AdapterView<?> list()
    {
        return ReflectionHelpers.getField(stickers(), "mStickersListView");
    }

    private ArrayList<FastDynamicListV2.ItemInfo> items()
    {
        return ReflectionHelpers.getField(stickers(), "stickerInfoList");
    }

    private int position(int id)
    {
        // The "none" entry at position 0 is null and is skipped. The result is -1 when no item has
        // the id.
        for(int i = 0; i < items().size(); i++)
        {
            if(items().get(i) != null && items().get(i).m_uri == id)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the list and taps the sticker with the given id (0: none).
     */
    private void choose(int id)
    {
        if(list().getVisibility() != View.VISIBLE)
        {
            tap("sticker_btn");
            host.idle(500);
        }
        int pos = id == 0 ? 0 : position(id);
        // getChildAt counts visible children, so the position is shifted by
        // getFirstVisiblePosition. The position also serves as the item id.
        list().performItemClick(list().getChildAt(pos - list().getFirstVisiblePosition()), pos, pos);
        host.idle(300);
    }

    /**
     * The camera, once the server's list has come in.
     */
    private void openCameraWithServerList()
    {
        openCamera();
        // Polls up to 100 times at 100 ms, about 10 s of simulated time, until the server's 7
        // resources are in.
        for(int i = 0; i < 100 && ResourceMgr.GetVideoFaceResArr().size() < 7; i++)
        {
            host.idle(100);
        }
        assertEquals(7, ResourceMgr.GetVideoFaceResArr().size());
    }

    @Test
    public void buttonOpensAndClosesTheListWithNoneFirstAndNewMarked()
    {
        openCamera();
        tap("sticker_btn");
        host.idle(500);
        assertEquals(View.VISIBLE, list().getVisibility());
        // Position 0 holds null for "none", and sticker 5 must carry the NEW style.
        assertNull(items().get(0));
        assertTrue(items().size() >= 6);
        assertNotNull(items().get(1).m_logo);
        assertEquals(FastDynamicListV2.ItemInfo.Style.NEW, items().get(position(5)).m_style);
        tap("sticker_btn");
        host.idle(500);
        assertNotEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void choiceShowsOverThePreviewNoneRemovesItAndItIsKept()
    {
        openCamera();
        choose(2);
        assertEquals(2, VideoUtil.getStickerId());
        Bitmap shown = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        VideoUtil.drawStickers(new android.graphics.Canvas(shown), false, false);
        // Sticker 2's frame colour must sit at the top centre of a 360×640 canvas.
        assertEquals(0xFF1E88E5, shown.getPixel(180, 2));
        choose(0);
        assertEquals(0, VideoUtil.getStickerId());
        choose(3);
        tap("sticker_btn");
        host.idle(500);
        tap("camera_bottom_shutter");
        host.idle(300);
        host.back();
        host.idle(1000);
        assertEquals(3, VideoUtil.getStickerId());
        // After the photo round trip, both the sticker id and the list's selected position are
        // kept.
        assertEquals(position(3), (int)ReflectionHelpers.getField(stickers(), "selectedPosition"));
    }

    @Test
    public void photoAndVideoCarryTheSticker()
    {
        openCamera();
        choose(2);
        tap("sticker_btn");
        host.idle(500);
        tap("camera_bottom_shutter");
        host.idle(300);
        assertFrameAtTheTop(shown());
        host.back();
        host.idle(1000);
        // A 2000 ms hold on the shutter records video, and the loop waits up to 10 s for the
        // preview page to show its first frame.
        host.hold(host.find("camera_bottom_shutter"), 2000);
        for(int i = 0; i < 100 && shown() == null; i++)
        {
            host.idle(100);
        }
        assertFrameAtTheTop(shown());
    }

    /**
     * The photo, or the recording's first frame, that the preview page shows.
     */
    private Bitmap shown()
    {
        if(!(top() instanceof VideoPreviewPage))
        {
            return null;
        }
        BitmapDrawable d = (BitmapDrawable)((ImageView)ReflectionHelpers.getField(top(), "mImage")).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /**
     * 世界那么大's frame (#1E88E5) along the picture's top edge, over the camera's pure blue.
     */
    private static void assertFrameAtTheTop(Bitmap b)
    {
        int c = b.getPixel(b.getWidth() / 2, 1);
        // 0xFF1E88E5 is (30, 136, 229), which passes blue > 180, red < 80 and green > 100. The
        // camera's pure blue (0, 0, 255) fails on green.
        assertTrue(Integer.toHexString(c), Color.blue(c) > 180 && Color.red(c) < 80 && Color.green(c) > 100);
    }

    @Test
    public void listedStickerDownloadsAndFailsWithTheServerStopped()
    {
        openCameraWithServerList();
        tap("sticker_btn");
        host.idle(2000);
        // Sticker 101 is chosen twice, then the test waits up to 10 s for its m_type to reach 2. A
        // third choice then makes it the active sticker.
        choose(101);
        choose(101);
        VideoFaceRes star = (VideoFaceRes)items().get(position(101)).m_ex;
        for(int i = 0; i < 100 && star.m_type != 2; i++)
        {
            host.idle(100);
        }
        assertEquals(2, star.m_type);
        choose(101);
        assertEquals(101, VideoUtil.getStickerId());

        host.stickerServer.stop();
        // After a restart with the server stopped, the camera is reopened from the home page, and
        // sticker 102 must then be missing from the list.
        restart();
        tap("点击屏幕打开镜头");
        host.frames(5, picture());
        host.idle(600);
        tap("sticker_btn");
        host.idle(3000);
        assertEquals(-1, position(102));
    }

    @Test
    public void lockedStickerOpensTheUnlockPopupAndStaysLocked()
    {
        openCameraWithServerList();
        tap("sticker_btn");
        host.idle(2000);
        choose(102);
        choose(102);
        // Choosing locked sticker 102 twice sets showUnlockView and shows the popup text.
        assertTrue((Boolean)ReflectionHelpers.getField(stickers(), "showUnlockView"));
        assertNotNull(host.find("分享到朋友圈即可解锁，100%免费"));
        tap("关闭");
        host.idle(300);
        // After the popup is closed, the unlock tag for 102 is set, yet the active sticker is
        // still not 102.
        assertTrue(TagMgr.CheckTag(host.activity, "videoface_unlock_id_102"));
        assertNotEquals(102, VideoUtil.getStickerId());
    }
}
