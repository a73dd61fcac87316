/*
 * Supplies rows for a list of FolderInfo entries, each showing the folder name and a cover image
 * that the shared ImageLoader singleton loads from mCoverImgUrl. The list is kept by reference, so
 * a caller's later changes appear once the adapter is notified. A recycled row is reused, but its
 * two views are looked up again on every bind.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garmevio.storage2.entity.FolderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewX;

import java.util.List;

class FolderNameAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null, because getCount calls size() with no check.
     */
    private List<FolderInfo> mFolderInfoList;
    ImageLoader imageLoader;

    public FolderNameAdapter(Context context, List<FolderInfo> folderInfoList){
        mContext = context;
        this.mFolderInfoList = folderInfoList;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mFolderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            // Inflating with a null parent drops the XML root's layout params.
            convertView = LayoutInflater.from(mContext).inflate(CloudAlbumConfig.layout_cloudalbum_movefolder_item, null);
        }

        TextView folder_name = (TextView) convertView.findViewById(CloudAlbumConfig.id_folder_name);
        ImageViewX album_image = (ImageViewX)convertView.findViewById(CloudAlbumConfig.id_album_image);
        folder_name.setText(mFolderInfoList.get(position).mFolderName);
        // The cover URL is passed straight to displayImage, with no scheme wrapping.
        imageLoader.displayImage(mFolderInfoList.get(position).mCoverImgUrl, album_image);
        return convertView;
    }
}
