// Stand-in for the native libraries ffmpeg and PocoVideo (libffmpeg.so, libPocoVideo.so), which declare PocoVideo's natives.
package stubs;

import android.graphics.Bitmap;

import cn.garmevio.video.PocoVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.h264.BufferH264ES;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.RgbToYuv420p;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Java bodies for the three video natives, handing on to jcodec: videowriteinit opens a raw H.264
 * file, videowriteframe encodes a Bitmap into it and closes it on the last frame, muxermp4 puts
 * that stream and an ADTS AAC track into an MP4. 0 means done, -1 failed. vwf keeps Robolectric's
 * default.
 */
@Implements(PocoVideo.class)
public class ShadowPocoVideo
{
	// videowriteframe names no writer, so there is one at a time, as in the native.
	private static FileChannel s_out;
	private static H264Encoder s_encoder;
	private static ByteBuffer s_buf;
	private static int s_w, s_h;
	// A raw H.264 stream carries no frame rate: muxermp4 takes the one each file was written at.
	private static final HashMap<String, Integer> s_fps = new HashMap<String, Integer>();

	/**
	 * Opens h264_path for frames of w x h at fps. bit_rate, shared out per macroblock, steers
	 * jcodec's rate control (its quantiser stays within 12..30, so a busy picture takes more). An
	 * open writer is closed first.
	 */
	@Implementation
	protected static int videowriteinit(String h264_path, int bit_rate, int fps, int w, int h)
	{
		Close();
		// MyRecordVideo computes 0 when nothing was recorded.
		fps = Math.max(fps, 1);
		try
		{
			s_out = new FileOutputStream(h264_path).getChannel();
		}
		catch(IOException e)
		{
			return -1;
		}
		int mbs = ((w + 15) >> 4) * ((h + 15) >> 4);
		s_encoder = new H264Encoder(new H264FixedRateControl(bit_rate / fps / mbs));
		s_buf = ByteBuffer.allocate(Math.max(1 << 16, w * h * 3 / 2));
		s_w = w;
		s_h = h;
		s_fps.put(h264_path, fps);
		return 0;
	}

	/**
	 * Encodes one frame; the Bitmap is only read. A missing, recycled or wrongly sized Bitmap adds
	 * no frame. last closes the file after this frame.
	 */
	@Implementation
	protected static int videowriteframe(Bitmap bmp, boolean last)
	{
		int out = -1;
		if(s_encoder != null && bmp != null && !bmp.isRecycled() && bmp.getWidth() == s_w && bmp.getHeight() == s_h)
		{
			int[] pixels = new int[s_w * s_h];
			bmp.getPixels(pixels, 0, s_w, 0, 0, s_w, s_h);
			// jcodec's RGB picture holds each channel minus 128.
			Picture rgb = Picture.create(s_w, s_h, ColorSpace.RGB);
			byte[] data = rgb.getPlaneData(0);
			for(int i = 0; i < pixels.length; i++)
			{
				data[i * 3] = (byte)(((pixels[i] >> 16) & 0xff) - 128);
				data[i * 3 + 1] = (byte)(((pixels[i] >> 8) & 0xff) - 128);
				data[i * 3 + 2] = (byte)((pixels[i] & 0xff) - 128);
			}
			// BT.601 video range, what players assume of a stream that says nothing; the encoder
			// takes the same planes only under the name YUV420J.
			Picture yuv = Picture.create(s_w, s_h, ColorSpace.YUV420);
			new RgbToYuv420p().transform(rgb, yuv);
			s_buf.clear();
			try
			{
				s_out.write(s_encoder.encodeFrame(Picture.createPicture(s_w, s_h, yuv.getData(), ColorSpace.YUV420J), s_buf).getData());
				out = 0;
			}
			catch(IOException e)
			{
			}
		}
		if(last)
		{
			Close();
		}
		return out;
	}

	/**
	 * Writes mp4_path: every frame of h264_path at its frame rate, and the AAC frames of
	 * aac_path (ADTS) that start before the video ends. No AAC file, no sound track.
	 */
	@Implementation
	protected static int muxermp4(String mp4_path, String h264_path, String aac_path)
	{
		Integer fps = s_fps.remove(h264_path);
		// The frame rate a raw H.264 stream is read at when nothing says otherwise.
		int rate = fps != null ? fps : 25;
		SeekableByteChannel ch = null;
		try
		{
			BufferH264ES es = new BufferH264ES(NIOUtils.fetchFromFile(new File(h264_path)));
			ch = NIOUtils.writableChannel(new File(mp4_path));
			MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(ch);
			MuxerTrack video = null;
			int frames = 0;
			for(Packet p = es.nextFrame(); p != null; p = es.nextFrame())
			{
				if(video == null)
				{
					video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
							H264Utils.getPicSize(es.getSps()[0]), ColorSpace.YUV420J));
				}
				video.addFrame(Packet.createPacket(p.getData(), frames, rate, 1, frames, Packet.FrameType.UNKNOWN, null));
				frames++;
			}
			if(frames == 0)
			{
				return -1;
			}
			File aac = new File(aac_path);
			if(aac.exists())
			{
				ByteBuffer in = NIOUtils.fetchFromFile(aac);
				MuxerTrack audio = null;
				long samples = 0;
				for(ADTSParser.Header hd = ADTSParser.read(in.duplicate()); hd != null && hd.getSize() <= in.remaining()
						&& samples * rate < (long)frames * hd.getSampleRate(); hd = ADTSParser.read(in.duplicate()))
				{
					if(audio == null)
					{
						audio = muxer.addCompressedAudioTrack(Codec.AAC, new AudioFormat(hd.getSampleRate(), 16, hd.getChanConfig(), true, false));
					}
					// A frame with its ADTS header: the muxer reads the header and keeps the rest.
					audio.addFrame(Packet.createPacket(NIOUtils.read(in, hd.getSize()), samples, hd.getSampleRate(), 1024, samples / 1024, Packet.FrameType.KEY, null));
					samples += 1024;
				}
			}
			muxer.finish();
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
		finally
		{
			NIOUtils.closeQuietly(ch);
		}
	}

	private static void Close()
	{
		if(s_out != null)
		{
			try
			{
				s_out.close();
			}
			catch(IOException e)
			{
			}
		}
		s_out = null;
		s_encoder = null;
		s_buf = null;
	}
}
