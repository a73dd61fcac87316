/*
 * Base layout for one cloud-album folder page. setPageData stores the backgrounds and folder, then
 * initUI inflates the page, wires the title bar, bottom edit bar, cancel and commit buttons to
 * abstract hooks, and issues the first photo-list request. setUiData fetches one page of photos
 * for mUserId, mAccessToken and page, then replaces or extends mPhotoInfos. It regroups the photos
 * by day through screenPhotoList and hands that map to AlbumPhotoListAdapter. The static selection
 * list is shared by every instance and is read by the download, move, delete and selection-count
 * handlers. Subclasses supply the reactions through the abstract methods, and if mUserId or
 * mAccessToken is still empty when setPageData runs, the initial request is skipped.
 */
package cn.garmevio.cloudAlbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.storage2.entity.PhotoInfo;
import cn.garmevio.storage2.entity.PhotoInfos;
import cn.garmevio.utils.NetWorkUtils;
import cn.garmevio.utils.StringUtils;
import cn.garmevio.widget.PressedButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract RelativeLayout. Subclasses implement the UI hooks, and this class owns the paging
 * state, the photo list and its grouping by day.
 */
public abstract class CloudAlbumInnerLayout extends RelativeLayout {

	public static boolean mCheckboxMoveSuccess = false;
	public static boolean mBigPhotoMoveSuccess = false;
	/**
	 * Ids of the selected photos, static so every page instance sees the same selection. The
	 * download handler matches these ids against PhotoInfo.mPhotoId.
	 */
	public static List<String> mIsSelectInfos = new ArrayList<String>();
	public static Boolean mIsInMoreSelect = false;
	/**
	 * Cleared to false by the more button just before openMoreFunctionWindow runs.
	 */
	protected static boolean mDialogIsOn = false;

	/**
	 * Photos currently held for the folder. A page-1 response replaces the list object, and a
	 * later page replaces it with the old items followed by the new ones.
	 */
	public List<PhotoInfo> mPhotoInfos;

	/**
	 * Day label mapped to that day's photos, as built by screenPhotoList. Newest day comes first,
	 * and this map is what the adapter displays.
	 */
	protected Map<String, List<PhotoInfo>> dateMap;
	protected List<String> isSelectInfosId;

	protected PressedButton mSetBtn;

	protected PullToRefreshLayout mPullToRefreshLayout;
	protected PressedButton mBackBtn;
	protected TextView mCenterTitle;
	protected TextView mTransportsStateBarText;
	protected PressedButton mMoreBtn;
	protected ImageView mDownloadBtn;
	protected ImageView mMoveBtn;
	protected ImageView mDeleteBtn;
	protected TextView mRightTextBtn;

	protected ListView mPotoListView;
	protected AlbumPhotoListAdapter mAlbumPhotoListAdapter;

	protected Drawable mBgDrawable;
	protected Drawable mScreenDrawable;
	protected ImageLoader mImageLoader;
	protected ProgressDialog mInnerProgressDialog;
	protected FolderInfo mFolderInfo;
	protected MoreFunctionWindow mMoreFunctionWindow;
	protected String mAccessToken;

	protected RelativeLayout mInnerBg;
	protected RelativeLayout mInnerTitle;
	protected RelativeLayout mContainer;
	protected RelativeLayout mCommitBtn;
	protected RelativeLayout mInnerButtomEdit;
	protected RelativeLayout mInnerButtomLoad;
	protected LinearLayout mInnerLayoutBlankLayout;

	protected Button mCancelbtn;

	protected Context mContext = null;

	protected int mType = -1;

	protected boolean mIsFristCreate = false;

	/**
	 * 1-based page number sent with each photo-list request. Refresh resets it to 1, load-more
	 * increments it, and a failed request steps it back without going below 1.
	 */
	protected int page = 1;
	protected String mUserId;
	/**
	 * Selected ids joined with a trailing comma after each one. Starting from empty, selecting a
	 * and then b gives "a,b,".
	 */
	protected String photoIds = "";
	/**
	 * Created in the constructor and passed to every getPhotoList call.
	 */
	protected Handler mHandler;

	public CloudAlbumInnerLayout(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler();
	}

	/**
	 * Fields are stored before initUI because initUI reads mBgDrawable and dereferences
	 * mFolderInfo for the title and the adapter's folder id, so folderInfo must not be null.
	 */
	public void setPageData(Drawable screenDrawable, Drawable bg, FolderInfo folderInfo, boolean isFristCreate) {
		mBgDrawable = bg;
		mIsFristCreate = isFristCreate;
		// Cleared first, so a null screenDrawable leaves the page with no background rather than
		// an old one.
		setBackgroundDrawable(null);
		if (screenDrawable != null) {
			setBackgroundDrawable(screenDrawable);
			mScreenDrawable = screenDrawable;
		}
		this.mFolderInfo = folderInfo;

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.resume();

		// The UI must exist before setAnim runs on it.
		initUI();

		setAnim(true);
	}

