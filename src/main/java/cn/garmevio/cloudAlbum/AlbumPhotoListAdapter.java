/*
 * Lists photos grouped under date keys, with each row holding a date label and a nested grid built
 * with AlbumPhotoGridAdapter for that date's photos. setDateMap stores the map and copies its keys
 * into dateKey, which drives the row count and order; that order follows the map's key iteration.
 * Taps and long presses on a nested grid are routed back through ListAdapterCallback. A tap in
 * normal mode opens the large view, and a long press marks the photo selected and tells the owner.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garmevio.cloudAlbum1.MyGridView;
import cn.garmevio.storage2.entity.PhotoInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumPhotoListAdapter extends BaseAdapter {
    private Context mcontext;
    private Map<String,List<PhotoInfo>> dateMap;
    private List<String> dateKey = new ArrayList<>();
    private String folderid;
    private ListAdapterCallback mCallback;
    private ImageLoader mImageLoader;
    public AlbumPhotoListAdapter(String folderid,Context mcontext,ImageLoader imageLoader,ListAdapterCallback callback) {
        this.mcontext = mcontext;
        this.mImageLoader = imageLoader;
        this.folderid = folderid;
        this.mCallback = callback;
    }
    /**
     * Must run before rows are bound, since getView looks photos up in dateMap; clearing first
     * keeps keys from an earlier map from lingering.
     */
    public void setDateMap(Map<String,List<PhotoInfo>> dateMap){
        this.dateMap = dateMap;
        dateKey.clear();
        dateKey.addAll(dateMap.keySet());
    }
    @Override
    public int getCount() {
        return dateKey.size();
    }

    @Override
    public Object getItem(int position) {
        return dateKey.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mcontext).inflate(CloudAlbumConfig.layout_cloudalbum_inner_layout_item,null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView)convertView.findViewById(CloudAlbumConfig.id_photo_date);
            viewHolder.gridView = (MyGridView)convertView.findViewById(CloudAlbumConfig.id_phtot_grid);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // trim affects only the shown label; map lookups still use the untrimmed key.
        viewHolder.textView.setText(dateKey.get(position).trim());
        if (viewHolder.gridView != null) {
            // A fresh grid adapter is created on every bind, so the nested grid always shows the
            // current row's list, and its selection callback is forwarded as isChangeOk.
            final AlbumPhotoGridAdapter albumPhotoGridAdapter = new AlbumPhotoGridAdapter(mcontext, dateMap.get(dateKey.get(position)), mImageLoader, new AlbumPhotoGridAdapter.GridAdpterCallback() {
                @Override
                public void isSelectOk() {
                    if(mCallback != null){
                        mCallback.isChangeOk();
                    }
                }
            });
            viewHolder.gridView.setAdapter(albumPhotoGridAdapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    // In both modes both adapters are refreshed so rows and checkmarks redraw.
                    // Only outside multi-select is the large view opened, passing the photo at
                    // position2 of this row's date list together with the whole map.
                    if(CloudAlbumInnerLayout.mIsInMoreSelect){
                        notifyDataSetChanged();
                        albumPhotoGridAdapter.notifyDataSetChanged();
                    }else if(!CloudAlbumInnerLayout.mIsInMoreSelect){
                        notifyDataSetChanged();
                        albumPhotoGridAdapter.notifyDataSetChanged();
                        if(mCallback != null){
                            mCallback.openCloudAlbumBig(folderid,dateMap.get(dateKey.get(position)).get(position2),dateMap);
                        }
                    }
                }
            });
            viewHolder.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position2, long id) {
                    // The photo's id is added to the shared selection and the photo is flagged
                    // before the owner is told through isLongClick; returning true consumes the
                    // long press, so no item click follows.
                    CloudAlbumInnerLayout.mIsSelectInfos.add(dateMap.get(dateKey.get(position)).get(position2).mPhotoId);
                    dateMap.get(dateKey.get(position)).get(position2).mIsSelect = true;
                    mCallback.isLongClick();
                    return true;
                }
            });
        }
        return convertView;
    }
    public static class ViewHolder{
        public TextView textView;
        public MyGridView gridView;
    }
    public interface ListAdapterCallback{
        void isChangeOk();
        void isLongClick();
        void openCloudAlbumBig(String folderId,PhotoInfo photoInfo,Map<String,List<PhotoInfo>> dateMap);
    }
}
