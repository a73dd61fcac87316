/*
 * Robolectric tests that drive the camera page through the Host stub. Each test opens the camera
 * with openCamera, which feeds the synthetic picture as frames. It then taps views by name,
 * advances time with idle, and reads state through shadows and ReflectionHelpers. The tests cover
 * the camera id in use, the pressed alpha of top buttons, filter choice and its effect on photos,
 * the More page's background, error and pause handling, and the double-back exit.
 */
package cn.garmevio.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.garmevio.beautify.ImageProcessor;
import cn.garmevio.facechat.AppTestBase;
import cn.garmevio.more.MorePage;
import cn.garmevio.preview.VideoPreviewPage;
import stubs.ShadowHostCamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CameraPageTest extends AppTestBase
{
    @Test
    public void opensTheFrontCameraWithItsControls()
    {
        openCamera();
        // The page starts with camera id 1 and its preview running.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(ShadowHostCamera.s_last).isPreviewing());
        for(String id : new String[]{"camera_layout_color_filter_selector", "sticker_btn", "camera_bottom_shutter"})
        {
            assertTrue(id, host.find(id).isShown());
        }
    }

    @Test
    public void switchOpensTheBackCameraAndBack()
    {
        openCamera();
        tap("camera_top_camera_switch");
        host.idle(300);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        host.idle(1500);
        tap("camera_top_camera_switch");
        host.idle(300);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aTopButtonShowsItsPressedAlphaOnEveryPress()
    {
        openCamera();
        ImageView button = (ImageView)host.find("camera_top_camera_switch");
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        for(int i = 0; i < 2; i++)
        {
            long down = SystemClock.uptimeMillis();
            host.touch(MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50, down);
            // While held, the image alpha is 127, about half of 255, and release restores 255. The
            // loop checks that a second press behaves the same.
            assertEquals(127, button.getImageAlpha());
            host.touch(MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50, down);
            assertEquals(255, button.getImageAlpha());
            host.idle(1600);
        }
    }

    @Test
    public void swipeAndStripChangeTheSavedFilterUsedForThePhoto()
    {
        openCamera();
        int before = CameraConfig.ConfigMap.CameraFilterId.getInt();
        host.step("swipe:left");
        int swiped = CameraConfig.ConfigMap.CameraFilterId.getInt();
        assertNotEquals(before, swiped);
        View strip = host.find("camera_layout_color_filter_selector");
        int[] at = new int[2];
        strip.getLocationOnScreen(at);
        // A 50 ms hold 20 px from the strip's right end, at mid-height, hits an item near the end,
        // which must select yet another filter.
        host.hold(at[0] + strip.getWidth() - 20, at[1] + strip.getHeight() / 2f, 50);
        int tapped = CameraConfig.ConfigMap.CameraFilterId.getInt();
        assertNotEquals(swiped, tapped);
        host.idle(300);
        int filtered = photo().getPixel(10, 10);
        // Back leaves the photo preview and returns to the camera page.
        host.back();
        host.idle(1000);
        assertEquals(tapped, CameraConfig.ConfigMap.CameraFilterId.getInt());
        // With the page's mColorFilterId forced to 0, the next photo's pixel must differ from the
        // filtered one.
        ReflectionHelpers.setField(top(), "mColorFilterId", 0);
        assertNotEquals(filtered, photo().getPixel(10, 10));
        // The back camera's upright photo is neither turned nor mirrored, and takes the filter too.
        host.back();
        host.idle(1000);
        tap("camera_top_camera_switch");
        host.idle(2000);
        filtered = photo().getPixel(10, 10);
        host.back();
        host.idle(1000);
        ReflectionHelpers.setField(top(), "mColorFilterId", 0);
        Bitmap plain = photo().copy(Bitmap.Config.ARGB_8888, true);
        // The plain photo run through ImageProcessor must match the filtered pixel, which ties the
        // saved id to processor id PHOTO_FILTER_ID_BASE + tapped - 1 (tapped 3 gives base + 2).
        assertEquals(filtered, ImageProcessor.ConversionImgFilter(host.activity, plain, ImageProcessor.PHOTO_FILTER_ID_BASE + tapped - 1).getPixel(10, 10));
    }

    private Bitmap photo()
    {
        tap("camera_bottom_shutter");
        host.idle(300);
        // The photo is read from the preview page's mImage drawable, so the shutter must have
        // brought that page to the top.
        return ((android.graphics.drawable.BitmapDrawable)((ImageView)ReflectionHelpers.getField(top(), "mImage")).getDrawable()).getBitmap();
    }

    @Test
    public void moreOpensOverTheFrameBlurredAndVeiled()
    {
        openCamera();
        tap("camera_top_camera_flash");
        host.idle(1000);
        assertTrue(top() instanceof MorePage);
        Bitmap bg = ((android.graphics.drawable.BitmapDrawable)((View)ReflectionHelpers.getField(top(), "emptyLayout")).getBackground()).getBitmap();
        int c = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        // The centre pixel must be a light mix, with red and blue above 128 and green above 100,
        // unlike any pure colour of the picture. Its hex is the failure message.
        assertTrue(Integer.toHexString(c), Color.red(c) > 128 && Color.blue(c) > 128 && Color.green(c) > 100);
    }

    @Test
    public void aCameraErrorLeavesThePage()
    {
        // An error callback with code 100 and no camera object must finish the activity within 100
        // ms.
        openCamera().onError(100, null);
        host.idle(100);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aQuickPauseAndResumeKeepsThePreview()
    {
        CameraPage page = openCamera();
        // Resume follows the pause with no idle time in between.
        page.onPause();
        page.onResume();
        host.idle(700);
        assertTrue(shadowOf(ShadowHostCamera.s_last).isPreviewing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves()
    {
        openCamera();
        host.back();
        // The first back only shows the toast and keeps the activity, and an immediate second back
        // finishes it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次返回键将退出"));
        assertFalse(host.activity.isFinishing());
        host.back();
        assertTrue(host.activity.isFinishing());
    }
}
