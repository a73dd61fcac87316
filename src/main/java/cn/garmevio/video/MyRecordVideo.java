/*
 * Records camera frames with face data and audio, then renders them into an MP4 with stickers and
 * an animated ending logo. Start opens a timestamped cache and audio recorder and queues PUSH_S on
 * a worker looper. Each PushYuvData keeps only the newest frame and queues PUSH, which serializes
 * pending frames into the cache. Stop queues PUSH_OK to close it, and Save queues SAVE_MP4, which
 * replays the cache into H.264 through PocoVideo, adds ending frames, muxes audio and reports back
 * through UIHandler. The calls must come in the order Start, pushes, Stop, Save, because SAVE_MP4
 * acts only in state 4.
 */
package cn.garmevio.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.dynamicSticker.FacePoints;
import cn.garmevio.dynamicSticker.VideoUtil;
import cn.garmevio.facechat.R;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.filter;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ReadMyData;
import cn.garmevio.tianutils.WriteMyData;
import cn.garmevio.utils.JniUtils;
import cn.garmevio.voice.RecordAAC2;

import java.io.File;

@SuppressWarnings("all")
public class MyRecordVideo
{
	protected MyHandler m_mainHandler;
	protected UIHandler m_UIHandler = new UIHandler();
	protected HandlerThread m_thread;
	protected String m_h264Path;
	protected String m_aacPath;
	protected RecordAAC2 m_audio;
	/**
	 * Wall-clock milliseconds around the recording, and their difference is the denominator of the
	 * output frame rate.
	 */
	public long m_startTime, m_endTime;
	protected int m_videoW;
	protected int m_videoH;
	protected Callback m_cb;
	
	private boolean voiceRecordEnable;//是否录入声音,目前始终录入声音
	/**
	 * Audio file muxed instead when the recorded AAC file is missing or empty.
	 */
	private String defaultAACPath;

	/**
	 * One captured frame with optional face data; the byte array is kept by reference, not copied.
	 */
	protected static class YuvData
	{
		public byte[] m_data;
		public int m_width, m_height;
		public int m_rotation = 0;
		public int m_flip = 0;
		public PocoFace mPocoFace;

		public YuvData(byte[] data, int width, int height, int rotation, int flip)
		{
			m_data = data;
			m_width = width;
			m_height = height;
			m_rotation = rotation;
			m_flip = flip;
		}
		public YuvData(PocoFace pocoFace, byte[] data, int width, int height, int rotation, int flip)
		{
			mPocoFace = pocoFace;
			m_data = data;
			m_width = width;
			m_height = height;
			m_rotation = rotation;
			m_flip = flip;
		}
	}

	/**
	 * Runs on the HandlerThread, so cache writing and encoding happen one message at a time in
	 * send order.
	 */
	protected class MyHandler extends Handler
	{
		public static final int PUSH_S = 1;
		public static final int PUSH = 2;
		public static final int PUSH_OK = 4;
		public static final int SAVE_MP4 = 8;

		protected WriteMyData m_writer;
		protected YuvData m_data; //不用队列，只保留最新一帧
		/**
		 * Overwrites any frame not yet consumed, so frames pushed faster than the worker writes
		 * are dropped; synchronized because the caller thread sets and the worker reads.
		 */
		public synchronized void SetData(YuvData data)
		{
			m_data = data;
		}
		/**
		 * Taking and clearing in one step writes each frame at most once, and a later PUSH that
		 * finds null writes nothing.
		 */
		public synchronized YuvData GetData()
		{
			YuvData out = m_data;
			m_data = null;
			return out;
		}
		protected String m_cachePath;
		protected int m_state; //0：未开始，1：写数据中，4：写数据完成

