/*
 * Abstract base for a two-tab screen backed by a ViewPager. selectTab(0) or selectTab(1) recolors
 * the tabs, swaps indicator visibility and records the choice in leftSelected. It then reattaches
 * listeners through initListeners and moves the pager to page 0 or 1.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.widget.PressedButton;

abstract public class CloudAlbumTransportLayout extends CloudAlbumBaseLayout
{
	protected TextView leftTab;
	protected TextView rightTab;
	protected View rightIndicator;
	protected View leftIndicator;
	protected PressedButton actionButton;
	protected ViewPager viewPager;
	protected boolean leftSelected = true;

	/**
	 * 按钮点击事件监听器
	 */
	protected View.OnClickListener clickListener = new TransportClickListener(this);

	//根据标签的不同切换ViewPager的页面
	protected void selectTab(int tabId)
	{
		// The tabs, indicators and viewPager must be set by initViews first, and any tabId other
		// than 0 or 1 does nothing. The unselected tab uses 0x7FFFFFFF, white at alpha 127 of 255,
		// about half opacity.
		if (tabId == 0)
		{
			leftTab.setTextColor(Color.WHITE);
			rightIndicator.setVisibility(View.VISIBLE);
			rightTab.setTextColor(0x7FFFFFFF);
			leftIndicator.setVisibility(View.GONE);
			leftSelected = true;
			// initListeners runs after leftSelected is updated, so listeners set up there can read
			// the new tab.
			initListeners();
			viewPager.setCurrentItem(0);
		}
		else if (tabId == 1)
		{
			leftTab.setTextColor(0x7FFFFFFF);
			rightIndicator.setVisibility(View.GONE);
			rightTab.setTextColor(Color.WHITE);
			leftIndicator.setVisibility(View.VISIBLE);
			leftSelected = false;
			initListeners();
			viewPager.setCurrentItem(1);
		}
	}

	public CloudAlbumTransportLayout(Context context)
	{
		super(context);
	}

	/**
	 * 初始化界面的控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化控件上的监听器
	 */
	protected abstract void initListeners();
}
