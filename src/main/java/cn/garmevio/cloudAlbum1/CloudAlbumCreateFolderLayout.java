/*
 * Abstract base for a screen with create, clear and confirm buttons, a name field and a list of
 * existing folders, plus four preset names in categories. Subclasses build the views, perform
 * createFolder and recolor the right text button through setRightTextBtnColor.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.garmevio.cloudapi.model.CloudAlbumInfo;
import cn.garmevio.widget.PressedButton;

import java.util.List;

abstract public class CloudAlbumCreateFolderLayout extends CloudAlbumBaseLayout
{

	/**
	 * 视图中的控件
	 */
	protected Button createButton;
	protected ImageButton clearButton;
	protected PressedButton okButton;
	protected EditText nameEditText;
	/**
	 * Starts null; a subclass must assign it before reading it.
	 */
	protected List<CloudAlbumInfo> folderList;

	public CloudAlbumCreateFolderLayout(Context context)
	{
		super(context);
	}

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new CreateFolderClickListener(this);

	//默认的分类名称
	protected String[] categories = {"美食", "旅行相册", "购物", "社交头像"};

	/**
	 * 修改右上角文字按钮的颜色，红色字或者灰色字
	 */
	protected abstract void setRightTextBtnColor(boolean isChecked);

	/**
	 * 创建分类集
	 */
	protected abstract void createFolder(String categoryName);

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();
}
