/*
 * Abstract base for a screen with a sort button and an action button. Subclasses build the views
 * and attach clickListener, a ClassifiedClickListener bound to this instance.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.garmevio.widget.PressedButton;

abstract public class CloudAlbumClassifiedLayout extends CloudAlbumBaseLayout
{

	/**
	 * 视图中的控件
	 */
	protected PressedButton sortButton;
	protected Button actionButton;
	/**
	 * Package-private and starting false, so classes in the same package can read it directly.
	 */
	boolean selected = false;

	public CloudAlbumClassifiedLayout(Context context)
	{
		super(context);
	}

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new ClassifiedClickListener(this);

	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件上的监听器
	 */
	protected abstract void initListeners();
}
