/*
 * Abstract base for a paged photo list screen. Photos for the shared currentAlbum are requested
 * through loadPhotos, and once the photos list is filled, refreshView either shows the empty
 * layout or groups the photos by day with groupByDate. The grouped map goes to a PhotoGridAdapter
 * created on first use. Selection mode, counts, loading and empty views are left to subclasses,
 * with click, refresh and item listeners all bound to this instance.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudAlbum1.adapter.PhotoGridAdapter;
import cn.garmevio.cloudAlbum1.albumPullToRefresh.LoadCallback;
import cn.garmevio.cloudAlbum1.albumPullToRefresh.PullToRefreshLayout;
import cn.garmevio.cloudAlbum1.albumPullToRefresh.RefreshListener;
import cn.garmevio.cloudapi.AlbumLoader;
import cn.garmevio.cloudapi.model.CloudAlbumInfo;
import cn.garmevio.cloudapi.model.CloudPhoto;
import cn.garmevio.widget.PressedButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract public class CloudAlbumInnerLayout extends CloudAlbumBaseLayout
{

	/**
	 * 自定义的下拉刷新布局和上拉加载
	 */
	protected PullToRefreshLayout refreshLayout;

	/**
	 * 视图中的控件
	 */
	protected ImageView emptyImage;
	protected ImageView backIcon;
	protected TextView titleText;
	protected TextView countText;
	protected Button retryButton;
	protected ImageView checkIcon;

	protected RelativeLayout topBar;
	protected LinearLayout emptyLayout;
	protected ListView photoList;

	protected RelativeLayout moveBar;
	protected PressedButton moveButton;

	protected RelativeLayout deleteBar;
	protected PressedButton deleteButton;

	protected RelativeLayout bottomBar;
	protected PressedButton selectButton;

	/**
	 * Static, so every instance sees the same album; refreshView and loadPhotos read
	 * currentAlbum.id, so it must be set before either runs.
	 */
	public static CloudAlbumInfo currentAlbum;
	public List<CloudPhoto> photos;
	/**
	 * Rebuilt by refreshView on each non-empty refresh; it is not changed when the list turns
	 * empty.
	 */
	protected Map<String, List<CloudPhoto>> photosByDate;
	protected PhotoGridAdapter photoAdapter;

	/**
	 * 占位图等图片资源的ID表
	 */
	protected Map<String, Integer> imageResIds;

	/**
	 * 照片接口的页码
	 */
	protected int pageIndex = 1;
	protected int pageCount;

	protected String albumId = "";

	/**
	 * 是否处于加载状态
	 */
	protected boolean loading = false;

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new InnerClickListener(this);

	/**
	 * 刷新监听器
	 */
	protected RefreshListener refreshListener = new InnerRefreshListener(this);

	/**
	 * 根据照片数据刷新列表或空界面
	 */
	protected void refreshView()
	{
		// A null list is replaced with an empty one, which then shows as empty.
		if (photos == null)
		{
			photos = new ArrayList<>();
		}
		// On an empty list the adapter is left untouched, so it keeps its last data while hidden
		// behind the empty layout.
		if (photos.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			setRightTextBtnColor(false);
		}
		else
		{
			// groupByDate returns a new map, so each refresh replaces the grouping instead of
			// merging into it.
			photosByDate = groupByDate(photos);
			emptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			setRightTextBtnColor(true);
			// The adapter is made once, on the first non-empty refresh, and reused. Its
			// constructor arguments, including the album id, stay fixed afterwards.
			if (photoAdapter == null)
			{
				photoAdapter = new PhotoGridAdapter(currentAlbum.id, imageLoader, imageResIds, layoutInflater, albumData);
				photoList.setAdapter(photoAdapter);
			}
			// A new item listener replaces the old one on every refresh.
			photoAdapter.setItemListener(new InnerItemListener(this));
			// imageResIds must hold an entry for albumData.placeholderKey, or intValue() throws.
			photoAdapter.setData(photosByDate, createDisplayOptions(Bitmap.Config.RGB_565, imageResIds.get(albumData.placeholderKey).intValue()));
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取页面数据
	 */
	protected abstract void getPageData();

	/**
	 * 更新界面显示
	 */
	protected abstract void onPageChanged(int index);

	/**
	 * 请求照片数据
	 */
	protected void loadPhotos(LoadCallback callback, boolean force)
	{
		// pageIndex counts from 1 and is sent unchanged, so a caller moves it before asking for
		// another page. Results come back through InnerLoadListener, which wraps the caller's
		// callback.
		AlbumLoader.getPhotos(
			context,
			userId,
			accessToken,
			currentAlbum.id,
			pageIndex,
			handler,
			force,
			new InnerLoadListener(this, callback)
		);
	}

	/**
	 * 照片请求完成以后的操作逻辑
	 */
	protected abstract void onPhotosLoaded(List<CloudPhoto> photoSet);

	/**
	 * 将照片按日期分组，最新的放在最前面
	 */
	protected Map groupByDate(List<CloudPhoto> photos)
	{
		// LinkedHashMap keeps insertion order; photos are inserted newest first, so keys iterate
		// from the newest day to the oldest.
		Map<String, List<CloudPhoto>> map = new LinkedHashMap<>();

		//利用冒泡算法来实现日期降序排列
		Long[] times = new Long[photos.size()];
		// times[i] and datePhotos[i] always describe the same photo; every swap below moves both
		// together.
		CloudPhoto[] datePhotos = new CloudPhoto[photos.size()];

		//将排序前的数据转换为Long数组，方便比较大小
		for (int i = 0; i < photos.size(); i++)
		{
			try
			{
				times[i] = Long.valueOf(photos.get(i).timestamp);
				datePhotos[i] = photos.get(i);
			}
			catch (Exception ex)
			{
				// A timestamp that is not a number counts as 0, so the photo sorts last and still shows.
				ex.printStackTrace();
				times[i] = 0L;
				datePhotos[i] = photos.get(i);
			}
		}

		//利用冒泡的算法先按照日期对照片排序，用临时变量交换
		for (int i = 0; i < times.length; i++)
		{
			// Exchange sort, descending, O(n²): after pass i, slot i holds the largest remaining
			// time. E.g. [5, 9, 7] becomes [9, 5, 7] on i=0, then [9, 7, 5] on i=1.
			for (int j = i + 1; j < times.length; j++)
			{
				if (times[i] < times[j])
				{
					long ti = times[i];
					CloudPhoto pi = datePhotos[i];

					times[i] = times[j];
					datePhotos[i] = datePhotos[j];

					times[j] = ti;
					datePhotos[j] = pi;
				}
			}
		}

		//再将排好序的照片按照日期分组
		for (int i = 0; i < photos.size(); i++)
		{
			try
			{
				// Times are taken as seconds, hence the multiplication by 1000 for Date's
				// milliseconds. Formatting uses the default time zone, so photos group by local
				// calendar day, and a time of 0 lands on the epoch day as the last group.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				String date = dateFormat.format(new Date(times[i] * 1000L));
				// Since input arrives sorted, each day's list also stays newest first.
				if (map.containsKey(date))
				{
					List<CloudPhoto> dailyPhotos = map.get(date);
					dailyPhotos.add(datePhotos[i]);
				}
				else
				{
					List<CloudPhoto> dailyPhotos = new ArrayList<>();
					dailyPhotos.add(datePhotos[i]);
					map.put(date, dailyPhotos);
				}
			}
			catch (Exception ex)
			{
				// A photo whose date cannot be formatted is left out of every group.
				ex.printStackTrace();
			}
		}

		return map;
	}

	/**
	 * 选中照片后的处理
	 */
	protected abstract void onPhotoSelected(String photoPath, CloudPhoto photo,
											   Map<String, List<CloudPhoto>> photosByDate);

	/**
	 * 进入多选状态
	 */
	protected abstract void enterSelectMode();

	/**
	 * 退出多选状态
	 */
	protected abstract void exitSelectMode();

	/**
	 * 更新选择状态
	 */
	protected abstract void updateSelectionState();

	/**
	 * 更新数量显示
	 */
	protected abstract void refreshCount();

	/**
	 * 修改右上角文字按钮的颜色
	 */
	protected abstract void setRightTextBtnColor(boolean isChecked);

	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件上的监听器
	 */
	protected abstract void initListeners();

	/**
	 * 显示加载中的界面
	 */
	protected abstract void showLoading();

	/**
	 * 隐藏加载的界面
	 */
	protected abstract void hideLoading();

	/**
	 * 显示空界面
	 */
	protected abstract void showEmptyView();

	/**
	 * 隐藏空界面
	 */
	protected abstract void hideEmptyView();

	/**
	 * Field initializers such as clickListener and refreshListener run after
	 * CloudAlbumBaseLayout's constructor returns, so they exist before subclass constructor code
	 * runs but not during super().
	 */
	public CloudAlbumInnerLayout(Context context)
	{
		super(context);
	}
}
