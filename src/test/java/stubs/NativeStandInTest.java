package stubs;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.garmevio.image.filter;
import cn.garmevio.video.PocoVideo;

import java.io.File;
import java.io.FileOutputStream;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/**
 * The natives' stand-ins (ShadowPocoNativeFilter, ShadowPocoVideo) as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeStandInTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void fakeGlassBlursAndVeilsWhite()
	{
		// Left half black, right half white; filter blurs it at radius 90 / 4.5 = 20.
		Bitmap b = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLACK);
		for(int y = 0; y < 90; y++) for(int x = 45; x < 90; x++) b.setPixel(x, y, Color.WHITE);
		Bitmap fixed = b.copy(Bitmap.Config.ARGB_8888, false);
		assertSame(b, filter.fakeGlass(b, 0x80ffffff));
		assertEquals(128, Color.red(b.getPixel(0, 45)), 2);        // black under a half-white veil
		int edge = Color.red(b.getPixel(44, 45));                  // black next to white: blurred
		assertTrue("" + edge, edge > 150 && edge < 240);
		filter.fakeGlass(fixed, 0x80ffffff);
		assertEquals(Color.BLACK, fixed.getPixel(0, 0));           // immutable: not written
	}

	@Test public void crazyBeautyDefaultSmooths()
	{
		// Grey skin with +-10 noise on the left, a bright patch on the right.
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for(int y = 0; y < 64; y++) for(int x = 0; x < 64; x++)
		{
			int v = x < 32 ? 128 + ((x + y) % 2 == 0 ? 10 : -10) : 240;
			b.setPixel(x, y, Color.rgb(v, v, v));
		}
		assertSame(b, filter.crazyBeautyDefault(b, 0));
		assertTrue(Math.abs(Color.red(b.getPixel(10, 10)) - Color.red(b.getPixel(11, 10))) < 5);   // noise gone
		assertTrue(Color.red(b.getPixel(10, 10)) > 128);                                          // brighter
		assertTrue(Color.red(b.getPixel(60, 10)) - Color.red(b.getPixel(28, 10)) > 90);           // edge kept
	}

	@Test public void videoChainWritesMp4WithEveryFrame() throws Exception
	{
		String h264 = tmp.newFile("v.h264").getPath(), aac = tmp.newFile("v.aac").getPath(), mp4 = tmp.getRoot() + "/v.mp4";
		try(FileOutputStream o = new FileOutputStream(aac))
		{
			// 100 silent AAC-LC frames, mono 44.1 kHz, each with its ADTS header (2.3 s).
			for(int i = 0; i < 100; i++) o.write(new byte[]{(byte)0xff, (byte)0xf1, 0x50, 0x40, 0x01, 0x7f, (byte)0xfc, 0x01, 0x18, 0x20, 0x07});
		}
		// As MyRecordVideo's SAVE_MP4 calls them: 12 frames at 10 fps, the last one closes.
		assertEquals(0, PocoVideo.videowriteinit(h264, 1024 * 1000, 10, 64, 48));
		for(int i = 0; i < 12; i++)
		{
			Bitmap f = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			f.eraseColor(Color.rgb(i * 20, 100, 255 - i * 20));
			assertEquals(0, PocoVideo.videowriteframe(f, i == 11));
		}
		assertEquals(0, PocoVideo.muxermp4(mp4, h264, aac));
		MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(mp4)));
		DemuxerTrackMeta video = demuxer.getVideoTrack().getMeta();
		assertEquals(12, video.getTotalFrames());
		assertEquals(1.2, video.getTotalDuration(), 0.001);
		assertEquals(1, demuxer.getAudioTracks().size());          // the AAC, cut at the video's end
		assertTrue(demuxer.getAudioTracks().get(0).getMeta().getTotalDuration() <= 1.2 + 1024 / 44100.0);
	}
}
