/*
 * Abstract base for a screen with a header icon, a grid of albums, an add button, three tab
 * buttons and an empty layout. Subclasses fill in the steps: building views, attaching listeners,
 * fetching data, showing or hiding the grid, and handling header and tab clicks. clickListener, a
 * MainClickListener bound to this instance, is the listener they can attach.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.widget.PressedButton;

abstract public class CloudAlbumMainLayout extends CloudAlbumBaseLayout
{

	/**
	 * 视图中的控件
	 */
	protected ImageView headerIcon;
	protected GridView albumGrid;
	protected Button addButton;

	protected PressedButton firstTabButton;
	protected PressedButton secondTabButton;
	protected PressedButton thirdTabButton;

	protected RelativeLayout headerLayout;
	protected LinearLayout tabLayout;
	protected LinearLayout bottomLayout;
	protected RelativeLayout emptyLayout;

	public CloudAlbumMainLayout(Context context)
	{
		super(context);
	}

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new MainClickListener(this);

	/**
	 * 标题栏按钮的处理方法
	 */
	protected abstract void onHeaderClick(View v);

	/**
	 * 标签栏的处理方法
	 */
	protected abstract void onTabClick(View v);

	/**
	 * 获取页面数据
	 */
	protected abstract void getPageData();

	/**
	 * 将全部的相册显示到界面上
	 */
	protected abstract void showAlbums();

	/**
	 * 隐藏全部的相册
	 */
	protected abstract void hideAlbums();

	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件上的监听器
	 */
	protected abstract void initListeners();
}
