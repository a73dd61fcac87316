/*
 * Builds the upload/download transport page as an abstract RelativeLayout that subclasses fill
 * with data. setPageData must be called first: it sets the background and then runs initUI, which
 * inflates the page, finds its views, gives each of the two ListViews its own TransportAdapter and
 * wires the two tab buttons. After all view fields are assigned, initUI hands over to setUi and
 * then to setListViewData, the two hooks subclasses implement. Until setPageData runs, every view
 * and adapter field is null.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

/**
 * GUI 上传列表/下载列表页面基本的界面效果
 *
 *
 */
public abstract class CloudAlbumTransportLayout extends RelativeLayout
{
	protected LinearLayout mTransportLayout; // 上传列表整个页面控件

	protected RelativeLayout mUpload_prompt;// 上传列表完成提示文字
	protected RelativeLayout mUpload_failed;// 上传失败列表
	protected ImageView mUploadImage; // 空上传列表图片提示
	protected TextView mUploadSize; // 空上传列表文字提示
	protected ListView mUploadList; // 上传列表
	protected ImageView mFailedImg; // 上传失败提示图片
	protected TextView mFailedSize; // 上传失败大小
	protected ListView mUploadFailedList; // 上传失败列表
	protected TextView mUpload_btn; // 上传列表
	protected TextView mDownload_btn; // 下载列表
	protected View mRightLine; // 下线标签分隔标记
	protected View mLeftLine; // 下线标签分隔标记
	protected PressedButton mTransportlist_left_btn; // 左上角的返回

	protected TransportAdapter mUploadAdapter; // 上传列表
	protected TransportAdapter mUploadFailedAdapter; // 上传失败列表

	/**
	 * mContext is kept for inflating the page and building adapters in initUI.
	 */
	protected Context mContext = null;
	/**
	 * mUserId and mAccessToken are not assigned anywhere in this class.
	 */
	protected String mUserId = null;
	protected String mAccessToken = null;

	/**
	 * The Handler is created in the constructor, so it is bound to the Looper of the thread that
	 * builds the layout, and anything posted to it runs there.
	 */
	protected Handler mHandler;

	/**
	 * The constructor builds no views, so the view fields stay null until setPageData.
	 */
	public CloudAlbumTransportLayout(Context context) {
		super(context);
		ShareData.InitData(context);
		mContext = context;
		mHandler = new Handler();
	}

	/**
	 * A null drawable falls back to a fixed background colour, and the UI is built on every call.
	 */
	public void setPageData(Drawable bg) {
		if (bg != null) {
			setBackgroundDrawable(bg);
		} else {
			setBackgroundColor(0xfff7afb2);
		}
		// initUI adds a newly inflated page with addView on each call, so calling setPageData a
		// second time stacks another copy of the page.
		initUI(); // 加载控件整个ui
	}

	protected void initUI()
	{
		// The layout is inflated with no parent, so the root's XML layout params are dropped, and
		// rParams supplies MATCH_PARENT in both directions instead.
		mTransportLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(CloudAlbumConfig.layout_cloudalbum_transportlist_layout, null);
		LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mTransportLayout, rParams);

		mTransportlist_left_btn = (PressedButton) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_left_btn);
		// 完成上传提示
		mUpload_prompt = (RelativeLayout) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_prompt);
		// The completion prompt and the failed section both start hidden.
		mUpload_prompt.setVisibility(View.GONE);
		// 上传失败列表
		mUpload_failed = (RelativeLayout) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_failed);
		mUpload_failed.setVisibility(View.GONE);
		// 已区分是否是上传列表/下载列表提示图片和文字
		mUploadImage = (ImageView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_img);
		mUploadSize = (TextView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_size);
		// 用于显示上传失败的提示
		mFailedImg = (ImageView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_failed_img);
		mFailedSize = (TextView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_failed_size);
		// 上传列表/下载列表
		mUploadList = (ListView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_list);
		// Each list gets its own adapter, so upload rows and failed rows are held separately.
		mUploadAdapter = new TransportAdapter(mContext);
		mUploadList.setAdapter(mUploadAdapter);

		// 上传失败/下载失败列表
		mUploadFailedList = (ListView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_failed_list);
		// The failed list has a separate adapter of the same type, so failed items can be filled
		// without touching the main list.
		mUploadFailedAdapter = new TransportAdapter(mContext);
		mUploadFailedList.setAdapter(mUploadFailedAdapter);
		// 上传/下载列表切换 btn
		mUpload_btn = (TextView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_upload_btn);
		mDownload_btn = (TextView) mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_download_btn);

		mRightLine = mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_right_line);
		mLeftLine = mTransportLayout.findViewById(CloudAlbumConfig.id_transportlist_left_line);

		// 上传列表
		mUpload_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// White masked with 0x7fffffff is 0x7fffffff, white at alpha 127 of 255, which
				// marks the unselected tab. These clicks only restyle the tabs and do not reload
				// list data.
				mDownload_btn.setTextColor(Color.WHITE & 0x7fffffff);// 透明度改变
				mUpload_btn.setTextColor(Color.WHITE);
				mRightLine.setVisibility(View.GONE);
				mLeftLine.setVisibility(View.VISIBLE);

			}
		});
		// 下载列表
		mDownload_btn.setOnClickListener(new OnClickListener() {

			// This is the mirror of the upload click: the download tab becomes opaque, the upload
			// tab is dimmed, and the right line shows in place of the left one.
			@Override
			public void onClick(View arg0) {
				mDownload_btn.setTextColor(Color.WHITE);// 透明度改变
				mUpload_btn.setTextColor(Color.WHITE & 0x7fffffff);
				mLeftLine.setVisibility(View.GONE);
				mRightLine.setVisibility(View.VISIBLE);
			}
		});
		// setUi runs before setListViewData, and both run only after every field above is set, so
		// subclasses can use any of them.
		setUi();
		setListViewData();
	}

	/**
	 * 设置上传/下载列表数据
	 */
	protected abstract void setListViewData();


	/**
	 * UI样式设置
	 */
	protected abstract void setUi();

}
