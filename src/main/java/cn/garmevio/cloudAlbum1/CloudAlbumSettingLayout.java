/*
 * Abstract base holding a switch button and a header layout. Subclasses build the views and attach
 * clickListener, a SettingClickListener bound to this instance, in initListeners.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.widget.PressedButton;

abstract public class CloudAlbumSettingLayout extends CloudAlbumBaseLayout
{

	/**
	 * 视图中的控件
	 */
	protected PressedButton switchButton;
	protected RelativeLayout settingHeader;

	public CloudAlbumSettingLayout(Context context)
	{
		super(context);
	}

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new SettingClickListener(this);


	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件上的监听器
	 */
	protected abstract void initListeners();


}
