package cn.garmevio.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.garmevio.beautify.ImageProcessor;
import cn.garmevio.facechat.R;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.preview.site.VideoPreviewPageSite;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.video.MyRecordVideo;
import cn.garmevio.widget.PressedButton;

import java.util.HashMap;

/**
 * Shows what the camera page took. type 0: the photo in "bmp". type 2: the recording in
 * "record_obj" is written to "mp4_path" here, with its progress and first frame shown while it
 * writes, and the MP4 is played when it is complete. Back (key or button) returns to the camera.
 */
public class VideoPreviewPage extends IPage implements View.OnClickListener
{
	private static final String TAG = VideoPreviewPage.class.getName();

	private VideoPreviewPageSite mPageSite;

	private ImageView mImage; //照片，录像的第一帧
	private VideoView mVideoView;
	private ProgressBar mProgressBar; //录像保存进度
	private TextView mProgressText;
	private PressedButton mBackBtn;

	private int mColorFilterId;

	public VideoPreviewPage(Context context, BaseSite site)
	{
		super(context, site);
		mPageSite = (VideoPreviewPageSite)site;
		initView();
	}

	private void initView()
	{
		setBackgroundColor(Color.BLACK);

		// Added first, so the picture above it covers the video until the video is shown.
		mVideoView = new VideoView(getContext());
		mVideoView.setVisibility(View.GONE);
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fParams.gravity = Gravity.CENTER;
		addView(mVideoView, fParams);

		mImage = new ImageView(getContext());
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mImage, fParams);

		mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		fParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(480), ShareData.getRealPixel_720P(20));
		fParams.gravity = Gravity.CENTER;
		addView(mProgressBar, fParams);

		mProgressText = new TextView(getContext());
		mProgressText.setTextColor(Color.WHITE);
		mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mProgressText.setVisibility(View.GONE);
		fParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fParams.gravity = Gravity.CENTER;
		// Just under the bar.
		fParams.topMargin = ShareData.getRealPixel_720P(60);
		addView(mProgressText, fParams);

		mBackBtn = new PressedButton(getContext());
		mBackBtn.setButtonImage(R.drawable.back, R.drawable.back, 0.5f);
		mBackBtn.setOnClickListener(this);
		fParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fParams.gravity = Gravity.LEFT | Gravity.TOP;
		addView(mBackBtn, fParams);
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if(params == null || !params.containsKey("type"))
		{
			return;
		}
		int type = (Integer)params.get("type");
		if(type == 0)
		{
			//照片
			Bitmap bmp = (Bitmap)params.get("bmp");
			if(bmp != null && !bmp.isRecycled())
			{
				mImage.setImageBitmap(bmp);
			}
		}
		else if(type == 2)
		{
			//录像
			String mp4Path = (String)params.get("mp4_path");
			MyRecordVideo recordVideo = (MyRecordVideo)params.get("record_obj");
			int width = (Integer)params.get("width");
			int height = (Integer)params.get("height");
			mColorFilterId = (Integer)params.get("color_filter_id");
			if(recordVideo != null)
			{
				mProgressBar.setProgress(0);
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressText.setText("0%");
				mProgressText.setVisibility(View.VISIBLE);
				// The end watermark reads its logos through the context.
				recordVideo.setContext(getContext());
				recordVideo.Save(mp4Path, width, height, mSaveCallback);
			}
		}
	}

	/**
	 * Called on the looper of the thread that made the MyRecordVideo (the camera's), except
	 * OnFrame, which runs on the writing thread.
	 */
	private MyRecordVideo.Callback mSaveCallback = new MyRecordVideo.Callback()
	{
		@Override
		public void OnFirstBmp(Bitmap bmp)
		{
			if(bmp != null)
			{
				mImage.setImageBitmap(bmp);
			}
		}

		@Override
		public void OnProgress(int now, int all)
		{
			// now counts from 0, so the last frame gives 100.
			int progress = (now + 1) * 100 / all;
			mProgressBar.setProgress(progress);
			mProgressText.setText(progress + "%");
		}

		@Override
		public void OnComplete(String path)
		{
			mProgressBar.setVisibility(View.GONE);
			mProgressText.setVisibility(View.GONE);
			// The picture would cover the video's surface.
			mImage.setVisibility(View.GONE);
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setVideoPath(path);
			mVideoView.start();
		}

		@Override
		public void OnFrame(int count, int frameCount, Bitmap bitmap)
		{
			// The frames were recorded from the plain preview, so the colour filter chosen on the
			// camera is put on here, in place, before the stickers are drawn and the frame is
			// written.
			if(bitmap != null && bitmap.isMutable())
			{
				ImageProcessor.ConversionImgFilter(getContext(), bitmap, mColorFilterId);
			}
		}
	};

	@Override
	public void onBack()
	{
		if(mPageSite != null)
		{
			mPageSite.onBack();
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == mBackBtn)
		{
			onBack();
		}
	}

	@Override
	public void onClose()
	{
		mVideoView.stopPlayback();
	}
}
