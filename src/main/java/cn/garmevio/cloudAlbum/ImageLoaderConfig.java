/*
 * Sets up Universal Image Loader for the album and keeps the results in static fields: one loader
 * configuration, two sets of display options, and a lookup from image URL to disk-cache file.
 * getConfig builds the loader once, on its first call, with a 4-thread pool, LIFO task order, a
 * memory cache of a tenth of the heap, an unlimited disk cache under the external storage
 * directory, and a downloader that adds a file or asset scheme to URIs that have none. The disk
 * cache and getCacheMd5PathFromUrl use the same fileNameGenerator, so computed paths match the
 * stored files.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片加载配置
 */
public class ImageLoaderConfig
{
	private static final String TAG = ImageLoaderConfig.class.getName();
	/**
	 * This is resolved once, at class load, from getSdcardPath. When no storage directory is
	 * reported the prefix is empty and the path starts at "/beauty".
	 */
	private static final String image_loader_cache_path = getSdcardPath() +"/beauty/appdata/appcache/imageLoader/";
	private static DisplayImageOptions options;
	private static DisplayImageOptions bmpConfigOptions;
	private static ImageLoaderConfiguration config;
	/**
	 * getConfig hands this instance to the disk cache, so replacing it after that call changes the
	 * names that are looked up but not the ones written.
	 */
	public static FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
	/**
	 * This records which Bitmap.Config bmpConfigOptions was built with. It starts as ARGB_8888,
	 * but the null check still forces the first build.
	 */
	private static Bitmap.Config bmpConfig = Bitmap.Config.ARGB_8888;
	public static String getCacheMd5FromUrl(String imgUrl){
		return fileNameGenerator.generate(imgUrl);
	}
	public static String getCacheMd5PathFromUrl(String imgUrl){
		// The file exists at this path only after the disk cache built in getConfig has stored the
		// image.
		return image_loader_cache_path + getCacheMd5FromUrl(imgUrl);
	}
	public static DisplayImageOptions getOptions()
	{
		// The options are built lazily once, and every caller shares them. They stretch images to
		// the exact target size and cache them in memory and on disk.
		if(options == null)
		{
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.ARGB_8888);			
			options = builder.build();
		}
		return options;
	}
	public static DisplayImageOptions getOptions(Bitmap.Config config)
	{
		// Only the options for the last requested config are kept, so alternating between RGB_565
		// and ARGB_8888 rebuilds them on every switch.
		if(bmpConfigOptions == null|| bmpConfig != config)
		{
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnFail(new ColorDrawable(Color.argb(128,255,255,255)));
			builder.showImageOnLoading(new ColorDrawable(Color.argb(128,255,255,255)));
			// This subsamples by powers of two. For an 800 px target, a 2000 px image decodes at
			// 1000 px, because halving again would drop below 800.
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(config);
			
			bmpConfigOptions = builder.build();
			bmpConfig = config;
		}
		return bmpConfigOptions;
	}
	public static ImageLoaderConfiguration getConfig(Context context)
	{
		// Only the first call builds the configuration, so the Context passed on later calls is
		// not used.
		if(config == null)
		{
			ImageLoaderConfiguration.Builder builder = getBuilder(context);
			builder.diskCache(new UnlimitedDiskCache(new File(image_loader_cache_path), null, fileNameGenerator));
			config = builder.build();
		}
		return config;
	}
	private static ImageLoaderConfiguration.Builder getBuilder(Context context)
	{
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		builder.threadPoolSize(4);
		// NORM_PRIORITY is 5, so loader threads run at priority 3.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		// The cast binds before the division. A 256 MB heap limit therefore gives 268435456 / 10 =
		// 26843545 bytes.
		builder.memoryCacheSize((int)Runtime.getRuntime().maxMemory()/10);
		// LIFO loads the most recently requested image first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO); 
		builder.diskCacheFileCount(700);
		builder.diskCacheSize(50*1024*1024);
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// The timeouts are in milliseconds: 10 s to connect and 30 s to read.
		builder.imageDownloader(new MyImageDownloader(context, 10*1000, 30*1000));
		builder.writeDebugLogs();
		return builder;
	}
	/**
	 * Takes the name from the text between the last '/' and the last '.', and falls back to an MD5
	 * hash in base 36 when that segment has no dot or the URI has no '/' after index 0.
	 */
	static class MyFileNameGenerator implements FileNameGenerator
	{
		@Override
		public String generate(String imageUri)
		{
			String fileName = null;
			if(imageUri != null)
			{
				int pos1 = imageUri.lastIndexOf("/");
				int pos2 = imageUri.lastIndexOf(".");
				if(pos1 > 0 && pos2 > 0 && pos1 < pos2)
				{
					String ext = ".img";
					if(imageUri.endsWith("ing"))
					{
						ext = ".ing";
					}
					fileName = imageUri.substring(pos1 + 1, pos2) + ext;
				}
				else
				{
					byte[] md5 = getMD5(imageUri.getBytes());
					// abs() is needed because the digest bytes are read as a signed number.
					BigInteger bi = new BigInteger(md5).abs();
					fileName = bi.toString(36);
				}
			}
			return fileName;
		}

		private byte[] getMD5(byte[] data)
		{
			byte[] hash = null;
			try
			{
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(data);
				hash = digest.digest();
			}
			catch(NoSuchAlgorithmException e)
			{
				// The failure is only logged, and null is returned.
				L.e(e);
			}
			return hash;
		}
	}
	public static String getSdcardPath()
	{
		String ret = "";
		File storageDir = Environment.getExternalStorageDirectory();
		if(storageDir != null)
		{
			ret = storageDir.getPath();
		}

		return ret;
	}

	static class MyImageDownloader extends BaseImageDownloader
	{

		public MyImageDownloader(Context context)
		{
			super(context);
		}

		public MyImageDownloader(Context context, int connectTimeout, int readTimeout)
		{
			super(context, connectTimeout, readTimeout);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException
		{
			String scheme;
			if(imageUri.startsWith("/"))
				scheme = "file://";
			else
				scheme = "assets://";
			return getStream(scheme + imageUri, extra);
		}
	}

}
