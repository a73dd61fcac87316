/*
 * Checks the preview page reached from the camera's shutter: a tap shows the photo, a long enough
 * hold records a video that is written as an MP4 and played, and a short hold records nothing. The
 * tests read private fields of the pages through reflection, wait on the host between steps and
 * check which page is on top. The photo test judges the sensor's turn and mirror by the hue at
 * three corners. The video test compares the recorded length with the MP4 track duration read
 * through jcodec.
 */
package cn.garmevio.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.VideoView;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import cn.garmevio.camera.CameraPage;
import cn.garmevio.facechat.AppTestBase;
import cn.garmevio.framework.Framework;
import cn.garmevio.video.MyRecordVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoPreviewPageTest extends AppTestBase
{
    /**
     * Fails unless the preview page is on top, then takes the bitmap behind its mImage view; the
     * cast fails if that view holds another kind of drawable.
     */
    private Bitmap shownPhoto()
    {
        assertTrue(top() instanceof VideoPreviewPage);
        return ((BitmapDrawable)((ImageView)ReflectionHelpers.getField(top(), "mImage")).getDrawable()).getBitmap();
    }

    /**
     * Names a pixel's main colour, tested in this order: red needs red above 150 and green below
     * 100, while green and blue each need their own channel above 150 and red below 100. For
     * example, rgb(200, 50, 30) gives RED. Any other pixel comes back unchanged, so a failed
     * assert shows its value.
     */
    private static int hue(int c)
    {
        return Color.red(c) > 150 && Color.green(c) < 100 ? Color.RED : Color.green(c) > 150 && Color.red(c) < 100 ? Color.GREEN : Color.blue(c) > 150 && Color.red(c) < 100 ? Color.BLUE : c;
    }

    @Test
    public void photoIsShownUprightAndMirrored()
    {
        openCamera();
        ReflectionHelpers.setField(top(), "mColorFilterId", 0);
        tap("camera_bottom_shutter");
        host.idle(300);
        Bitmap photo = shownPhoto();
        // The height above the width shows the frame came out portrait; the corners below are
        // sampled an eighth in from each side.
        int w = photo.getWidth(), h = photo.getHeight();
        assertTrue(h > w);
        // The front camera's sensor is turned a quarter to the left to stand upright, then mirrored.
        assertEquals(Color.BLUE, hue(photo.getPixel(w / 8, h / 8)));
        assertEquals(Color.GREEN, hue(photo.getPixel(w / 8, h * 7 / 8)));
        assertEquals(Color.RED, hue(photo.getPixel(w * 7 / 8, h * 7 / 8)));
    }

    @Test
    public void heldShutterRecordsAndTheMp4IsWrittenAndPlayed() throws Exception
    {
        openCamera();
        // On the page rebuilt after a photo, while its curtain still opens.
        tap("camera_bottom_shutter");
        host.idle(1500);
        host.back();
        host.idle(500);
        host.hold(host.find("camera_bottom_shutter"), 2500);
        host.idle(200);
        assertTrue(top() instanceof VideoPreviewPage);
        // The recording is the record_obj entry in the in-params of the last entry of
        // Framework.s_siteList[0].
        MyRecordVideo recording = (MyRecordVideo)Framework.s_siteList[0].get(Framework.s_siteList[0].size() - 1).m_inParams.get("record_obj");
        // Start and end are in milliseconds: an end 2300 after the start gives 2.3 s, which passes
        // the 1.5 s check.
        double recorded = (recording.m_endTime - recording.m_startTime) / 1000.0;
        assertTrue("" + recorded, recorded > 1.5);
        VideoView video = ReflectionHelpers.getField(top(), "mVideoView");
        // Waits up to 240 rounds of 500 ms, two minutes in all, for the video view to be given a
        // path.
        for(int i = 0; i < 240 && shadowOf(video).getVideoPath() == null; i++)
        {
            host.idle(500);
        }
        String path = shadowOf(video).getVideoPath();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The track meta's total duration is in seconds; with 2.3 s recorded, the check below
        // expects 4.8 within 0.1.
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(path))).getVideoTrack().getMeta();
        // The frames as recorded, at their own rate, then the 2.5 s ending.
        assertEquals(recorded + 2.5, meta.getTotalDuration(), 0.1);
    }

    @Test
    public void shortHoldRecordsNothingAndBackReturnsToAWorkingCamera()
    {
        openCamera();
        // A one-second hold must leave the camera page on top, and a tap both before and after
        // returning with back must still reach the preview.
        host.hold(host.find("camera_bottom_shutter"), 1000);
        host.idle(300);
        assertTrue(top() instanceof CameraPage);
        tap("camera_bottom_shutter");
        host.idle(300);
        assertTrue(top() instanceof VideoPreviewPage);
        host.back();
        host.idle(1000);
        assertTrue(top() instanceof CameraPage);
        tap("camera_bottom_shutter");
        host.idle(300);
        assertTrue(top() instanceof VideoPreviewPage);
    }
}