		public MyHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case PUSH_S:
					{
						m_cachePath = (String)msg.obj;
						if(m_writer != null)
						{
							m_writer.ClearAll();
							m_writer = null;
						}
						m_writer = new WriteMyData();
						m_writer.Init(m_cachePath);
						m_state = 1;
					}
					break;
				case PUSH:
					{
						// Outside state 1 the pending frame is left in place.
						if(m_state == 1)
						{
							YuvData data = null;
							while((data = GetData()) != null)
							{
								try
								{
									// Record layout is hasFace int, then for a face four rect
									// floats, a point count and two floats per point, then width,
									// height, rotation, flip and bytes; SAVE_MP4 reads the same
									// order, so both sides must change together.
									m_writer.NewItem();
									PocoFace pocoFace = data.mPocoFace;
									if(pocoFace == null)
									{
										m_writer.WriteInt(0);
									}
									else
									{
										m_writer.WriteInt(1);
										RectF rect = pocoFace.rect;
										if(rect == null) rect = new RectF(0, 0, 0, 0);
										m_writer.WriteFloat(rect.left);
										m_writer.WriteFloat(rect.top);
										m_writer.WriteFloat(rect.right);
										m_writer.WriteFloat(rect.bottom);

										m_writer.WriteInt(pocoFace.points_count);
										PointF[] pointF = pocoFace.points_array;
										// With no point array, points_count zero pairs are written
										// so the stored count still matches what follows.
										if(pointF == null) pointF = new PointF[pocoFace.points_count];
										for(int i = 0; i < pointF.length; i++)
										{
											PointF point = pointF[i];
											if(point == null) point = new PointF(0, 0);
											m_writer.WriteFloat(point.x);
											m_writer.WriteFloat(point.y);
										}
									}
									m_writer.WriteInt(data.m_width);
									m_writer.WriteInt(data.m_height);
									m_writer.WriteInt(data.m_rotation);
									m_writer.WriteInt(data.m_flip);
									m_writer.WriteData(data.m_data);
								}
								catch(Throwable e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					break;
				case PUSH_OK:
					{
						// State 4 is the only state in which SAVE_MP4 proceeds.
						m_writer.ClearAll();
						m_writer = null;
						m_state = 4;
					}
					break;
				case SAVE_MP4:
					{
						if(m_state == 4)
						{
							String savePath = (String)msg.obj;
							if(savePath != null)
							{
								ReadMyData reader = new ReadMyData();
								reader.Init(m_cachePath);
								int len = reader.GetItemNum();
								// Rounded frames per second over the recorded interval, e.g. 50
								// items over 3000 ms gives 16.67 + 0.5, which truncates to 17.
								int videoFps = (int)((len * 1000.0f) / (m_endTime - m_startTime) + 0.5f);
								PocoVideo.videowriteinit(m_h264Path, 1024 * 1000, videoFps, m_videoW, m_videoH);
								Bitmap tempBmp = null;
								// At 25 fps the 2500 ms ending gives Math.round(62.5) = 63 extra
								// frames.
								int endWatermarkFrameCount = Math.round(videoFps * (endWatermarkTime / 1000f));
								final int allCount = len + endWatermarkFrameCount;
                                FacePoints facePoints = null;
								
								// With 63 ending frames and 9 logos, step is 7, so each logo holds
								// 7 frames; with only 5 ending frames, index starts at 4 so the
								// last five logos play once each.
								int step = 1;
								index = 0;
								if (endWatermarkFrameCount > logoArr.length) {
									step = endWatermarkFrameCount / logoArr.length;
									if (step < 1) {
										step = 1;
									}
								} else {
									index = logoArr.length - endWatermarkFrameCount;
								}
								
								for(int i = 0; i < allCount; i++)
								{
									try
                                    {
                                        Bitmap bmp = null;
										// Recorded frames come first, then the generated ending
										// frames.
										if (i < len) {
											reader.ReadOneItem();

                                            {
												int hasFace = reader.ReadInt();
                                                if(hasFace == 0)
                                                {
                                                    facePoints = null;
                                                }
                                                else if(hasFace == 1)
                                                {
                                                    PocoFace pocoFace = new PocoFace();
													{
														RectF rect = new RectF();
														rect.left = reader.ReadFloat();
														rect.top = reader.ReadFloat();
														rect.right = reader.ReadFloat();
														rect.bottom = reader.ReadFloat();
														pocoFace.rect = rect;
													}

                                                    pocoFace.points_count = reader.ReadInt();
                                                    PointF[] points_array = new PointF[pocoFace.points_count];
                                                    for(int j = 0; j < pocoFace.points_count; j++)
                                                    {
                                                        PointF point = new PointF();
                                                        point.x = reader.ReadFloat();
                                                        point.y = reader.ReadFloat();
                                                        points_array[j] = point;
                                                    }
                                                    pocoFace.points_array = points_array;
                                                    // Face data is mapped to the output size for sticker
                                                    // placement.
                                                    facePoints = new FacePoints(pocoFace, m_videoW, m_videoH);
                                                }
                                            }

											int w = reader.ReadInt();
											int h = reader.ReadInt();
											int rotation = reader.ReadInt();
											int flip = reader.ReadInt();
											byte[] yuv = reader.ReadData(-1);
											int[] pixels = new int[w * h];
											JniUtils.yuv2rgb(w, h, pixels.length, yuv, pixels);
											// The bitmap is created h wide and w tall from the
											// converted pixels.
											bmp = Bitmap.createBitmap(pixels, h, w, Bitmap.Config.ARGB_8888);
											if(rotation != 0 || flip != 0 || m_videoW != w || m_videoH != h)
											{
												// CreateFixBitmapV2 is given the rotation, flip and
												// output size, and the source bitmap is recycled
												// once the result replaces it.
												Bitmap temp = MakeBmpV2.CreateFixBitmapV2(bmp, rotation, flip, 34, m_videoW, m_videoH, Bitmap.Config.ARGB_8888);
												bmp.recycle();
												bmp = temp;
											}
										} else {
											// Ending frames start from tempBmp, which holds a copy
											// of the last recorded frame (or a blank output-sized
											// bitmap); non-final frames use a copy so tempBmp
											// survives, while the final one uses it directly since
											// it is recycled afterwards.
											if (tempBmp == null || tempBmp.isRecycled()) {
												tempBmp = Bitmap.createBitmap(m_videoW, m_videoH, Bitmap.Config.ARGB_8888);
											}
											if (i == allCount - 1) {
												bmp = tempBmp;
											} else {
												bmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
											}
											if (bmp != null) {
												int watermarkFrame = i - len;
												int reminder = watermarkFrame % step;
												// The first ending frame steps index back once so
												// the +1 applied inside createEndWatermarkBitmap
												// lands on the starting logo.
												if (watermarkFrame == 0) {
													index -= 1;
												}
												// Passing 1 on every step-th frame advances to the
												// next logo; other frames repeat the current one.
												bmp = createEndWatermarkBitmap(bmp, bmp.getWidth(), bmp.getHeight(), reminder == 0 ? 1 : 0);
											}
										}

										// OnFrame runs on the worker thread for recorded frames
										// only, before stickers are drawn.
										if (i < len && m_cb != null) {
											m_cb.OnFrame(i, allCount, bmp);
                                        }
                                        if(i < len)
                                        {
                                            // Stickers read the face data set through VideoUtil,
                                            // and it is reset each frame so a frame without a face
                                            // draws none from the previous one.
                                            VideoUtil.setFacePointData(facePoints);
                                            if (bmp != null && !bmp.isRecycled()) {
                                                Canvas canvas = new Canvas(bmp);
                                                VideoUtil.drawStickers(canvas, false, true);
                                            }
                                            facePoints = null;
                                        }
										
										// A copy is sent because bmp is recycled after encoding.
										if(i  == 0)
										{
											Message m = m_UIHandler.obtainMessage();
											m.what = UIHandler.FIRST_BMP;
											if (bmp != null) {
												m.obj = bmp.copy(Bitmap.Config.ARGB_8888, true);
											}
											m_UIHandler.sendMessage(m);
										}
									    // After the last recorded item the reader closes, and a
									    // copy of that frame becomes the background of the ending
									    // frames.
									    if(i == len - 1) 
                                        {
											reader.ClearAll();
											if (len < allCount) {
												if (bmp != null) {
													tempBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
												}
											}
										}

										// The last flag tells the encoder this is the final frame
										// of the stream.
										if(i == allCount - 1) {
											PocoVideo.videowriteframe(bmp, true);
										} else {
											PocoVideo.videowriteframe(bmp, false);
										}
										if (bmp != null && !bmp.isRecycled()) {
											bmp.recycle();
										}
										// Progress is posted per frame, ending frames included.
										Message m = m_UIHandler.obtainMessage();
										m.what = UIHandler.PROGRESS;
										m.arg1 = i;
										m.arg2 = allCount;
										m_UIHandler.sendMessage(m);
									}
									catch(Throwable e)
									{
										e.printStackTrace();
									}
								}
								// Also closed when nothing was recorded or the last item failed.
								reader.ClearAll();

								// Recorded audio is used when non-empty, otherwise the default
								// track.
								File f = new File(m_aacPath);
								if(f.exists() && f.length() > 0)
								{
									//合成aac + h264
									PocoVideo.muxermp4(savePath, m_h264Path, m_aacPath);
								}
								else
								{
									//合成aac + h264
                                    PocoVideo.muxermp4(savePath, m_h264Path, defaultAACPath);
								}

								try
								{
									// Delete failures are only logged, so COMPLETE is still sent.
									new File(m_h264Path).delete();
									new File(m_aacPath).delete();
									new File(m_cachePath).delete();
								}
								catch(Throwable e)
								{
									e.printStackTrace();
								}

								// COMPLETE leads to OnComplete and then ClearAll on the UI side.
								Message m = m_UIHandler.obtainMessage();
								m.what = UIHandler.COMPLETE;
								m.obj = savePath;
								m_UIHandler.sendMessage(m);
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Forwards worker results to Callback on the looper of the thread that built this object.
	 */
	protected class UIHandler extends Handler
	{
		public static final int FIRST_BMP = 1;
		public static final int PROGRESS = 2;
		public static final int COMPLETE = 4;

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case FIRST_BMP:
					{
						if(m_cb != null) m_cb.OnFirstBmp((Bitmap)msg.obj);
					}
					break;
				case PROGRESS:
					{
						if(m_cb != null) m_cb.OnProgress(msg.arg1, msg.arg2);
					}
					break;
				case COMPLETE:
					{
						// Resources are released only when a callback is set.
						if(m_cb != null)
						{
							m_cb.OnComplete((String)msg.obj);
							ClearAll();
						}
					}
					break;
			}
		}
	}

	/**
	 * Must run on a thread with a Looper, because the UIHandler field uses Handler's no-argument
	 * constructor.
	 */
	public MyRecordVideo()
	{
		m_thread = new HandlerThread("video_thread");
		m_thread.start();
		m_mainHandler = new MyHandler(m_thread.getLooper());
	}
	public void setVoiceRecordEnable(boolean enable){
		this.voiceRecordEnable = enable;
	}

    public void setDefaultAACPath(String defaultAACPath) {
        this.defaultAACPath = defaultAACPath;
    }

    /**
     * H.264, AAC and cache files share one millisecond timestamp; the result is whether audio
     * recording started.
     */
    public boolean Start(String tempPath)
	{
		//开始录制
		long now = System.currentTimeMillis();
		m_h264Path = tempPath + File.separator + now + ".h264";
		m_aacPath = tempPath + File.separator + now + ".aac";
		String cachePath = tempPath + File.separator + now + ".cache";

		m_audio = new RecordAAC2(m_aacPath);
		m_startTime = System.currentTimeMillis();
		{
			Message m = m_mainHandler.obtainMessage();
			m.what = MyHandler.PUSH_S;
			m.obj = cachePath;
			m_mainHandler.sendMessage(m);
		}
		//开始录音
		return m_audio.start();
	}

	/**
	 * Frame without face data; only the newest unwritten frame is kept.
	 */
	public void PushYuvData(byte[] data, int width, int height, int rotation, int flip)
	{
		//保存视频逻辑
		YuvData yuv = new YuvData(data, width, height, rotation, flip);
		m_mainHandler.SetData(yuv);
		{
			Message m = m_mainHandler.obtainMessage();
			m.what = MyHandler.PUSH;
			m_mainHandler.sendMessage(m);
		}
	}

    public void PushYuvData(PocoFace pocoFace, byte[] data, int width, int height, int rotation, int flip)
    {
        //保存视频逻辑
        YuvData yuv = new YuvData(pocoFace, data, width, height, rotation, flip);
        m_mainHandler.SetData(yuv);
        {
            Message m = m_mainHandler.obtainMessage();
            m.what = MyHandler.PUSH;
            m_mainHandler.sendMessage(m);
        }
    }

	/**
	 * Requires a prior Start, since m_audio is dereferenced; the end time fixes the frame-rate
	 * denominator.
	 */
	public void Stop()
	{
		m_endTime = System.currentTimeMillis();
		m_audio.stop();
		m_audio = null;
		Message m = m_mainHandler.obtainMessage();
		m.what = MyHandler.PUSH_OK;
		m_mainHandler.sendMessage(m);
	}

	/**
	 * Output size and callback are set on the caller thread and read by the worker; since messages
	 * run in order, calling after Stop is enough for state 4.
	 */
	public void Save(String savePath, int w, int h, Callback cb)
	{
		//开始保存，在视频线程中处理
		m_videoW = w;
		m_videoH = h;
		m_cb = cb;
		Message m = m_mainHandler.obtainMessage();
		m.what = MyHandler.SAVE_MP4;
		m.obj = savePath;
		m_mainHandler.sendMessage(m);
	}

	public interface Callback
	{
		void OnFirstBmp(Bitmap bmp);
		void OnProgress(int now, int all);
		void OnComplete(String path);
        void OnFrame(int count, int frameCount, Bitmap bitmap);
	}

	/**
	 * Quitting the looper drops pending messages, and this instance cannot queue work afterwards.
	 */
	public void ClearAll()
	{
		if(m_thread != null)
		{
			m_thread.quit();
			m_thread = null;
		}
		if(m_audio != null)
		{
			m_audio.ClearAll();
			m_audio = null;
		}
	}

	private Context mContext;
	/**
	 * Length of the ending logo animation in milliseconds.
	 */
	private int endWatermarkTime = 2500;//视频结束水印时间
	/**
	 * Logo frames in play order.
	 */
	private int[] logoArr = {
			R.drawable.logo0001,
			R.drawable.logo0002,
			R.drawable.logo0003,
			R.drawable.logo0004,
			R.drawable.logo0005,
			R.drawable.logo0006,
			R.drawable.logo0007,
			R.drawable.logo0008,
			R.drawable.logo0009,
	};
	/**
	 * Current logo position, reset in SAVE_MP4 and advanced by createEndWatermarkBitmap.
	 */
	private int index;
	
	/**
	 * Without a Context every ending frame becomes null.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * Applies fakeGlass to the frame, then draws the logo at index after adding step, clamped
	 * below at 0 and capped at the last logo.
	 */
	private Bitmap createEndWatermarkBitmap(Bitmap bitmap, int width, int height, int step) {
		if (mContext == null) {
			return null;
		}

		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		bitmap = filter.fakeGlass(bitmap, 0x19000000);

		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		index += step;
		if (index < 0) {
			index = 0;
		}

		Bitmap logoBmp;
		if (index >= logoArr.length) {
			logoBmp = BitmapFactory.decodeResource(mContext.getResources(), logoArr[logoArr.length - 1]);
		} else {
			logoBmp = BitmapFactory.decodeResource(mContext.getResources(), logoArr[index]);
		}
		if (logoBmp == null || logoBmp.isRecycled()) {
			return bitmap;
		}
		// Logo scales to full width and centers vertically; a 360x120 logo on 720x1280 gives scale
		// 2, height 240, drawn at y 520 with x offset always 0.
		float scale = width * 1.0f / logoBmp.getWidth();
		int newHeight = (int) (logoBmp.getHeight() * scale);

		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((width - width) / 2, (height - newHeight) / 2);
		canvas.drawBitmap(logoBmp, matrix, null);
		// Decoded logo is freed each frame since it is decoded anew.
		if (logoBmp != null && !logoBmp.isRecycled()) {
			logoBmp.recycle();
		}
		return bitmap;
	}
}
