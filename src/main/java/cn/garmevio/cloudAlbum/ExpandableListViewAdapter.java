/*
 * Adapts grouped transfer items to an ExpandableListView. Each group row shows an icon and a label
 * with a count, and each child row shows a TransportImgsInfo with a progress bar, a destination
 * label, a file name, a size and a thumbnail. Data arrives through the two setters as parallel
 * lists indexed by group position. The setters do not call notifyDataSetChanged. Binding a child
 * registers a progress listener on its item; the listener posts to mHandler, which searches the
 * list's attached rows for the one showing that item and updates only its bar. Thumbnails load
 * through Universal Image Loader with scheme-wrapped URIs and are displayed again when the view
 * reports its bitmap recycled.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewX;
import com.nostra13.universalimageloader.core.listener.Callback;

import java.io.File;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter
{
    /**
     * mGroupItemInfos holds the group headers, and entry i of mTransportImgsInfos holds the
     * children of group i. The child list may be shorter than the group list or hold null entries;
     * both count as zero children.
     */
    private List<GroupItemInfo> mGroupItemInfos;
    private List<List<TransportImgsInfo>> mTransportImgsInfos;
    private Context context;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * Built lazily on the first thumbnail and reused for every later one.
     */
    private DisplayImageOptions displayImageOptions = null;
    private Handler mHandler;
    private ExpandableListView mExpandableListView;

    public ExpandableListViewAdapter(Context context, ExpandableListView expandableListView, ImageLoader imageloader)
    {
        this.context = context;
        mExpandableListView = expandableListView;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Progress callbacks post to this Handler, so the view updates run on the thread that
        // created the adapter.
        mHandler = new Handler();
        mImageLoader = imageloader;
    }

    public void setGroupItemInfos(List<GroupItemInfo> groupItemInfos){
        mGroupItemInfos = groupItemInfos;
    }

    public void setTransportImgsInfos(List<List<TransportImgsInfo>> transportImgsInfos){
        mTransportImgsInfos = transportImgsInfos;
    }

    @Override
    public int getGroupCount()
    {
        // A list that was never set counts as zero groups.
        return mGroupItemInfos == null ? 0 :  mGroupItemInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        int childrenCount = 0;
        if (null == mTransportImgsInfos) {
            return 0;
        }
        // A group with no matching entry reports zero children instead of failing.
        if(groupPosition < mTransportImgsInfos.size()){
            childrenCount = (null == mTransportImgsInfos.get(groupPosition)) ? 0: mTransportImgsInfos.get(groupPosition).size();
        }
        return childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
       return mGroupItemInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
       return mTransportImgsInfos.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupitemHolder groupitemHolder;
        // A recycled view keeps its GroupitemHolder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(CloudAlbumConfig.layout_cloudalbum_transportlist_groupitem, null);
            groupitemHolder = new GroupitemHolder();
            groupitemHolder.image = (ImageView) convertView.findViewById(CloudAlbumConfig.id_transportlist_upload_img_group);
            groupitemHolder.size = (TextView) convertView.findViewById(CloudAlbumConfig.id_transportlist_upload_size_group);
            convertView.setTag(groupitemHolder);
        } else {
            groupitemHolder = (GroupitemHolder) convertView.getTag();
        }
        groupitemHolder.image.setImageResource(mGroupItemInfos.get(groupPosition).image);
        // For example, str "Uploading" with size 3 shows as "Uploading(3)".
        groupitemHolder.size.setText(mGroupItemInfos.get(groupPosition).str + "("+ mGroupItemInfos.get(groupPosition).size + ")");
        return convertView;
    }

    /**
     *
     * @param groupPosition 一级目录 Position.
     * @param childPosition 二级目录 Position.
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return 二级布局样式
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Each guard below returns convertView unchanged, which may be null, when the data for
        // this position is missing.
        if (mTransportImgsInfos == null) return convertView;
        if(groupPosition >= mTransportImgsInfos.size()) return convertView;
        final List<TransportImgsInfo> transportImgsInfos = mTransportImgsInfos.get(groupPosition);
        if (transportImgsInfos == null) return convertView;
        if(childPosition >= transportImgsInfos.size()) return convertView;

        final TransportImgsInfo transportImgsInfo = transportImgsInfos.get(childPosition);
        if (transportImgsInfo == null) return convertView;

        ItemHolder itemHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(CloudAlbumConfig.layout_cloudalbum_transportlist_item, parent, false);
            itemHolder = new ItemHolder();
            // 显示专辑图片
            itemHolder.albumImage = (ImageViewX)convertView.findViewById(CloudAlbumConfig.id_transportlist_item_thumb);
            itemHolder.progressBar = (ProgressBar)convertView.findViewById(CloudAlbumConfig.id_transportlist_item_progress);
            // 显示文件夹名
            itemHolder.folderName = (TextView)convertView.findViewById(CloudAlbumConfig.id_transportlist_item_foldername);
            // 显示图片名
            itemHolder.imageName = (TextView)convertView.findViewById(CloudAlbumConfig.id_transportlist_item_imagename);
            // 显示文件大小
            itemHolder.fileSize = (TextView)convertView.findViewById(CloudAlbumConfig.id_transportlist_item_filesize);
            convertView.setTag(itemHolder);
        }else {
            itemHolder = (ItemHolder)convertView.getTag();
        }
        // The stored progress is applied on every bind, so a recycled row shows the item's current
        // value before any callback fires.
        itemHolder.progressBar.setProgress(transportImgsInfo.progress);
        int uploadType = transportImgsInfo.type;
        // Types 512, 256, 1024, 2048 and -512 get the upload-to-album label, and every other type
        // gets the download-to label. For example, type 256 gives "上传至相册:" plus the folder name.
        if (uploadType == 512 || uploadType == 256 || uploadType == 1024 || uploadType == 2048 || uploadType == -512){
            itemHolder.folderName.setText("上传至相册:" + transportImgsInfo.folderName);
        }else {
            itemHolder.folderName.setText("下载至:" + transportImgsInfo.folderName);
        }
        itemHolder.imageName.setText(getImageName(transportImgsInfo.imageName));
        itemHolder.fileSize.setText(getFileSize(transportImgsInfo.fileSize));
        // The holder records which item it shows, and the progress callback finds the row by
        // comparing this reference.
        itemHolder.transportImgsInfo = transportImgsInfo;

        convertView.setTag(itemHolder);

        //Update view
        final ProgressBar progressBar = itemHolder.progressBar;
        final TextView fileSize = itemHolder.fileSize;
        // The listener captures the item, not the view, so a row recycled for another item is not
        // updated by mistake.
        transportImgsInfo.setProgressListener(new TransportImgsInfo.ProgressListener() {
            @Override
            public void updateProgress(final TransportImgsInfo transportImgsInfo) {

                // Posting hands the update to mHandler's thread, the only place the view tree is
                // touched.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only currently attached rows are scanned. Group rows carry a
                        // GroupitemHolder and fail the instanceof test, and if the item's row is
                        // off screen nothing is updated; the new progress appears at the next
                        // bind.
                        int childrenCount = mExpandableListView.getChildCount();
                        for(int i = 0; i < childrenCount; i ++){
                            View view = mExpandableListView.getChildAt(i);
                            if(null != view && null != view.getTag() && (view.getTag() instanceof ItemHolder)){
                                ItemHolder holder = (ItemHolder) view.getTag();
                                if (holder.transportImgsInfo == transportImgsInfo){
                                    holder.progressBar.setProgress(transportImgsInfo.progress);
                                    return;
                                }
                            }
                        }

                    }
                });
            }
        });

        // 显示专辑图片
        if (transportImgsInfo.thumb instanceof String){
            setAlbumImage(itemHolder.albumImage, transportImgsInfo.thumb);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * 根据url 获取图片名称
     * @param url
     * @return
     */
    private String getImageName(String url){
        // A null or empty path gives an empty name.
        String imageName = "";
        if (url != null && !url.isEmpty()){

            // When no separator exists, lastIndexOf returns -1 and start + 1 is 0, so the whole
            // string is kept. For example, "/sdcard/DCIM/a.jpg" gives "a.jpg".
            int start = url.lastIndexOf(File.separator);
            int end = url.length();
            imageName = url.substring(start + 1, end);
        }
        return imageName;
    }

    /**
     * 设置文件大小
     * @param fileLength 以B为单位
     * @return
     */
    private String getFileSize (long fileLength){
        String fileSize = "";

        // Zero gives "0KB". Below 1 MiB the size is shown in whole KiB, so 500000 bytes gives
        // "488KB". Up to 512 MiB it is shown in whole MiB, so 5000000 gives "4MB". Above that it
        // is shown in GiB to one decimal, so 1000000000 gives "0.9GB".
        if(0L != fileLength ) {
            if (0L != fileLength / 1024L / 1024L) {

                if (fileLength / 1024L / 1024L > 512) {
                    float size = fileLength / 1024f / 1024f / 1024f;
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    fileSize = String.format("%.1f", size) + "GB";
                } else {
                    int size = (int) (fileLength / 1024 / 1024);
                    fileSize = size + "MB";
                }
            } else {
                // Integer division truncates, so anything from 1 to 1023 bytes shows as "0KB".
                fileSize = fileLength / 1024 + "KB";
            }
        } else {
            fileSize = fileLength + "KB";
        }

        return fileSize;
    }

    /**
     * 设置专辑图片
     * @param albumImage
     */
    public void setAlbumImage(ImageViewX imageView, String albumImage){
        if (imageView != null && albumImage != null){

            // Strings starting with "http:" or "https:" are passed as is. Absolute paths get the file
            // scheme, other paths containing "/" get the assets scheme, and bare names get the
            // drawable scheme.
            if (!albumImage.startsWith("http:") && !albumImage.startsWith("https:")) {
                if (albumImage.startsWith("/")) {
                    albumImage = ImageDownloader.Scheme.FILE.wrap(albumImage);
                } else {
                    if (albumImage.contains("/")){
                        albumImage = ImageDownloader.Scheme.ASSETS.wrap(albumImage);
                    }else {
                        albumImage = ImageDownloader.Scheme.DRAWABLE.wrap(albumImage);
                    }
                }
            }

            if (displayImageOptions == null) {
                displayImageOptions = ImageLoaderConfig.getOptions(Bitmap.Config.ARGB_8888);
            }
            // The decode target size is taken from the view's layout params width and height.
            mImageLoader.displayImage(albumImage, new ImageViewAware(imageView), displayImageOptions, new ImageSize(imageView.getLayoutParams().width, imageView.getLayoutParams().height), null, null);

            // albumImage is reassigned above, so it cannot be captured by the anonymous callback,
            // and this final copy is needed.
            final String uri = albumImage;
            Log.i("albumImage","albumImage 传输列表 = "+albumImage);

            // When the ImageViewX reports its bitmap recycled, the same URI and options are
            // displayed again through the ImageLoader singleton.
            imageView.setBmppRecycleCallback(new Callback() {
                @Override
                public void onBitmapRecycle() {
                    ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), displayImageOptions, new ImageSize(imageView.getLayoutParams().width, imageView.getLayoutParams().height), null, null);
                }
            });
        }
    }

    /**
     * Caches a child row's views plus the item it currently shows, and is stored in the row's tag.
     */
    class ItemHolder{
        public ImageViewX albumImage;
        public ProgressBar progressBar;
        public TextView folderName;
        public TextView imageName;
        public TextView fileSize;

        public TransportImgsInfo transportImgsInfo;
    }


    /**
     * Caches a group row's icon and label views.
     */
    class GroupitemHolder {
        public ImageView image;
        public TextView size;
    }

}
