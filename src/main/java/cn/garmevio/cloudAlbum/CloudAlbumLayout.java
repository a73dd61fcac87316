/*
 * Base class for the album-list page. setPageData sets the background, clears and resumes the
 * shared ImageLoader, then runs initUI, which shows a loading dialog, inflates the page and sets
 * up a three-column grid. The grid is filled twice: first from the album list cached on SD card
 * (setInitData), then from a server request (setGridviewData). Both paths go through
 * initFolderInfos, which chooses between the rename bubble, the create-album tip and the filled
 * grid, and dismisses the dialog. Subclasses supply setUi and the rename, back and session-expired
 * (code 205) handlers, and must set mUserId and mAccessToken before setGridviewData runs.
 */
package cn.garmevio.cloudAlbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.cloudAlbum.manager.CacheFolderInfos;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.storage2.entity.FolderInfos;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class CloudAlbumLayout extends RelativeLayout {
	protected PressedButton mBackBtn;
	protected PressedButton mSettingBtn;
	protected LinearLayout mCloudAlbumRenameBubbleLayout;
	protected Button mRenameBtn;
	
	protected LinearLayout mCloudAlbumCreateNewAlbumTipLayout;
	protected ImageView mCreateNewAlbumBtn;
	
	protected GridView mGridView;
	protected AlbumAdapter mAlbumAdapter;
	protected LinearLayout mCloudAlbumContainer;
	protected ProgressDialog mMainProgressDialog;
	protected WindowManager wm;
	
	
	protected ImageLoader mImageLoader;
	
	/**
	 * Set only when a code-0 response has a non-empty list; an empty list, a failed request or a
	 * missing response leave the earlier value.
	 */
	protected FolderInfos info;
	
	protected Drawable mBg;

	/**
	 * Both start null; setUi is the last subclass hook before setGridviewData checks them.
	 */
	protected String mUserId = null;
	protected String mAccessToken = null;
	/**
	 * The same list object the adapter holds, so index 0 is the add-album tile whenever
	 * initFolderInfos inserted one.
	 */
	protected List<FolderInfo> mFolderInfos;
		
	protected Handler mHandler;
	protected LayoutInflater infalter;
	
	/**
	 * The Handler is bound to the constructing thread's Looper and is handed to AlbumRequest with
	 * each request.
	 */
	public CloudAlbumLayout(Context context) {
		super(context);
		ShareData.InitData(context);
		mHandler = new Handler();
		infalter = LayoutInflater.from(getContext());
	}
	/**
	 * Each call runs initUI, which adds one more inflated container to this layout.
	 */
	public void setPageData(Drawable bg) {
		mBg = bg;
        
		if (bg!=null) {
			setBackgroundDrawable(null);
			setBackgroundDrawable(bg);
		}
		else {
			// Opaque fallback colour, used when no background drawable is passed.
			setBackgroundColor(0xFFF7AFB2);
		}
		
		
		// The loader must be fetched here, before initUI, because the AlbumAdapter is built with
		// mImageLoader.
		mImageLoader = ImageLoader.getInstance(); 
		if(mImageLoader != null){
			mImageLoader.clearMemoryCache();
			mImageLoader.resume();
		}   
		
		initUI();
	}
	
	protected void initUI() {
		
		// This dialog is dismissed only in initFolderInfos, which also gets a failed network
		// request.
		getmMainProgressDialog("正在加载...").show();
		
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); 
        mCloudAlbumContainer = (LinearLayout)infalter.inflate(CloudAlbumConfig.layout_cloudalbum_page_layout, null);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mCloudAlbumContainer, rParams);
        mBackBtn = (PressedButton)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_left_btn);
        mSettingBtn = (PressedButton)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_right_btn);
        
        mCloudAlbumCreateNewAlbumTipLayout = (LinearLayout)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_cloudablum_create_new_album_tip);
        mCreateNewAlbumBtn = (ImageView)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_create_new_album_btn);
        
        mGridView = (GridView)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_cloud_album_gridview);
        
        // A fully transparent selector hides the grid's press highlight.
        ColorDrawable c = new ColorDrawable();
        c.setAlpha(0);
        
        mGridView.setSelector(c);
        
        mGridView.setNumColumns(3);
        
        mGridView.setVerticalScrollBarEnabled(false);
        
        mGridView.setGravity(14);
        
        // The cast requires the grid's parent in the inflated layout to be a LinearLayout. Side
        // margins are 4% of screen width and the top margin 4% of height; on a 1080x1920 screen
        // that is (43, 76, 43, 0) px, with integer division.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mGridView.getLayoutParams();
        params.setMargins(wm.getDefaultDisplay().getWidth() * 4 / 100, wm.getDefaultDisplay().getHeight() * 4 / 100, wm.getDefaultDisplay().getWidth() * 4 / 100, 0);
        mGridView.setLayoutParams(params);

        mAlbumAdapter = new AlbumAdapter(getContext(), mImageLoader);
        
        mGridView.setAdapter(mAlbumAdapter);
        // Column spacing equals the side margin, so the gaps between columns match the page edges.
        mGridView.setHorizontalSpacing(wm.getDefaultDisplay().getWidth() * 4 / 100);
		
        mCloudAlbumRenameBubbleLayout = (LinearLayout)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_cloudalbum_rename_bubble);
        mCloudAlbumRenameBubbleLayout.setVisibility(View.VISIBLE);
        
        mRenameBtn = (Button)mCloudAlbumContainer.findViewById(CloudAlbumConfig.id_rename_btn);
        mRenameBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRenameClick();
				
			}
		});
        
		// setUi runs before any data is loaded. The cached list is shown at once, then the network
		// request refreshes it.
		setUi();
		setInitData();
		setGridviewData();
	}

	/**
	 * Only a cached response with code 0 is used; a missing cache or any other code leaves the
	 * grid empty until the request returns.
	 */
	public void setInitData(){
		FolderInfos folderInfos = CacheFolderInfos.getFolderInfosFromSd();
		if (folderInfos != null && folderInfos.mCode == 0) {
			initFolderInfos(folderInfos);
		}
	}
	
	
	/**
	 * Each call builds a new dialog and replaces the field, so initFolderInfos dismisses only the
	 * latest one. Back or an outside touch also closes it.
	 */
	protected ProgressDialog getmMainProgressDialog(String progressMsg) {
		mMainProgressDialog = new ProgressDialog(getContext());
		mMainProgressDialog.setMessage(progressMsg);
		mMainProgressDialog.setCancelable(true);
		mMainProgressDialog.setCanceledOnTouchOutside(true);
		return mMainProgressDialog;
	}
	
	
	//请求相册列表，缓存到SD卡后刷新界面
	protected void setGridviewData(){
		// Hides both prompts, including any shown from cached data, until the server response
		// decides again.
		mCloudAlbumRenameBubbleLayout.setVisibility(View.GONE);
		mCloudAlbumCreateNewAlbumTipLayout.setVisibility(View.GONE);
		// Without both credentials no request is sent; the toast is the only outcome.
		if(mUserId == null || mUserId.isEmpty() || mAccessToken == null || mAccessToken.isEmpty()){
			Toast.makeText(getContext(), "未登录，获取相册列表失败", Toast.LENGTH_LONG).show();
			return;
		}
		AlbumRequest.getFolderList(mUserId, mAccessToken,mHandler,new RequestCallback<FolderInfos>(){

			@Override
			public void callback(FolderInfos info) {
				// A null response goes to initFolderInfos uncached, which shows the failure.
				// The raw response is cached before initFolderInfos inserts the add-album tile, so
				// the SD copy never holds that tile.
				if(info != null){
					CacheFolderInfos.setFolderInfos2Sd(info);
				}
				initFolderInfos(info);
			}
			
		});
	}
	
	/**
	 * Worked cases: code 0 with albums fills the grid; code 0 with an empty or null list shows the
	 * create-album tip; code 205 calls comeBackMainPage; any other code shows a parse-failure
	 * toast; null shows a network-failure toast. Every branch dismisses the loading dialog.
	 */
	private void initFolderInfos(FolderInfos info){
		if (info != null) {
			if (info.mCode == 0) {
				if(info.mFolderInfos!=null&&info.mFolderInfos.size()>0){
					this.info = info;
					ViewGroup.LayoutParams params = mGridView.getLayoutParams();
					params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
					// A lone default album gets the rename bubble, and the grid wraps its height
					// instead of filling the page.
					if (info.mFolderInfos.size() == 1&&info.mFolderInfos.get(0).mFolderName.equals("我的相片")) {
						mCloudAlbumRenameBubbleLayout.setVisibility(View.VISIBLE);	
						mCloudAlbumCreateNewAlbumTipLayout.setVisibility(View.GONE);
						params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					
					mGridView.setLayoutParams(params);
					
					// The tile has an empty name and count, so a list that already starts with it
					// is not given a second one. For example, ["我的相片"] becomes [tile, "我的相片"].
					if (info.mFolderInfos.size() > 0 && !info.mFolderInfos.get(0).mFolderName.isEmpty() && !info.mFolderInfos.get(0).mPhotoCount.isEmpty()) {
						FolderInfo crateAddAlbumFolderInfo = new FolderInfo();
						crateAddAlbumFolderInfo.mFolderName = "";
						crateAddAlbumFolderInfo.mPhotoCount = "";
						// The cover URL field holds the drawable resource id as text, not a web
						// address.
						crateAddAlbumFolderInfo.mCoverImgUrl = "" + CloudAlbumConfig.drawable_cloudalbum_create_add_album;
						info.mFolderInfos.add(0, crateAddAlbumFolderInfo);						
					}
					// The adapter and mFolderInfos share one list, so later changes to either are
					// seen by both.
					mAlbumAdapter.setFolderInfos(info.mFolderInfos);
					mFolderInfos = info.mFolderInfos;
					mAlbumAdapter.notifyDataSetChanged();					
				}
				else {
					mCloudAlbumRenameBubbleLayout.setVisibility(View.GONE);
					mCloudAlbumCreateNewAlbumTipLayout.setVisibility(View.VISIBLE);
					
				}
				
				mMainProgressDialog.dismiss();
			}
			else if (info.mCode == 205) {
				comeBackMainPage();
				mMainProgressDialog.dismiss();
			}
			else {
				Toast.makeText(getContext(), "数据解析失败,请重新进入云相册", Toast.LENGTH_LONG).show();
				mMainProgressDialog.dismiss();
			}
		}
		else {
			Toast.makeText(getContext(), "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
			mMainProgressDialog.dismiss();
		}
	}
	
	
	
	/**
	 * Called from initUI after the views are found and before the cached and network data are
	 * applied.
	 */
	protected abstract void setUi();
	
	protected abstract void onBackPressed();
	/**
	 * Invoked by the rename button inside the bubble.
	 */
	protected abstract void onRenameClick();
	/**
	 * Called when a response carries code 205, before the loading dialog is dismissed.
	 */
	protected abstract void comeBackMainPage();
	
}
