/*
 * Base class for the page that picks a destination album when photos are moved. setPageData stores
 * the source folder id, the photo ids and whether the move began from the single-photo view, then
 * inflates the page, wires the back button and requests the album list. The list, minus the source
 * album, fills a ListView. Tapping an entry sends a move request with the comma-joined ids. The
 * result sets static flags on CloudAlbumInnerLayout and calls the subclass's success or failure
 * hook. The credentials are read when the list request starts, before setUi runs, so they must be
 * set before setPageData.
 */
package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfos;
import cn.garmevio.widget.PressedButton;

import java.util.List;

public abstract class CloudAlbumMoveLayout extends RelativeLayout {
	private PressedButton mBackBtn;
	private PressedButton mSetBtn;
	private TextView mCenterTitle;
	private ListView mFoldersNameList;
	private LinearLayout mMoveToFolder;
	protected String mOldfolderID;
	protected String mUserId;
	protected String mAccessToken;
	/**
	 * Built by appending "id," for each picture, e.g. ["11","12"] gives "11,12,". It is appended
	 * to on each setGridviewData call and never reset.
	 */
	protected String photoIds = "";
	protected List<String> mPictureIds;
	/**
	 * Chooses how many times onBackPressedSuccess runs after a successful move.
	 */
	protected boolean mIsFromBigPhoto = false;
	
	protected Context mContext;
	protected Handler mHandler;
	
	public CloudAlbumMoveLayout(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler();
	}
	/**
	 * Stores its arguments before initUI because setGridviewData reads them immediately.
	 */
	public void setPageData(Drawable bg,String oldfolderid,List<String> photoIds,boolean isFromBigPhoto) {
		if (bg!=null) {
			setBackgroundDrawable(bg);
		}
		else {
			setBackgroundColor(0xFFF7AFB2);
		}
		mOldfolderID = oldfolderid;
		mPictureIds = photoIds;
		mIsFromBigPhoto = isFromBigPhoto;
		initUI();
	}
	private void initUI(){
		mMoveToFolder = (LinearLayout)LayoutInflater.from(mContext).inflate(CloudAlbumConfig.layout_cloudalbum_movetofolder, null);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mMoveToFolder, rParams);
        mBackBtn = (PressedButton)mMoveToFolder.findViewById(CloudAlbumConfig.id_left_btn);
        mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackLeft();
			}

		});
        mSetBtn = (PressedButton)mMoveToFolder.findViewById(CloudAlbumConfig.id_right_btn);
        mSetBtn.setVisibility(View.GONE);
        mCenterTitle = (TextView)mMoveToFolder.findViewById(CloudAlbumConfig.id_center_tiltle_txt);
        mCenterTitle.setText("移动相片至相册");
        mFoldersNameList = (ListView)mMoveToFolder.findViewById(CloudAlbumConfig.id_album_folders);
        // The list request starts before setUi, so anything setUi sets is not seen by the request.
        setGridviewData();
        setUi();
	}
    /**
     * 请求相册列表（去掉当前相册）并显示到列表，点击后把相片移动到所选相册
     */
    private void setGridviewData(){
    	// Copied into finals for the callbacks; later changes to the fields do not affect the move
    	// request.
    	final String userId=mUserId;
    	final String accessToken=mAccessToken;
    	if(mPictureIds!=null){
    		for (int i = 0; i < mPictureIds.size(); i++) {
    			photoIds += mPictureIds.get(i)+",";
    		}
    	}
		AlbumRequest.getFolderList(userId, accessToken, new Handler(), new RequestCallback<FolderInfos>(){

				@Override
				public void callback(final FolderInfos info) {
					if(info != null){
						if(info.mCode == 0){
							// Drops the entry whose id matches the source folder, so the photos
							// cannot be moved into the album they are already in.
							for (int i = 0; i < info.mFolderInfos.size(); i++) {
								if (mOldfolderID.equals(info.mFolderInfos.get(i).mFolderId)) {
									info.mFolderInfos.remove(info.mFolderInfos.get(i));
								}
							}
							FolderNameAdapter folderNameAdapter = new FolderNameAdapter(mContext, info.mFolderInfos);
							mFoldersNameList.setAdapter(folderNameAdapter);
							mFoldersNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									
									// position indexes the filtered list, the same list the
									// adapter was built with.
									final String newfolderID = info.mFolderInfos.get(position).mFolderId;
									AlbumRequest.movePhoto(userId, accessToken, mOldfolderID, newfolderID, photoIds, mHandler, new RequestCallback<BaseResponseInfo>(){
										@Override
										public void callback(BaseResponseInfo info) {
											if(info != null){
												if(info.mCode == 0){
													// After a success exactly one flag is true, telling
													// CloudAlbumInnerLayout which kind of move finished.
													// The single-photo path calls the success hook
													// twice; the checkbox path calls it once.
													if (mIsFromBigPhoto) {
														CloudAlbumInnerLayout.mBigPhotoMoveSuccess = true;
														CloudAlbumInnerLayout.mCheckboxMoveSuccess = false;
														onBackPressedSuccess();
														onBackPressedSuccess();

													}else {
														CloudAlbumInnerLayout.mBigPhotoMoveSuccess = false;
														CloudAlbumInnerLayout.mCheckboxMoveSuccess = true;
														onBackPressedSuccess();
													}
												}
												else if (info.mCode == 205) {
													comeBackMainPage();
													onBackPressedFail();
												}
												else{
													Toast.makeText(mContext, "移动失败,请重新操作", Toast.LENGTH_LONG).show();
													onBackPressedFail();
												}
											}
											else {
												Toast.makeText(getContext(), "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
												onBackPressedFail();
											}
										}
									});
								}
								
							});
							
						}
						else if (info.mCode == 205) {
							comeBackMainPage();
							onBackPressedFail();
						}
						else {
							Toast.makeText(getContext(), "数据解析失败,请重新进入云相册", Toast.LENGTH_LONG).show();
							onBackPressedFail();
						}
					}
					else {
						Toast.makeText(getContext(), "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
						onBackPressedFail();
					}
				}
				
			});
    	
    }


	/**
	 * Runs last in initUI, after the list request has been sent.
	 */
	protected abstract void setUi();
	
	protected abstract void onBackLeft();
	/**
	 * May run twice for one move; see the big-photo branch.
	 */
	protected abstract void onBackPressedSuccess();
	protected abstract void onBackPressedFail();
	protected abstract void comeBackMainPage();
	

	
}
