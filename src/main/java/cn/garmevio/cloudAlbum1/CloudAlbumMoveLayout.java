/*
 * Abstract base holding a move button, a targetName that starts empty and an editing flag that
 * starts false. Subclasses build the views and attach clickListener.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.view.View;

import cn.garmevio.widget.PressedButton;

abstract public class CloudAlbumMoveLayout extends CloudAlbumBaseLayout
{

	/**
	 * 视图中的控件
	 */
	protected PressedButton moveButton;

	public CloudAlbumMoveLayout(Context context)
	{
		super(context);
	}

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new MoveClickListener(this);

	protected String targetName = "";
	protected boolean editing = false;

	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();
}
