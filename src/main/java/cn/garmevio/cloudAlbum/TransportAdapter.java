/*
 * A list adapter that shows one row per upload entry. The caller supplies the list through
 * setTransportImgsInfos. getView reuses recycled rows through a ViewHolder stored in the row's
 * tag, then fills in the progress bar, the target folder text, the file name taken from the path,
 * the size in MB, and a thumbnail. The thumbnail is loaded by ImageLoader with ARGB_8888 options
 * from ImageLoaderConfig and reloaded when the image view's bitmap is recycled.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewX;
import com.nostra13.universalimageloader.core.listener.Callback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class TransportAdapter extends BaseAdapter
{
	private List<TransportImgsInfo> mTransportImgsInfos;
	private LayoutInflater mInflater;
	private int mItemWidth = ShareData.getRealPixel_720P(210);
	/**
	 * This is fetched on the first setAlbumImage call and then reused for every row.
	 */
	private DisplayImageOptions displayImageOptions=null;

	private static class ViewHolder{
		public ImageViewX albumImage;
		public ProgressBar progressBar;
		public TextView folderName;
		public TextView imageName;
		public TextView fileSize;
	}

	private int mResource = CloudAlbumConfig.layout_cloudalbum_transportlist_item;

	public TransportAdapter(Context context)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list reference is kept as is, and this method does not notify the list view.
	 */
	public void setTransportImgsInfos(List<TransportImgsInfo> transportImgsInfos){
		mTransportImgsInfos = transportImgsInfos;
	}

	@Override
	public int getCount(){
		return mTransportImgsInfos == null ? 0 : mTransportImgsInfos.size();
	}

	@Override
	public Object getItem(int position){
		return null;
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		return createViewFromResource(position, convertView, parent, mResource);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource)
	{
		// For an out-of-range position or a null entry, convertView is returned untouched, and it
		// may be null.
		if(mTransportImgsInfos != null  && position < mTransportImgsInfos.size()){
			TransportImgsInfo transportImgsInfo = mTransportImgsInfos.get(position);
			if ( transportImgsInfo != null ){
				ViewHolder holder;
				if ( convertView == null)
				{
					// ViewHolder lookups happen only on inflation, and recycled rows reuse them
					// through the tag.
					convertView = mInflater.inflate(resource, parent, false);
					holder = new ViewHolder();
					holder.albumImage = (ImageViewX) convertView.findViewById(CloudAlbumConfig.id_transportlist_item_thumb);
					holder.progressBar = (ProgressBar) convertView.findViewById(CloudAlbumConfig.id_transportlist_item_progress);
					holder.folderName = (TextView) convertView.findViewById(CloudAlbumConfig.id_transportlist_item_foldername);
					holder.imageName = (TextView) convertView.findViewById(CloudAlbumConfig.id_transportlist_item_imagename);
					holder.fileSize = (TextView) convertView.findViewById(CloudAlbumConfig.id_transportlist_item_filesize);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.progressBar.setProgress(transportImgsInfo.progress);
				holder.folderName.setText("上传至" + transportImgsInfo.folderName);
				holder.imageName.setText(getImageName(transportImgsInfo.imageName));
				holder.fileSize.setText(getFileSize(transportImgsInfo.fileSize));
				String thumb = transportImgsInfo.thumb;
				// thumb is declared as a String, so this test only skips null thumbnails; for those
				// a recycled row drops the previous entry's image and recycle callback.
				if( thumb instanceof String ){
					setAlbumImage(holder.albumImage, thumb);
				}
				else{
					ImageLoader.getInstance().displayImage(null, new ImageViewAware(holder.albumImage));
					holder.albumImage.setBmppRecycleCallback(null);
				}
			}
		}
		return convertView;
	}

	private String getImageName(String path) {
		String imageName = "";
		if( path != null ){
			// For example, "/sdcard/DCIM/a.jpg" yields "a.jpg".
			int start = path.lastIndexOf(File.separator, path.length());
			// skip the separator; a path without one is used whole
			imageName = path.substring(start + 1);
		}
		return imageName;
	}

	private String getFileSize(long fileSize) {
		//分母1024是用来将以KB为单位的数据转化为以MB为单位的数据，第一个小数点后数字是数据提精时的操作。
		float size=fileSize/1024.0f;
		DecimalFormat df = new DecimalFormat(".0");
		String str_FileSie=df.format(size);
		return str_FileSie+"M";
	}

	public void setAlbumImage(ImageViewX imageView, String albumImage)
	{
		// Chooses the loader scheme. "http:" and "https:" URIs are kept as they are, absolute paths
		// become file URIs, other strings containing '/' become asset paths, and bare names become
		// drawable URIs.
		if( imageView != null && albumImage != null ){
			if(albumImage.startsWith("http:") || albumImage.startsWith("https:")){

			}
			else if(albumImage.startsWith("/")){
				albumImage = ImageDownloader.Scheme.FILE.wrap(albumImage);
			}
			else if(albumImage.contains("/")){
				albumImage = ImageDownloader.Scheme.ASSETS.wrap(albumImage);
			}
			else{
				albumImage = ImageDownloader.Scheme.DRAWABLE.wrap(albumImage);
			}
			if(displayImageOptions == null)
			{
				displayImageOptions = ImageLoaderConfig.getOptions(Bitmap.Config.ARGB_8888);
			}
			// The target size comes from the view's layout params, and the same size is used again
			// in the recycle callback.
			ImageLoader.getInstance().displayImage(albumImage, new ImageViewAware(imageView), displayImageOptions,
					new ImageSize(imageView.getLayoutParams().width, imageView.getLayoutParams().height),
					null, null);

			final String imageUrl = albumImage;
			// imageUrl is a final copy of the wrapped URI, so onBitmapRecycle reloads the same
			// image with the same options.
			imageView.setBmppRecycleCallback(new Callback()
			{
				@Override
				public void onBitmapRecycle(){
					ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView), displayImageOptions,
							new ImageSize(imageView.getLayoutParams().width, imageView.getLayoutParams().height),
							null, null);
				}
			});
		}
	}
}
