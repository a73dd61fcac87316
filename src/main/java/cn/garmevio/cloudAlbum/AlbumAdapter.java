/*
 * Binds a list of FolderInfo albums to grid cells, each showing a cover image, a photo count, a
 * shadow and a folder name. setFolderInfos supplies the list, and getView inflates or reuses a
 * cell and sizes it. bindView then fills in the text and passes the cover value to setAlbumImage,
 * which turns it into an image loader URI. The constructor builds the shared DisplayImageOptions
 * and the cell width once, so every cell uses the same size and loading rules.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.tianutils.ShareData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewX;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Side length in pixels of the square cover image; getView derives the cell height from it.
	 */
	private int mItemWidth;
	private List<FolderInfo> mFolderInfos = null;
	/**
	 * Replaced each time a new cell is inflated; bindView reapplies whichever instance was made
	 * last, and every instance is mItemWidth on both sides.
	 */
	private FrameLayout.LayoutParams imageXParams;
	private WindowManager wm = null;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public AlbumAdapter(Context context, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		this.mImageLoader = imageLoader;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setOptions(Bitmap.Config.ARGB_8888);
		// Three columns share the screen width left after four gaps, each gap being width*4/100 of
		// the display. With both widths at 720: 720*4/100 = 28, times 4 = 112, and (720 - 112) / 3
		// = 202 pixels per item, with integer division truncating at each step.
		mItemWidth = (ShareData.m_screenWidth - wm.getDefaultDisplay().getWidth() * 4 / 100 * 4) / 3;
	}

	/**
	 * Stores the reference as given, so later changes to the caller's list show on the next bind;
	 * null yields an empty grid through getCount.
	 */
	public void setFolderInfos(List<FolderInfo> folderInfos) {
		mFolderInfos = folderInfos;
	}

	@Override
	public int getCount() {
		return mFolderInfos == null ? 0 : mFolderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mFolderInfos == null ? 0 : mFolderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the layout root's own params, which is why the
			// cell's AbsListView params are set by hand below.
			convertView = mInflater.inflate(CloudAlbumConfig.layout_cloudalbum_item_layout, null);
			viewHolder.albumImage = (ImageViewX) convertView.findViewById(CloudAlbumConfig.id_album_image);
			viewHolder.imageShadow = (ImageView) convertView.findViewById(CloudAlbumConfig.id_cloudalbum_shadow);
			viewHolder.albumPicsNum = (TextView) convertView.findViewById(CloudAlbumConfig.id_album_pics_num);
			viewHolder.albumName = (TextView) convertView.findViewById(CloudAlbumConfig.id_album_foldername);
			imageXParams = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
			viewHolder.albumImage.setLayoutParams(imageXParams);
			viewHolder.imageShadow.setLayoutParams(imageXParams);
			// The cell is taller than the image to leave room for the labels: with mItemWidth 202,
			// height is 202 + 202*3/5 = 202 + 121 = 323.
			int height = mItemWidth + mItemWidth * 3 / 5;
			AbsListView.LayoutParams gv_params = new AbsListView.LayoutParams(mItemWidth, height);
			convertView.setLayoutParams(gv_params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(position, viewHolder);
		return convertView;
	}

	private void bindView(int position, ViewHolder view) {
		FolderInfo folderInfo = mFolderInfos.get(position);
		if (folderInfo != null) {
			// Counts are strings, so zero is matched as the text "0". Empty folders show no number
			// and hide the shadow, and the else branch sets both back, since a recycled cell may
			// carry the hidden state from an earlier row.
			if (folderInfo.mPhotoCount == null || folderInfo.mPhotoCount.equals("0") || folderInfo.mFolderName.equals("")) {
				view.albumPicsNum.setText("");
				view.imageShadow.setVisibility(View.GONE);
				view.albumImage.setLayoutParams(imageXParams);
				view.imageShadow.setLayoutParams(imageXParams);
			} else {
				view.albumPicsNum.setText(folderInfo.mPhotoCount);
				view.imageShadow.setVisibility(View.VISIBLE);
			}
			view.albumName.setText(folderInfo.mFolderName);
			// Runs on every bind, so a recycled cell always has its image request replaced by this
			// row's cover.
			setAlbumImage(view.albumImage, folderInfo.mCoverImgUrl);
		}
	}

	class ViewHolder {
		public ImageViewX albumImage;
		public ImageView imageShadow;
		public TextView albumPicsNum;
		public TextView albumName;
	}

	public void setAlbumImage(ImageViewX imageView, String image) {
		if (imageView != null) {
			if (TextUtils.isEmpty(image) || image.equals("")) {
				image = null;
			} else if (!image.startsWith("http:") && !image.startsWith("https:")) {
				// Paths are loaded from assets, plain numbers as drawable resources
				if (image.contains("/")) {
					image = ImageDownloader.Scheme.ASSETS.wrap(image);
				} else {
					try {
						Integer.parseInt(image);
						image = ImageDownloader.Scheme.DRAWABLE.wrap(image);
					} catch (Exception e) {
						// A value without "/" that is not an integer ends up null, so the
						// placeholder shows. Only "http:" and "https:" pass through unchanged.
						image = null;
					}
				}
			}
			// The decode target comes from the view's layout params, which getView set to
			// mItemWidth square, so covers are sized to the cell. A null image makes the loader
			// show the empty-URI drawable from setOptions.
			mImageLoader.displayImage(image,new ImageViewAware(imageView),options,new ImageSize(imageView.getLayoutParams().width,imageView.getLayoutParams().height),null,null);
		}
	}

	public void setOptions(Bitmap.Config config){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The same drawable stands in while loading, for an empty URI and on failure, so all three
		// states look alike.
		builder.showStubImage(CloudAlbumConfig.drawable_cloudalbum_emptyimg);
		builder.showImageForEmptyUri(CloudAlbumConfig.drawable_cloudalbum_emptyimg);
		builder.showImageOnFail(CloudAlbumConfig.drawable_cloudalbum_emptyimg);
		// Decoding subsamples by powers of two toward the target size; results are cached in
		// memory and on disk, and the constructor passes ARGB_8888 as the config.
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(config);
		options = builder.build();
	}
}
