/*
 * Shows the photos of one group as a grid of square thumbnails and, while the inner layout is in
 * multi-select mode, lets taps toggle each photo's selection. getView inflates or reuses a cell,
 * resolves mPhotoUrl into a loader URI, starts the load and registers a reload for when the view's
 * bitmap is recycled. Selection state lives in two places that the click handler keeps in step:
 * the mIsSelect flag on each PhotoInfo and the shared static mIsSelectInfos collection of photo
 * ids on CloudAlbumInnerLayout. The static mIsInMoreSelect flag there chooses the mode.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.storage2.entity.PhotoInfo;
import cn.garmevio.tianutils.ShareData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewX;
import com.nostra13.universalimageloader.core.listener.Callback;

import java.util.List;

public class AlbumPhotoGridAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial value, so cells use the screen-based width.
     */
    private int width = ShareData.getRealPixel_720P(236);
    private List<PhotoInfo> mPhotoinfolist;
    private LayoutInflater mInflater;
    private GridAdpterCallback mCallback;
    private ImageLoader mImageLoader;
    private DisplayImageOptions displayImageOptions = null;

    public AlbumPhotoGridAdapter(Context mcontext, List<PhotoInfo> photoinfolist, ImageLoader imageLoader, GridAdpterCallback callback) {
        this.mPhotoinfolist = photoinfolist;
        this.mCallback = callback;
        this.mImageLoader = imageLoader;
        mInflater = LayoutInflater.from(mcontext);
        // A third of the screen width less a small margin, so three square cells fit across a row;
        // the same value is the cell size and the decode target.
        width = (ShareData.m_screenWidth/3) - ShareData.PxToDpi_hdpi(3);
        // RGB_565 stores two bytes per pixel instead of four, halving the memory each thumbnail
        // takes in cache.
        setDisplayImageOptions(Bitmap.Config.RGB_565);
    }
    @Override
    public int getCount() {
        // The list must be non-null; it is held by reference from the constructor and never
        // replaced.
        return mPhotoinfolist.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoinfolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder2 viewHolder2;
        if(convertView == null){
            viewHolder2 = new ViewHolder2();
            convertView = mInflater.inflate(CloudAlbumConfig.layout_cloudalbum_innner_layout_item_griditem,null);
            viewHolder2.image_icon = (ImageViewX)convertView.findViewById(CloudAlbumConfig.id_item_gridImage);
            viewHolder2.image_select = (ImageView)convertView.findViewById(CloudAlbumConfig.id_select_image);
            AbsListView.LayoutParams lparams = new AbsListView.LayoutParams(width,width);
            convertView.setLayoutParams(lparams);
            convertView.setTag(viewHolder2);
        }else{
            viewHolder2 = (ViewHolder2)convertView.getTag();
        }
        // The thumbnail suffix is added to web URLs only. A null or empty mPhotoUrl resolves to
        // null and the placeholder shows.
        String url = mPhotoinfolist.get(position).mPhotoUrl;
        if (TextUtils.isEmpty(url) || url.equals("")) {
            url = null;
        } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // Paths are loaded from assets, plain numbers as drawable resources
            if (url.contains("/")) {
                url = ImageDownloader.Scheme.ASSETS.wrap(url);
            } else {
                try {
                    Integer.parseInt(url);
                    url = ImageDownloader.Scheme.DRAWABLE.wrap(url);
                } catch (Exception e) {
                    url = null;
                }
            }
        } else {
            // Only this branch alters a web URL; asset and drawable URIs are used exactly as
            // wrapped.
            url += "_s260";
        }
        // A final copy is needed so the recycle callback below can capture the resolved URI.
        final String finalUrl = url;
        mImageLoader.displayImage(url,new ImageViewAware(viewHolder2.image_icon),displayImageOptions, new ImageSize(width,width),null,null);
        // When the ImageViewX reports that its bitmap was recycled, the same URI is loaded again
        // with the same options and size, this time through ImageLoader.getInstance() rather than
        // the injected mImageLoader. The callback is replaced on each bind, so it follows the
        // current row.
        viewHolder2.image_icon.setBmppRecycleCallback(new Callback() {
            @Override
            public void onBitmapRecycle() {
                ImageLoader.getInstance().displayImage(finalUrl,new ImageViewAware(viewHolder2.image_icon),displayImageOptions, new ImageSize(width,width),null,null);
            }
        });
        // The mode flag is read at bind time, so a mode change shows only after the grid rebinds
        // its cells.
        if(CloudAlbumInnerLayout.mIsInMoreSelect){
            if(mPhotoinfolist.get(position).mIsSelect){
                viewHolder2.image_select.setVisibility(View.VISIBLE);
            }else{
                viewHolder2.image_select.setVisibility(View.GONE);
            }
            // A tap flips the row's selection. An unselected photo adds its id to the shared
            // collection and shows the checkmark; a selected one removes its id and hides the
            // checkmark. A new listener capturing the final position is set on each bind, so a
            // recycled cell acts on its current row.
            viewHolder2.image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mPhotoinfolist.get(position).mIsSelect) {
                        CloudAlbumInnerLayout.mIsSelectInfos.add(mPhotoinfolist.get(position).mPhotoId);
                        viewHolder2.image_select.setVisibility(View.VISIBLE);
                        mPhotoinfolist.get(position).mIsSelect = true;
                    } else {
                        CloudAlbumInnerLayout.mIsSelectInfos.remove(mPhotoinfolist.get(position).mPhotoId);
                        viewHolder2.image_select.setVisibility(View.GONE);
                        mPhotoinfolist.get(position).mIsSelect = false;
                    }
                }
            });
            // In multi-select mode this fires on every bind, not on the tap itself.
            if(mCallback != null){
                mCallback.isSelectOk();
            }
        }else{
            // Outside multi-select the checkmark is hidden whatever mIsSelect holds.
            viewHolder2.image_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface GridAdpterCallback {
        void isSelectOk();
    }

    /**
     * Called once from the constructor; all cells of this adapter share the resulting options.
     */
    public void setDisplayImageOptions(Bitmap.Config config) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showStubImage(CloudAlbumConfig.drawable_cloudalbum_emptyimg);
        builder.showImageForEmptyUri(CloudAlbumConfig.drawable_cloudalbum_emptyimg);
        builder.showImageOnFail(CloudAlbumConfig.drawable_cloudalbum_emptyimg);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(config);
        displayImageOptions = builder.build();
    }
    public static class ViewHolder2{
        public ImageViewX image_icon;
        public ImageView image_select;
    }
}
