/*
 * Builds a transport page that shows upload and download items in one ExpandableListView and lets
 * a subclass load the data for whichever tab is chosen. setPageData sets the background, stores
 * the starting tab in mIsUploaded, resumes the shared ImageLoader singleton and then runs initUI.
 * initUI needs that order because the adapter is built with mImageLoader. The shared
 * mOnClickListener restyles the tabs, updates mIsUploaded and calls setListViewData, so every tab
 * switch reloads the list.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 上传列表/下载列表页面基本的界面效果
 *
 *
 */
public abstract class CloudAlbumTransportLayout2 extends RelativeLayout
{
	protected LinearLayout mTransportLayout; // 上传列表整个页面控件

	protected ExpandableListView mExpandableListView;
	protected ExpandableListViewAdapter mExpandableListViewAdapter; // 上传列表
	protected TextView mUpload_btn; // 上传列表
	protected TextView mDownload_btn; // 下载列表
	protected View mRightLine; // 下线标签分隔标记
	protected View mLeftLine; // 下线标签分隔标记
	protected PressedButton mTransportlist_left_btn; // 左上角的返回

	/**
	 * Taken from ImageLoader.getInstance() in setPageData and handed to the adapter, so it is null
	 * until then.
	 */
	protected ImageLoader mImageLoader;
	/**
	 * Marks the selected tab; true means upload. It is set by setPageData and by every tab click.
	 */
	protected boolean mIsUploaded = true;
	protected Context mContext = null;
	protected String mUserId = null;
	protected String mAccessToken = null;

	protected Handler mHandler;

	public CloudAlbumTransportLayout2(Context context) {
		super(context);
		ShareData.InitData(context);
		mContext = context;
		mHandler = new Handler();
	}

	public void setPageData(Drawable bg, boolean isUpLoaded) {
		if (bg != null) {
			setBackgroundDrawable(bg);
		} else {
			setBackgroundColor(0xfff7afb2);
		}
		this.mIsUploaded = isUpLoaded;
		// 初始化 ImageLoader, 全局变量
		mImageLoader = ImageLoader.getInstance();
		// resume() restarts the shared loader's paused tasks before the list that uses it is
		// built.
		mImageLoader.resume();
		initUI(); // 加载控件整个ui
	}

	protected void initUI()
	{
		mTransportLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(CloudAlbumConfig.layout_cloudalbum_transportlist_layout_group, null);
		LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mTransportLayout, rParams);

		mTransportlist_left_btn = (PressedButton) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_left_btn_group);
		// 上传/下载列表切换 btn
		mUpload_btn = (TextView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_btn_group);
		mDownload_btn = (TextView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_download_btn_group);

		mRightLine = mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_right_line_group);
		mLeftLine = mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_left_line_group);

		// 上传列表
		mUpload_btn.setOnClickListener(mOnClickListener);
		// 下载列表
		mDownload_btn.setOnClickListener(mOnClickListener);
		// 上传/下载列表
		mExpandableListView = (ExpandableListView)findViewById(CloudAlbumConfig.id_transportlist_expendlist_group);
		// A null indicator removes the default expand arrow from group rows.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListViewAdapter = new ExpandableListViewAdapter(mContext, mExpandableListView, mImageLoader);
		mExpandableListView.setAdapter(mExpandableListViewAdapter);
		// The first tab is selected by calling the listener directly, so setListViewData runs once
		// here, before setUi below.
		if (mIsUploaded){
			mOnClickListener.onClick(mUpload_btn);
		}else {
			mOnClickListener.onClick(mDownload_btn);
		}
		setUi();
	}


	/**
	 * The listener tells the tabs apart by reference; any other view passed in does nothing.
	 */
	protected OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// For example, a click on mUpload_btn leaves mIsUploaded true and reloads the list
			// with upload data.
			if (v == mUpload_btn){
				mDownload_btn.setTextColor(Color.WHITE & 0x7fffffff);// 透明度改变
				mUpload_btn.setTextColor(Color.WHITE);
				mRightLine.setVisibility(View.GONE);
				mLeftLine.setVisibility(View.VISIBLE);
				mIsUploaded = true;
				setListViewData();

			} else if (v == mDownload_btn){
				mDownload_btn.setTextColor(Color.WHITE);// 透明度改变
				mUpload_btn.setTextColor(Color.WHITE & 0x7fffffff);
				mLeftLine.setVisibility(View.GONE);
				mRightLine.setVisibility(View.VISIBLE);
				mIsUploaded = false;
				setListViewData();
			}
		}
	};

	/**
	 * 设置上传/下载列表数据
	 */
	protected abstract void setListViewData();


	/**
	 * UI样式设置
	 */
	protected abstract void setUi();
}