	/**
	 * Builds the view tree, attaches every listener, then requests page data. The progress dialog
	 * is created and shown before the first request is made.
	 */
	protected void initUI() {
		this.mPhotoInfos = new ArrayList<PhotoInfo>();
		getmInnerProgressDialog("正在加载...").show();

		// Inflated with a null root, so the match-parent params are supplied explicitly when
		// adding the container.
		mContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(CloudAlbumConfig.layout_cloudalbum_inner_layout, null);
		LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mContainer, rParams);

		if (mBgDrawable != null) {
			mContainer.setBackgroundDrawable(null);
			mContainer.setBackgroundDrawable(mBgDrawable);
		}

		mSetBtn = (PressedButton) mContainer.findViewById(CloudAlbumConfig.id_right_btn);
		mSetBtn.setVisibility(View.GONE);

		mInnerTitle = (RelativeLayout) mContainer.findViewById(CloudAlbumConfig.id_innner_top_title);
		mPullToRefreshLayout = (PullToRefreshLayout) mContainer.findViewById(CloudAlbumConfig.id_refresh);
		// The refresh layout and list stay hidden until the first response decides between the
		// list and the blank view.
		mPullToRefreshLayout.setVisibility(View.GONE);
		mBackBtn = (PressedButton) mContainer.findViewById(CloudAlbumConfig.id_left_btn);
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackLeft();
			}
		});

		mInnerBg = (RelativeLayout) mContainer.findViewById(CloudAlbumConfig.id_cloud_inner_bg);
		mInnerBg.setVisibility(View.GONE);

		mSetBtn = (PressedButton) mContainer.findViewById(CloudAlbumConfig.id_right_btn);
		mSetBtn.setVisibility(View.GONE);

		mCenterTitle = (TextView) mContainer.findViewById(CloudAlbumConfig.id_center_tiltle_txt);
		mCenterTitle.setText(mFolderInfo != null && mFolderInfo.mFolderName != null ? mFolderInfo.mFolderName : "");

		mMoreBtn = (PressedButton) mContainer.findViewById(CloudAlbumConfig.id_right_more_btn);
		mMoreBtn.setVisibility(View.VISIBLE);
		mMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The more-function window opens only while a network connection is available,
				// otherwise a toast is shown.
				if (!NetWorkUtils.isNetworkConnected(mContext)) {
					ToastUtils.showToast(mContext, "无网络连接！");
				} else {
					mDialogIsOn = false;
					openMoreFunctionWindow();
				}
			}
		});

		mTransportsStateBarText = (TextView) mContainer.findViewById(CloudAlbumConfig.id_transports_state_bar_text);
		mTransportsStateBarText.setVisibility(View.GONE);
		mTransportsStateBarText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTransportsBar();
			}
		});

		mInnerButtomEdit = (RelativeLayout) mContainer.findViewById(CloudAlbumConfig.id_inner_bottom_edit);
		mInnerButtomEdit.setVisibility(View.GONE);

		mDownloadBtn = (PressedButton) mInnerButtomEdit.findViewById(CloudAlbumConfig.id_pager_download_btn);
		mDownloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This aliases the static list rather than copying it. For each selected id, the
				// inner loop takes the first photo with an equal mPhotoId, so the result follows
				// selection order. For example, selection [b, a] over photos [a, b, c] yields [b,
				// a], and ids with no match are dropped.
				isSelectInfosId = mIsSelectInfos;
				if (isSelectInfosId != null && isSelectInfosId.size() > 0) {
					List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
					for (int i = 0; i < isSelectInfosId.size(); i++) {
						for (int j = 0; j < mPhotoInfos.size(); j++) {
							if (mPhotoInfos.get(j).mPhotoId.equals(isSelectInfosId.get(i))) {
								photoInfos.add(mPhotoInfos.get(j));
								System.out.print("abc 下载mSourcePhotoUrl = " + mPhotoInfos.get(j).mSourcePhotoUrl);
								break;
							}
						}
					}

					downloadImgs(photoInfos);
				} else {
					ToastUtils.showToast(getContext().getApplicationContext(), "您还未选中图片呢!");
				}
			}
		});

		mMoveBtn = (PressedButton) mInnerButtomEdit.findViewById(CloudAlbumConfig.id_pager_move_btn);
		mMoveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelectInfosId = mIsSelectInfos;
				if (isSelectInfosId != null && isSelectInfosId.size() > 0) {
					// The image memory cache is cleared before the move hook runs.
					mImageLoader.clearMemoryCache();
					onMoveBtn();
				} else {
					ToastUtils.showToast(getContext().getApplicationContext(), "您还未选中图片呢!");
				}

			}
		});
		mDeleteBtn = (PressedButton) mInnerButtomEdit.findViewById(CloudAlbumConfig.id_pager_delete_btn);
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelectInfosId = mIsSelectInfos;

				if (isSelectInfosId != null && isSelectInfosId.size() > 0) {
					// Each selected id is appended to photoIds before onDeleteClick, so the hook
					// can read the joined string.
					for (int i = 0; i < isSelectInfosId.size(); i++) {
						photoIds = photoIds + (isSelectInfosId.get(i) + ",");
					}
					onDeleteClick();
				} else {
					ToastUtils.showToast(getContext().getApplicationContext(), "您还未选中图片呢!");
				}

			}
		});

		mInnerButtomLoad = (RelativeLayout) mContainer.findViewById(CloudAlbumConfig.id_inner_bottom_upload);

		mRightTextBtn = (TextView) mContainer.findViewById(CloudAlbumConfig.id_right_moreselect);
		mRightTextBtn.setVisibility(View.VISIBLE);

		mCancelbtn = (Button) mContainer.findViewById(CloudAlbumConfig.id_right_cancelbtn);
		mCancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectInfosId = mIsSelectInfos;
				// Pull-down is re-enabled through a static setter, so this applies beyond this
				// instance, before the subclass clears its checkboxes.
				PullToRefreshLayout.setCanPullDown(true);
				onCnacelCheckBox();
			}
		});

		mInnerLayoutBlankLayout = (LinearLayout) mContainer.findViewById(CloudAlbumConfig.id_inner_layout_blank);

		mPotoListView = (ListView) mContainer.findViewById(CloudAlbumConfig.id_photolist);
		mPotoListView.setVisibility(View.GONE);

		mCommitBtn = (RelativeLayout) mContainer.findViewById(CloudAlbumConfig.id_upload_commit_btn);
		mCommitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCommitBtn();

			}
		});

		// The adapter gets the application context and the folder id. Its three callbacks forward
		// to the big-photo, long-click and selection-change hooks.
		mAlbumPhotoListAdapter = new AlbumPhotoListAdapter(mFolderInfo.mFolderId, getContext().getApplicationContext(), mImageLoader, new AlbumPhotoListAdapter.ListAdapterCallback() {

			@Override
			public void openCloudAlbumBig(String folderId, PhotoInfo photoInfo, Map<String, List<PhotoInfo>> mdateMap) {
				openCloudAlbumBigPage(folderId, photoInfo, mdateMap);
			}

			@Override
			public void isLongClick() {
				onLongClick();
			}

			@Override
			public void isChangeOk() {
				// The title switches to the selected count before the subclass reacts to it.
				mCenterTitle.setText("已选中" + mIsSelectInfos.size() + "张");
				onItemClick(mIsSelectInfos.size());
			}
		});

		mPotoListView.setAdapter(mAlbumPhotoListAdapter);

		PullToRefreshLayout.OnRefreshListener onRefreshListener = new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resetting to 1 makes setUiData replace the list instead of appending to it.
				page = 1;
				setUiData(new setUIDateCallBack() {

					@Override
					public void isRefresh() {
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						mAlbumPhotoListAdapter.notifyDataSetChanged();
					}

					@Override
					public void isLoadOver() {

					}

					@Override
					public void isLoad() {

					}
				});
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more moves to the next page before the request, so an empty result leaves
				// page already advanced; a failed request steps it back (setUiData).
				page++;
				setUiData(new setUIDateCallBack() {

					@Override
					public void isRefresh() {

					}

					@Override
					public void isLoadOver() {
						// Reached when the fetched page added no items, so the footer reports no
						// more data.
						mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
						mAlbumPhotoListAdapter.notifyDataSetChanged();
					}

					@Override
					public void isLoad() {
						mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						mAlbumPhotoListAdapter.notifyDataSetChanged();
					}

				});
			}

		};
		mPullToRefreshLayout.setOnRefreshListener(onRefreshListener);
		// On the initial load, isRefresh triggers setUi once the first page has been applied.
		setUiData(new setUIDateCallBack() {

			@Override
			public void isRefresh() {
				setUi();
				mInnerProgressDialog.dismiss();
			}

			@Override
			public void isLoadOver() {

			}

			@Override
			public void isLoad() {

			}
		});

		mInnerProgressDialog.dismiss();
	}

	abstract protected void onTransportsBar();

	abstract protected void onItemClick(int selectNum);

	abstract protected void setUi();

	abstract protected void setAnim(boolean b);

	abstract protected void onFunctionWindowClose();

	abstract protected void onLongClick();

	abstract protected void onCommitBtn();

	abstract protected void onCnacelCheckBox();

	abstract protected void downloadImgs(List<PhotoInfo> photoInfos);

	abstract protected void onMoveBtn();

	abstract protected void onDeleteClick();

	abstract protected void openCloudAlbumBigPage(String folderId, PhotoInfo photoInfo, Map<String, List<PhotoInfo>> dateMap);

	abstract protected void openMoreFunctionWindow();

	abstract protected void onBackLeft();

	abstract protected void tongJi4delete(String id);

	abstract protected void comeBackMainPage();

	/**
	 * setUiData reports outcomes through these. isRefresh is for page-1 results, isLoad for a
	 * later page that added items, and isLoadOver for a later page that added none. Error paths
	 * call both isRefresh and isLoad, so whichever one the caller implements runs.
	 */
	protected interface setUIDateCallBack {
		void isLoad();

		void isRefresh();

		void isLoadOver();
	}

	/**
	 * Hides the blank view first. Without a user id or access token it returns without sending a
	 * request or calling callBack.
	 */
	protected void setUiData(final setUIDateCallBack callBack) {
		mInnerLayoutBlankLayout.setVisibility(View.GONE);
		if (StringUtils.isEmpty(mUserId)) {
			return;
		}
		if (StringUtils.isEmpty(mAccessToken)) {
			return;
		}
		AlbumRequest.getPhotoList(mUserId, mAccessToken, mFolderInfo.mFolderId, page, mHandler, new RequestCallback<PhotoInfos>() {

			@Override
			public void callback(PhotoInfos photoInfos) {
				if (photoInfos != null) {
					// A code of 0 means success, 205 sends the user back to the main page, and any
					// other code is treated as a parse failure.
					if (photoInfos.mCode == 0) {
						if (mPhotoInfos != null) {
							List<PhotoInfo> pList = new ArrayList<PhotoInfo>();
							pList.addAll(mPhotoInfos);
							pList.addAll(photoInfos.mPhotoInfos);

							// pList is the current list plus the fetched page. On page 1 the
							// fetched page replaces the list, so only the fetched page decides
							// whether the blank view shows.
							if (page == 1) {
								if (photoInfos.mPhotoInfos.size() == 0) {
									mPullToRefreshLayout.setVisibility(View.GONE);
									mInnerLayoutBlankLayout.setVisibility(View.VISIBLE);
									mPotoListView.setVisibility(View.GONE);
									mPhotoInfos = photoInfos.mPhotoInfos;
									dateMap = screenPhotoList(mPhotoInfos);

									mAlbumPhotoListAdapter.setDateMap(dateMap);

									mInnerProgressDialog.dismiss();
									callBack.isRefresh();
								} else {
									mPullToRefreshLayout.setVisibility(View.VISIBLE);
									mInnerLayoutBlankLayout.setVisibility(View.GONE);
									mPotoListView.setVisibility(View.VISIBLE);
									mPhotoInfos.removeAll(mPhotoInfos);
									mPhotoInfos = photoInfos.mPhotoInfos;
									dateMap = screenPhotoList(mPhotoInfos);

									mAlbumPhotoListAdapter.setDateMap(dateMap);
									mInnerProgressDialog.dismiss();
									callBack.isRefresh();
								}

							} else if (page > 1 && pList.size() > mPhotoInfos.size()) {
								mPullToRefreshLayout.setVisibility(View.VISIBLE);
								mInnerLayoutBlankLayout.setVisibility(View.GONE);
								mPotoListView.setVisibility(View.VISIBLE);
								mPhotoInfos = pList;
								dateMap = screenPhotoList(pList);
								mAlbumPhotoListAdapter.setDateMap(dateMap);
								mInnerProgressDialog.dismiss();
								callBack.isLoad();

							} else if (page > 1 && pList.size() == mPhotoInfos.size()){
								mPullToRefreshLayout.setVisibility(View.VISIBLE);
								mInnerLayoutBlankLayout.setVisibility(View.GONE);
								mPotoListView.setVisibility(View.VISIBLE);
								dateMap = screenPhotoList(mPhotoInfos);
								mAlbumPhotoListAdapter.setDateMap(dateMap);
								mInnerProgressDialog.dismiss();
								callBack.isLoadOver();
								
							} else {
								// Reached only when page is below 1, because pList always contains
								// every item of mPhotoInfos.
								mInnerLayoutBlankLayout.setVisibility(View.VISIBLE);
								mPullToRefreshLayout.setVisibility(View.GONE);
								mPotoListView.setVisibility(View.GONE);
								mInnerProgressDialog.dismiss();
							}
						}

					} else if (photoInfos.mCode == 205) {
						// The main-page hook runs first, then the dialog is dismissed and both
						// callbacks are called so a pending refresh or load completes.
						comeBackMainPage();
						mInnerProgressDialog.dismiss();
						callBack.isRefresh();
						callBack.isLoad();
					} else {
						Toast.makeText(getContext(), "数据解析失败,请返回上一页重新进入", Toast.LENGTH_LONG).show();
						// The page number is stepped back so the next load-more requests the same
						// page again. Page 1 is never decremented.
						if (page > 1) {
							page--;
						}
						mInnerProgressDialog.dismiss();
						callBack.isRefresh();
						callBack.isLoad();
					}
				} else {
					// A null response is reported as a network failure and handled like a failed
					// code.
					Toast.makeText(getContext(), "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
					if (page > 1) {
						page--;
					}
					mInnerProgressDialog.dismiss();
					callBack.isRefresh();
					callBack.isLoad();
				}
			}
		});
	}

	// Sorts photos by update time, newest first, and groups them by day
	protected Map screenPhotoList(List<PhotoInfo> photoInfos) {
		Map<String, List<PhotoInfo>> dateMap = new LinkedHashMap<String, List<PhotoInfo>>();
		// These parallel arrays keep each parsed time paired with its photo through the swaps of
		// the sort.
		Long[] timeLong = new Long[photoInfos.size()];
		PhotoInfo[] photoInfosArray = new PhotoInfo[photoInfos.size()];
		for (int i = 0; i < photoInfos.size(); i++) {
			try {
				// mUpdateTime must parse as a number of seconds. An entry that fails to parse
				// counts as time 0, so it sorts last and still shows.
				long seconds = Long.valueOf(photoInfos.get(i).mUpdateTime);
				timeLong[i] = seconds;
				photoInfosArray[i] = photoInfos.get(i);
			} catch (Exception e1) {
				System.out.println("the Exception is >>>>>>>>>>" + e1);
				timeLong[i] = 0L;
				photoInfosArray[i] = photoInfos.get(i);
			}
		}
		long temp;
		PhotoInfo photoInfotemp;
		// Exchange sort in descending time order. For example, times [100, 300, 200] end up as
		// [300, 200, 100], and the photos are swapped along with them.
		for (int i = 0; i < timeLong.length; i++) {
			for (int j = i + 1; j < timeLong.length; j++) {
				if (timeLong[i] < timeLong[j]) {
					temp = timeLong[i];
					photoInfotemp = photoInfosArray[i];
					timeLong[i] = timeLong[j];
					photoInfosArray[i] = photoInfosArray[j];
					timeLong[j] = temp;
					photoInfosArray[j] = photoInfotemp;
				}
			}
		}
		for (int i = 0; i < photoInfos.size(); i++) {
			try {
				// Seconds are scaled by 1000 to milliseconds and formatted as a local calendar
				// day. Photos on the same day share a key, and because the input is already sorted
				// and LinkedHashMap keeps insertion order, the days iterate newest first.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				long seconds = timeLong[i];
				String date = simpleDateFormat.format(new Date(seconds * 1000));
				if (dateMap.containsKey(date)) {
					dateMap.get(date).add(photoInfosArray[i]);
				} else {
					List<PhotoInfo> list = new ArrayList<PhotoInfo>();
					list.add(photoInfosArray[i]);
					dateMap.put(date, list);
				}
			} catch (Exception e) {
				System.out.println("the Exception is >>>>>>>>>>" + e);
			}
		}

		return dateMap;
	}

	/**
	 * Creates a new dialog on every call and stores it in mInnerProgressDialog, so later dismiss
	 * calls act on the latest one. The dialog can be cancelled by back or by touching outside it,
	 * and the caller must call show.
	 */
	protected ProgressDialog getmInnerProgressDialog(String progressMsg) {
		mInnerProgressDialog = new ProgressDialog(mContext);
		mInnerProgressDialog.setMessage(progressMsg);
		mInnerProgressDialog.setCancelable(true);
		mInnerProgressDialog.setCanceledOnTouchOutside(true);

		return mInnerProgressDialog;
	}
}
