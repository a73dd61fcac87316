/*
 * Abstract RelativeLayout base whose constructor gathers state the subclasses share through
 * protected fields. That state is the image loader singleton, a new CloudAlbumData, a Handler, the
 * screen size and a LayoutInflater. createDisplayOptions builds image display settings that show
 * one placeholder resource while loading, for an empty URI and on failure, with memory and disk
 * caching on.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class CloudAlbumBaseLayout extends RelativeLayout
{
	//云相册对外使用的数据
	protected CloudAlbumData albumData;

	protected Context context;
	protected WindowManager windowManager;
	protected int screenWidth;
	protected int screenHeight;
	protected LayoutInflater layoutInflater;
	protected Drawable placeholderDrawable = null;

	/**
	 * 图片加载器，获取缓存里的图片
	 */
	protected ImageLoader imageLoader = null;

	/**
	 * 用户ID
	 */
	protected String userId = null;

	/**
	 * 用来验证用户身份的accessToken
	 */
	protected String accessToken = null;

	/**
	 * 主线程的handler对象
	 */
	protected Handler handler = null;

	public CloudAlbumBaseLayout(Context context)
	{
		super(context);

		imageLoader = ImageLoader.getInstance();
		// Each new layout clears the loader's in-memory bitmaps and calls resume(), which undoes
		// an earlier pause() so queued loads run again.
		if (imageLoader != null)
		{
			imageLoader.clearMemoryCache();
			imageLoader.resume();
		}

		albumData = new CloudAlbumData();
		// Handler() binds to the looper of the constructing thread, so the layout must be built on
		// the main thread for posts through it to reach the UI.
		handler = new Handler();
		windowManager = (WindowManager)(context.getSystemService(Context.WINDOW_SERVICE));
		// Width and height in pixels are read only here, from the display as it is when the layout
		// is built.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * 优化Display
	 */
	public DisplayImageOptions createDisplayOptions(Bitmap.Config bitmapConfig, int placeholderResId)
	{
		// The same placeholderResId is used for the stub, empty-URI and failure images, so one
		// drawable covers all three cases.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		builder.showStubImage(placeholderResId);
		builder.showImageForEmptyUri(placeholderResId);
		builder.showImageOnFail(placeholderResId);

		// Decoding halves the size while the result stays at least the target size, e.g. a
		// 4000px-wide photo for a 900px view decodes at 1/4, i.e. 1000px.
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(bitmapConfig);

		return builder.build();
	}
}
