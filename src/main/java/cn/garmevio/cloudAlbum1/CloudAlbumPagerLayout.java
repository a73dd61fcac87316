/*
 * Abstract base for paging through photos with previous, next, share and save buttons. It keeps
 * the photo items, their paths and a current index, and leaves setPhotos, onPathChanged and view
 * and listener setup to subclasses.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.cloudapi.model.CloudPhoto;
import cn.garmevio.widget.PressedButton;

import java.util.ArrayList;
import java.util.List;

abstract public class CloudAlbumPagerLayout extends CloudAlbumBaseLayout
{

	/**
	 * 视图中的控件
	 */
	protected RelativeLayout pagerHeader;
	protected PressedButton prevButton;
	protected PressedButton nextButton;
	protected PressedButton shareButton;
	protected PressedButton saveButton;

	/**
	 * Both lists start empty rather than null and currentIndex starts at 0, so they can be read
	 * before setPhotos runs.
	 */
	protected List<CloudPhoto> photoItems = new ArrayList<>();
	protected List<String> photoPaths = new ArrayList<>();
	protected int currentIndex;

	public CloudAlbumPagerLayout(Context context)
	{
		super(context);
	}

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new PagerClickListener(this);

	/**
	 * 切换到对应的路径
	 */
	protected abstract void onPathChanged(String url);

	protected abstract void setPhotos(List<CloudPhoto> photoItems);

	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件上的监听器
	 */
	protected abstract void initListeners();
}
