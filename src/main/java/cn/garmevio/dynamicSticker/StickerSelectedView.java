/*
 * Provides a camera sticker picker: a toggle button above a horizontal list whose first cell means
 * no effect and whose other cells are video-face resources. A background thread builds
 * stickerInfoList from ResourceMgr and then posts to the UI thread. That runnable sets
 * mDataLoaded, refreshes MyStickersAdapter and replays any selection requested meanwhile through
 * setCurrentSelectedId. Taps and programmatic selections both go through MyItemClickListener,
 * which either reports the chosen sticker to the CameraControlListener, queues a download in the
 * adapter, or opens a RecomDisplayMgr unlock view for a locked entry. The adapter renders
 * StickerItem cells and drives each queued download from getView via checkNeedDownload.
 * stickerInfoList, the adapter's selection and download map, selectedPosition and mUnlockResId all
 * use the same positions, and all of them are shifted together when an entry is removed.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.RecomDisplayMgr;
import cn.garmevio.camera.CameraControlListener;
import cn.garmevio.facechat.MainActivity;
import cn.garmevio.facechat.R;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.utils.FileUtil;
import cn.garmevio.utils.Utils;
import cn.garmevio.widget.HorizontalListView;
import cn.garmevio.widget.PressedButton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class StickerSelectedView extends LinearLayout implements View.OnClickListener
{
	private static final String TAG = "bbb";

	/**
	 * Row holding stickerBtn; its height comes from setBtnLayoutHeight, which also derives the
	 * button's resting bottom margin.
	 */
	private RelativeLayout btnLayout;
	/**
	 * Starts GONE; a tap on stickerBtn toggles it between GONE and VISIBLE.
	 */
	private HorizontalListView mStickersListView;
	private MyStickersAdapter mStickersAdapter;
	private StickerBtn stickerBtn;
	private FrameLayout mPopFrameView;
	private MyItemClickListener mItemClickListener;
	/**
	 * Written on every applied selection, and reset to 0 by a first-ever click on a downloadable
	 * entry. It is shifted down when an earlier entry is removed in the download-failure path of
	 * initData.
	 */
	private int selectedPosition = 0;//0为无效果，从1开始
	/**
	 * Cleared by the first item click of any kind; while it is still true, a click on a
	 * NEED_DOWNLOAD entry neither downloads nor unlocks.
	 */
	private boolean isFirstInit = true;//默认未初始化
	/**
	 * Index equals adapter position, and index 0 is the null placeholder. The data thread and
	 * download callbacks lock on the list itself when they add, search or remove.
	 */
	private ArrayList<FastDynamicListV2.ItemInfo> stickerInfoList = new ArrayList<FastDynamicListV2.ItemInfo>();
	private CameraControlListener mCameraControlListener;
	/**
	 * While this is false, getCount reports 0 and setCurrentSelectedId stores its request instead
	 * of applying it.
	 */
	private boolean mDataLoaded;//UI线程：数据线程已完成
	/**
	 * -2 means no pending request; any larger value is replayed once the runnable posted at the
	 * end of initData runs.
	 */
	private int mPendingSelectedId = -2;//数据载入前要求的选中

	public StickerSelectedView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Builds the button row, then the list, and attaches the adapter before any data exists; the
	 * data thread starts last, so its posted runnable finds the adapter in place.
	 */
	private void initView() {
		this.setOrientation(VERTICAL);

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLayout = new RelativeLayout(getContext());
		addView(btnLayout,lParams);

			// The button is pinned to the row's bottom; its bottom margin is changed later by
			// setBtnBottomMargin as the list opens and closes.
			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(100),ShareData.getRealPixel_720P(117));
			rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rParams.leftMargin = ShareData.getRealPixel_720P(20);
			rParams.rightMargin = ShareData.getRealPixel_720P(50);
			stickerBtn = new StickerBtn(getContext());
			stickerBtn.setId(R.id.sticker_btn);
			stickerBtn.setOnClickListener(this);
			btnLayout.addView(stickerBtn,rParams);

		// The list height of 150 equals the 120 cell height used in getView plus 15 of padding
		// above and below, all passed through getRealPixel_720P.
		lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ShareData.getRealPixel_720P(150));
		mStickersListView = new HorizontalListView(getContext());
		mStickersListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mStickersListView.setBackgroundColor(Color.TRANSPARENT);
		mStickersListView.setHorizontalScrollBarEnabled(false);
		mStickersListView.setVisibility(GONE);
		mStickersListView.setPadding(0,ShareData.getRealPixel_720P(15),0,ShareData.getRealPixel_720P(15));
		addView(mStickersListView,lParams);

			mItemClickListener = new MyItemClickListener();
			mStickersListView.setOnItemClickListener(mItemClickListener);
		mStickersAdapter = new MyStickersAdapter();
		mStickersListView.setAdapter(mStickersAdapter);

		// Data loads off the UI thread; the adapter counts 0 until initData hands the list over.
		Thread dataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, "initStickerData");
		dataThread.start();
	}

	/**
	 * Runs on the "initStickerData" thread. Index 0 is a null placeholder for "no effect", so list
	 * positions match adapter positions and real stickers start at 1. Once done, it hands the list
	 * to the UI thread, which then refreshes the adapter and makes a selection asked for meanwhile.
	 */
	private void initData()
	{
		/* 无效果 */
		stickerInfoList.add(0,null);

		// A null or empty array leaves only the placeholder, so the list shows just the no-effect
		// cell.
		ArrayList<VideoFaceRes> tempData = ResourceMgr.GetVideoFaceResArr();
		if(tempData != null && !tempData.isEmpty())
		{
			Log.i(TAG, "tempData size:" + tempData.size());
			for(int i = 0;i < tempData.size();i++)
			{
				VideoFaceRes videoFaceRes = tempData.get(i);
				// Null resources are skipped and take no position, so positions stay contiguous.
				if(videoFaceRes != null)
				{
					FastDynamicListV2.ItemInfo itemInfo = getItemInfo(videoFaceRes);
					// Locked because download callbacks from earlier iterations may call
					// getItemInfoById while this loop is still adding.
					synchronized (stickerInfoList)
					{
						stickerInfoList.add(itemInfo);
					}

					// Each type-4 entry has its download requested right away. Completion swaps in
					// the downloaded resource, and failure removes the entry.
					if(videoFaceRes.m_type == 4)//未知类型，需要手动下载
					{
						MainActivity.s_downloader.DownloadRes(videoFaceRes, true, new AbsDownloadMgr.Callback2()
						{
							@Override
							public void OnGroupComplete(int downloadId, IDownload[] resArr)
							{

							}

							@Override
							public void OnGroupFail(int downloadId, IDownload[] resArr)
							{

							}

							@Override
							public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress)
							{

							}

							@Override
							public void OnProgress(int downloadId, IDownload res, int progress)
							{

							}

							@Override
							public void OnComplete(int downloadId, IDownload res)
							{
								// Looked up by id so the update reaches whatever entry carries
								// this id now; m_ex becomes the downloaded resource, and getView
								// reads the thumbnail path from it.
								FastDynamicListV2.ItemInfo itemInfo = getItemInfoById(((VideoFaceRes)res).m_id);
								if(itemInfo != null)
								{
									itemInfo.m_ex = res;
								}
								//更新缩略图
								if(mStickersListView != null)
								{
									// The adapter refresh is posted because notifyDataSetChanged
									// has to run on the UI thread.
									mStickersListView.post(new Runnable()
									{
										@Override
										public void run()
										{
											mStickersAdapter.notifyDataSetChanged();
										}
									});
								}
							}

							@Override
							public void OnFail(int downloadId, IDownload res)
							{
								Log.i(TAG,"download thumb fail " + ((VideoFaceRes)res).m_id);//移除这个ItemInfo
								// Runs on the UI thread. Removing an entry shifts every later position
								// down by one, and the state kept by position shifts with it.
								synchronized (stickerInfoList)
								{
									// indexOf(null) returns 0 because index 0 is the null
									// placeholder. An id with no entry therefore yields 0, the
									// position > 0 test skips it, and the placeholder is never
									// removed.
									int position = stickerInfoList.indexOf(getItemInfoById(((VideoFaceRes)res).m_id));
									if(position > 0)
									{
										stickerInfoList.remove(position);
										mStickersAdapter.removePosition(position);
										// Example: selected 5, removed 3 gives selected 4; a
										// selected position equal to the removed one is left as
										// is.
										if(selectedPosition > position)
										{
											selectedPosition--;
										}
										// Example: with an unlock target of 4, removing 4 gives
										// -1, removing 2 gives 3, and removing 6 leaves 4.
										if(mUnlockResId >= position)
										{
											mUnlockResId = mUnlockResId == position ? -1 : mUnlockResId - 1;
										}
									}
								}
								mStickersAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			}

		}else
		{
			Log.i(TAG,"tempData is null");
		}

		// Posted after every entry is added, so the UI thread sees the full list when mDataLoaded
		// turns true.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mDataLoaded = true;
				mStickersAdapter.notifyDataSetChanged();
				// Replays a selection requested before loading; setCurrentSelectedId then adds its
				// own 100 ms delay.
				if(mPendingSelectedId > -2)
				{
					setCurrentSelectedId(mPendingSelectedId);
				}
			}
		});
	}

	/**
	 * Linear scan comparing id with m_uri, which getItemInfo fills from the resource's m_id. It
	 * returns the first match or null, skips the null placeholder, and holds the list's lock
	 * during the scan.
	 */
	private FastDynamicListV2.ItemInfo getItemInfoById(int id)
	{
		if(stickerInfoList != null)
		{
			synchronized (stickerInfoList)
			{
				for (int i = 0; i < stickerInfoList.size(); i++)
				{
					FastDynamicListV2.ItemInfo itemInfo = stickerInfoList.get(i);
					if (itemInfo != null && id == itemInfo.m_uri)
					{
						return itemInfo;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Style is settled in order: type 4 gives NEED_DOWNLOAD and anything else NORMAL, then a
	 * new-resource flag overrides either with NEW. The lock check runs after that and only marks
	 * entries still NEED_DOWNLOAD, so a NEW entry is never locked here.
	 */
	private FastDynamicListV2.ItemInfo getItemInfo(VideoFaceRes videoFaceRes)
	{
		FastDynamicListV2.ItemInfo itemInfo = new FastDynamicListV2.ItemInfo();

		itemInfo.m_uri = videoFaceRes.m_id;
		itemInfo.m_logo = videoFaceRes.m_thumb;
		itemInfo.m_name = videoFaceRes.m_name;
		itemInfo.m_ex = videoFaceRes;

		switch (videoFaceRes.m_type)
		{
			case 4://未知类型，需要手动下载
			{
				itemInfo.m_style = FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD;

				break;
			}
			default:
			{
				itemInfo.m_style = FastDynamicListV2.ItemInfo.Style.NORMAL;

				break;
			}
		}

		if(ResourceMgr.IsNewVideoFace(itemInfo.m_uri))
		{
			itemInfo.m_style = FastDynamicListV2.ItemInfo.Style.NEW;
		}

		if(LockResMgr.m_videoFaceLockArr != null && LockResMgr.m_videoFaceLockArr.size() > 0)
		{
			for(LockRes lockRes:LockResMgr.m_videoFaceLockArr)
			{
				if(lockRes.m_id == itemInfo.m_uri && itemInfo.m_style == FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD)
				{
					// m_isLock needs a matching id, a still-NEED_DOWNLOAD style, a nonzero
					// m_shareType and the prefixed tag reported by TagMgr.
					if(lockRes.m_shareType != 0 && TagMgr.CheckTag(getContext(),flag_prefix + lockRes.m_id))//这个资源已经被锁定
					{
						itemInfo.m_isLock = true;
					}
				}
				// This step runs for every LockRes in the array on each call, whatever its id.
				try
				{
					// The decoded text is written back into the shared LockRes, once: m_decoded
					// keeps it from being decoded again. Text that is no valid encoding stays as
					// it is.
					if (!lockRes.m_decoded && lockRes.m_showContent != null && !lockRes.m_showContent.trim().isEmpty() && lockRes.m_showContent.contains("%"))
					{
						lockRes.m_decoded = true;
						lockRes.m_showContent = URLDecoder.decode(lockRes.m_showContent, "UTF-8");
					}

				} catch (UnsupportedEncodingException | IllegalArgumentException e)
				{
					e.printStackTrace();
					Log.i(TAG,"URLDecoder fail");
				}
			}
		}

		return itemInfo;
	}

	/**
	 * With true, a tap is always simulated, and onClick toggles, so the result follows the current
	 * visibility. With false, a tap happens only while the list is visible, so it can close the
	 * list but never opens it.
	 */
	public void showMoreBtn(boolean isShow)
	{
		if(stickerBtn != null)
		{
			if(isShow)
			{
				stickerBtn.performClick();
			}
			else
			{
				int visibility = mStickersListView.getVisibility();
				if(visibility == View.VISIBLE)
				{
					stickerBtn.performClick();
				}
			}
		}
	}

	/**
	 * Also reached through performClick from showMoreBtn.
	 */
	@Override
	public void onClick(View view)
	{
		if(view == stickerBtn)
		{
			int visibility = mStickersListView.getVisibility();
			if(mCameraControlListener != null)
			{
				// The listener gets true when the list was visible and is about to close.
				mCameraControlListener.onClickSticker(visibility == View.VISIBLE);
			}
			if(visibility == View.VISIBLE)
			{
				// Closing restores the resting margin from setBtnLayoutHeight; that margin is 0 if
				// setBtnLayoutHeight was never called.
				setBtnBottomMargin(btnBottomMargin);
				stickerBtn.showOrHideArrow(false);
				mStickersListView.setVisibility(GONE);
			}else
			{
				setBtnBottomMargin(ShareData.getRealPixel_720P(2));
				stickerBtn.showOrHideArrow(true);
				mStickersListView.setVisibility(VISIBLE);
			}

			// With -2 the delayed runnable does nothing, and mPendingSelectedId is left untouched.
			setCurrentSelectedId(-2);//取消默认选中 当没有设置这个属性时默认-1
		}else if(view == mCloseSoldOutTipBtn || view == mResSoldOutTipLayout)
		{
			AnimationSet animSet = new AnimationSet(true);

			AlphaAnimation alphaAnim = new AlphaAnimation(1f,0.5f);
			alphaAnim.setFillAfter(true);
			alphaAnim.setDuration(300);
			animSet.addAnimation(alphaAnim);

			TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,1f);
			translateAnim.setFillAfter(true);
			translateAnim.setDuration(300);
			animSet.addAnimation(translateAnim);

			animSet.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					if(mPopupWindow != null)
					{
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}
			});

			mResSoldOutTipContainerLayout.startAnimation(animSet);
		}
	}

	/**
	 * Resting bottom margin for stickerBtn while the list is closed.
	 */
	private int btnBottomMargin;

	/**
	 * Example: if getRealPixel_720P(67) returned 67, a height of 200 gives a margin of 100 - 67 =
	 * 33; heights under twice that value give a negative margin.
	 */
	public void setBtnLayoutHeight(int height)
	{
		if(btnLayout != null)
		{
			// The cast holds because initView added btnLayout to this LinearLayout.
			LayoutParams lParams = (LayoutParams) btnLayout.getLayoutParams();
			lParams.height = height;
			btnLayout.setLayoutParams(lParams);

			btnBottomMargin = height/2 - ShareData.getRealPixel_720P(67);

			setBtnBottomMargin(btnBottomMargin);
		}
	}

	/**
	 * stickerBtn was added to btnLayout with RelativeLayout params in initView, so the cast holds;
	 * setLayoutParams makes the new margin take effect on the next layout.
	 */
	private void setBtnBottomMargin(int margin)
	{
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) stickerBtn.getLayoutParams();
		rParams.bottomMargin = margin;
		stickerBtn.setLayoutParams(rParams);
	}

	/**
	 * Container the unlock view is shown in; while it is null, tapping a locked entry shows
	 * nothing.
	 */
	public void setPopFrameView(FrameLayout popFrameView)
	{
		this.mPopFrameView = popFrameView;
	}

	public void setCameraControlListener(CameraControlListener cameraControlListener)
	{
		this.mCameraControlListener = cameraControlListener;
	}

	private PopupWindow mPopupWindow;
	private LinearLayout mResSoldOutTipContainerLayout;
	private RelativeLayout mResSoldOutTipLayout;
	private PressedButton mCloseSoldOutTipBtn;

	//选中默认效果
	public void setCurrentSelectedId(final int id)
	{
		// Runs 100 ms later on the UI thread. -2 does nothing, -1 picks position 1 unless that
		// entry needs a download (then the placeholder), and any other id picks the entry whose
		// m_uri equals it, or position 0 if none does. The choice is applied by calling the click
		// listener directly, so it has the same effects as a tap.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(id > -2)
				{
					// Before the list is loaded the selection waits for it (see initData).
					if(!mDataLoaded)
					{
						mPendingSelectedId = id;
						return;
					}
					int position = 0;
					if(stickerInfoList != null && stickerInfoList.size() > 0)
					{
						// size > 1 means at least one real sticker exists; otherwise -1 falls into
						// the search, which finds nothing and leaves 0.
						if(id == -1 && stickerInfoList.size() > 1)//-1代表默认效果
						{
							position = 1;
							FastDynamicListV2.ItemInfo itemInfo = stickerInfoList.get(1);
							if(itemInfo != null && itemInfo.m_style == FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD)
							{
								position = 0;
							}
						}else
						{
							for(int i = 0;i < stickerInfoList.size();i++)
							{
								FastDynamicListV2.ItemInfo itemInfo = stickerInfoList.get(i);
								if (itemInfo != null && id == itemInfo.m_uri)
								{
									position = i;
									break;
								}
							}
						}
					}
					if(mItemClickListener != null)
					{
						// The position doubles as the row id and no view is passed; onItemClick
						// reads only the position.
						mItemClickListener.onItemClick(mStickersListView, null, position, position);
					}
				}
			}
		},100);
	}

	private void initResSoldOutTipLayout()
	{
		if(mResSoldOutTipLayout == null)
		{
			mResSoldOutTipLayout = new RelativeLayout(getContext());
			mResSoldOutTipLayout.setOnClickListener(this);

			mResSoldOutTipContainerLayout = new LinearLayout(getContext());
			mResSoldOutTipContainerLayout.setOrientation(LinearLayout.VERTICAL);
			mResSoldOutTipContainerLayout.setBackgroundColor(Color.WHITE);
			mResSoldOutTipContainerLayout.setPadding(ShareData.getRealPixel_720P(20),ShareData.getRealPixel_720P(80),ShareData.getRealPixel_720P(20),ShareData.getRealPixel_720P(50));
			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(550), ViewGroup.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mResSoldOutTipLayout.addView(mResSoldOutTipContainerLayout, rParams);

				TextView titleView = new TextView(getContext());
				titleView.setText("你要下载的素材已被抢光咯~");
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ShareData.getRealPixel_720P(550), ViewGroup.LayoutParams.WRAP_CONTENT);
				mResSoldOutTipContainerLayout.addView(titleView, lParams);

				TextView resNumView = new TextView(getContext());
				resNumView.setText("（该素材限量300次下载）");
				resNumView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				resNumView.setTextColor(Color.BLACK);
				resNumView.setGravity(Gravity.CENTER_HORIZONTAL);
				lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lParams.topMargin = ShareData.getRealPixel_720P(20);
				mResSoldOutTipContainerLayout.addView(resNumView, lParams);

				mCloseSoldOutTipBtn = new PressedButton(getContext());
				mCloseSoldOutTipBtn.setButtonImage(R.drawable.arrow_down_btn,R.drawable.arrow_down_btn,0.5f);
				mCloseSoldOutTipBtn.setOnClickListener(StickerSelectedView.this);
				lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lParams.topMargin = ShareData.getRealPixel_720P(80);
				lParams.gravity = Gravity.CENTER_HORIZONTAL;
				mResSoldOutTipContainerLayout.addView(mCloseSoldOutTipBtn, lParams);
		}
	}

	private void showResSoldOutTip(View view)
	{
		initResSoldOutTipLayout();

		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}

		mPopupWindow = new PopupWindow(mResSoldOutTipLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss() {
			}
		});
	}

	public void updateCredit() {}

	private boolean showUnlockView;
	private RecomDisplayMgr mUnlockView;

	/**
	 * Type-1 resources with a non-empty name are counted only when the name equals one of the five
	 * fixed strings below. Every other non-null resource is counted through its m_tjLink.
	 */
	private void addTongji(VideoFaceRes videoFaceRes)
	{
		if(videoFaceRes != null)
		{
			if(videoFaceRes.m_type == 1 && !TextUtils.isEmpty(videoFaceRes.m_name))
			{
				if (videoFaceRes.m_name.equals("newday"))
				{
					TongJi2.AddCountByRes(getContext(), R.integer.newday);
				} else if (videoFaceRes.m_name.equals("晚安"))
				{
					TongJi2.AddCountByRes(getContext(), R.integer.晚安);
				} else if (videoFaceRes.m_name.equals("世界那么大"))
				{
					TongJi2.AddCountByRes(getContext(), R.integer.世界那么大);
				} else if (videoFaceRes.m_name.equals("约么"))
				{
					TongJi2.AddCountByRes(getContext(), R.integer.约么);
				} else if (videoFaceRes.m_name.equals("熊猫"))
				{
					TongJi2.AddCountByRes(getContext(), R.integer.熊猫);
				}
			}else
			{
				TongJi2.AddCountById(videoFaceRes.m_tjLink);
			}
		}
	}

	/**
	 * Returns whether showUnlockView was set, and clears it. The view itself is cancelled and
	 * released only when it reports IsShow.
	 */
	public boolean closeUnlockView()
	{
		if(showUnlockView)
		{
			if(mUnlockView != null)
			{
				if(mUnlockView.IsShow())
				{
					mUnlockView.OnCancel(true);
					mUnlockView = null;
				}
			}
			showUnlockView = false;

			return true;
		}

		return false;
	}

	private Bitmap getThumb1(String path)
	{
		Bitmap bitmap = null;
		if(path != null)
		{
			int index = path.lastIndexOf("/");
			if(index != -1)
			{
				String name = path.substring(index + 1);
				String thumbPath = path + "/" + name + ".png";
				bitmap = FileUtil.getAssetsBitmap(getContext(), thumbPath);
			}
		}
		return bitmap;
	}

	//资源id或者路径（以/开头为sd卡路径，否则为assets路径）
	private Bitmap getThumb(Object res)
	{
		// An Integer is decoded as a drawable resource. A non-blank String starting with / is read
		// as a file path, and any other as an assets path. Anything else, null included, yields
		// null.
		Bitmap bitmap = null;
		if(res instanceof Integer)
		{
			bitmap = BitmapFactory.decodeResource(getContext().getResources(), (Integer)res);
		}else if(res instanceof String && res != null && !res.toString().trim().equals(""))
		{
			String path = res.toString();
			bitmap = path.startsWith("/") ? BitmapFactory.decodeFile(path) : FileUtil.getAssetsBitmap(getContext(), path);
		}
		return bitmap;
	}

	/**
	 * Adapter position of the entry whose unlock view is open, or -1; UnlockSuccess queues this
	 * position for download.
	 */
	private int mUnlockResId = -1;
	/**
	 * The tag key is this prefix plus the resource id; getItemInfo, the click listener and
	 * UnlockSuccess all build it the same way.
	 */
	private String flag_prefix = "videoface_unlock_id_";
	private RecomDisplayMgr.Callback mUnlockListener = new RecomDisplayMgr.Callback()
	{

		@Override
		public void OnBtn(int nId)
		{

		}

		@Override
		public void OnClose()
		{
			// Clearing the flag makes closeUnlockView return false afterwards.
			showUnlockView = false;
		}

		@Override
		public void UnlockSuccess(BaseRes res)
		{
			// Sets the tag for the entry, queues its position in the adapter and refreshes, so the
			// next getView of that position starts the download through checkNeedDownload.
			if(mUnlockResId != -1)
			{
				FastDynamicListV2.ItemInfo itemInfo = stickerInfoList.get(mUnlockResId);
				if(itemInfo != null)
				{
					//解锁标记
					TagMgr.SetTag(getContext(), flag_prefix+itemInfo.m_uri);
				}
				mStickersAdapter.setDownloadId(mUnlockResId);
				mStickersAdapter.notifyDataSetChanged();
				mStickersListView.scrollToCenter(mUnlockResId);
				mUnlockResId = -1;
			}
		}

		@Override
		public void OnLogin() {

		}

		@Override
		public void OnCloseBtn()
		{
			showUnlockView = false;
		}
	};

	/**
	 * Handles real taps and selections from setCurrentSelectedId alike. Position 0 has a null
	 * ItemInfo, so it reaches the selection branch with a null resource and reports sticker id 0.
	 */
	public class MyItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			FastDynamicListV2.ItemInfo itemInfo = stickerInfoList.get(position);
			VideoFaceRes videoFaceRes = null;
			if(itemInfo != null)
			{
				videoFaceRes  = (VideoFaceRes)itemInfo.m_ex;
				//统计link
				if(videoFaceRes != null)
				{
					// Only links starting with http are triggered, on every click and whichever
					// branch follows.
					if(videoFaceRes.m_tjLink != null && videoFaceRes.m_tjLink.startsWith("http"))
					{
						Utils.UrlTrigger(getContext(),videoFaceRes.m_tjLink);
					}
				}
			}
			boolean isDownload = false;
			boolean needNotify = true;
			if(videoFaceRes != null)
			{
				// Every NEED_DOWNLOAD click sets isDownload, so it never changes the selection or
				// notifies the camera listener.
				if(itemInfo.m_style == FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD)
				{
					isDownload = true;
					// When no click has happened yet, a click on such an entry only resets
					// selectedPosition.
					if(isFirstInit)
					{
						isFirstInit = false;
						selectedPosition = 0;
					}else if(itemInfo.m_isLock && TagMgr.CheckTag(getContext(),flag_prefix+itemInfo.m_uri))//这个资源已经被锁定
					{
						//根据本地的标记信息来提示解锁
						//查找到这个videoFaceRes
						for(LockRes lockRes:LockResMgr.m_videoFaceLockArr)
						{
							if(lockRes.m_id == itemInfo.m_uri && lockRes.m_shareType != 0)
							{
								if(TagMgr.CheckTag(getContext(),flag_prefix+lockRes.m_id))//这个资源已经被锁定
								{
									if(mUnlockView != null && mUnlockView.IsRecycle())
										mUnlockView = null;
									if(mUnlockView == null && mPopFrameView != null)
									{
										mUnlockResId = position;
										showUnlockView = true;
										mUnlockView = new RecomDisplayMgr(lockRes, 0, mUnlockListener);
										mUnlockView.Create();
										mUnlockView.Show(mPopFrameView);
									}
								}
							}
						}
					}else
					{
						//已在下载列表中则不需要刷新
						needNotify = !mStickersAdapter.isInDownloadList(position);
						mStickersAdapter.setDownloadId(position);
					}

				}else
				{
					if(itemInfo.m_style == FastDynamicListV2.ItemInfo.Style.NEW)
					{
						// The new flag is dropped both in storage and in memory on first
						// selection.
						ResourceMgr.DeleteVideoFaceNewFlag(getContext(),itemInfo.m_uri);
						itemInfo.m_style = FastDynamicListV2.ItemInfo.Style.NORMAL;
					}
				}
			}

			if(isFirstInit)
			{
				isFirstInit = false;
			}

			// A download click refreshes only when the queue changed; that render then starts the
			// download.
			if(isDownload)
			{
				if(needNotify)
					mStickersAdapter.notifyDataSetChanged();
			}else
			{
				// The highlight, scroll and selectedPosition are updated before the camera
				// listener is told.
				mStickersAdapter.setSelectedId(position);
				mStickersAdapter.notifyDataSetChanged();
				mStickersListView.scrollToCenter(position);
				selectedPosition = position;

				addTongji(videoFaceRes);

				if(mCameraControlListener != null)
				{
					mCameraControlListener.onSelectSticker(videoFaceRes == null?0:videoFaceRes.m_id,videoFaceRes);
				}
			}
		}
	}

	/**
	 * Counts stickerInfoList once it is loaded and renders StickerItem cells. Besides the selected
	 * position, it keeps a map from position to download state, where a null value means queued
	 * but not yet started.
	 */
	public class MyStickersAdapter extends BaseAdapter
	{
		/**
		 * A position, not a resource id; getView compares it with each rendered position.
		 */
		private int currentSelectedId;
		private HashMap<Integer,MyDownloadStateInfo> downloadStateInfos;

		public void setSelectedId(int id)
		{
			currentSelectedId = id;
		}

		/**
		 * The entry at position has left the list: the selection and the downloads after it move
		 * down by one, and a download of the entry itself no longer has a position.
		 */
		public void removePosition(int position)
		{
			if(currentSelectedId > position)
			{
				currentSelectedId--;
			}
			if(downloadStateInfos != null)
			{
				HashMap<Integer,MyDownloadStateInfo> infos = new HashMap<Integer, MyDownloadStateInfo>();
				for(Integer key : downloadStateInfos.keySet())
				{
					MyDownloadStateInfo info = downloadStateInfos.get(key);
					// Example: keys 2 and 5 become 2 and 4 after removing 3; removing 5 instead
					// drops key 5 and detaches its view.
					int newPosition = key == position ? -1 : key > position ? key - 1 : key;
					if(info != null)
					{
						// The kept state learns its new position, so updateState matches it
						// against the cell it now belongs to.
						info.setItem(newPosition, newPosition == -1 ? null : info.getItemView());
					}
					if(newPosition != -1)
					{
						infos.put(newPosition, info);
					}
				}
				downloadStateInfos = infos;
			}
		}

		public boolean isInDownloadList(int position)
		{
			if(downloadStateInfos != null)
			{
				return downloadStateInfos.containsKey(position);
			}
			return false;
		}

		/**
		 * Adds a null placeholder only if the position is absent, so a running download's state is
		 * never replaced.
		 */
		public void setDownloadId(int downloadId)
		{
			if(downloadStateInfos == null)
			{
				downloadStateInfos = new HashMap<Integer, MyDownloadStateInfo>();
			}
			if(!downloadStateInfos.containsKey(downloadId))
			{
				downloadStateInfos.put(downloadId,null);
			}
		}

		@Override
		public int getCount()
		{
			// Returns 0 until mDataLoaded, so the list never reads entries while the data thread
			// is still adding.
			return stickerInfoList == null || !mDataLoaded?0:stickerInfoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Recycled cells keep their previous fields, so every field is reset before binding this
		 * position. setState only acts when the state changes.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			StickerItem stickerItem;
			if(convertView == null)
			{
				AbsListView.LayoutParams aParams = new AbsListView.LayoutParams(ShareData.getRealPixel_720P(140),ShareData.getRealPixel_720P(120));
				stickerItem = new StickerItem(getContext());
				stickerItem.setLayoutParams(aParams);
				stickerItem.setTag(stickerItem);
			}else
			{
				stickerItem = (StickerItem) convertView.getTag();
			}

			stickerItem.setIsSelected(position == currentSelectedId);
			stickerItem.setPosition(position);
			stickerItem.setState(0);
			stickerItem.setIsDownloadView(false);
			stickerItem.setDownloadInfo(null);
			stickerItem.setThumb(null);
			// Position 0 draws the sticker_none drawable centred and unscaled instead of a
			// thumbnail.
			if(position == 0)
			{
				stickerItem.setThumb(BitmapFactory.decodeResource(StickerSelectedView.this.getContext().getResources(), R.drawable.sticker_none),true);
			}else
			{
				FastDynamicListV2.ItemInfo itemInfo = stickerInfoList.get(position);
				VideoFaceRes videoFaceRes = null;
				if(itemInfo== null)
				{
					Log.i(TAG,position + " is null");
				}else
				{
					videoFaceRes = (VideoFaceRes)itemInfo.m_ex;
					if (videoFaceRes != null)
					{
						// Thumbnails are decoded again on every bind from the resource's m_thumb.
						Bitmap thumb = getThumb(videoFaceRes.m_thumb);
						if(thumb == null || thumb.isRecycled())
						{
							Log.i(TAG, position + " thumb is null");
						}
						stickerItem.setThumb(thumb);
					}

					// While a download runs, checkNeedDownload has already set the loading state,
					// and the style icons below are skipped.
					if(checkNeedDownload(position,stickerItem,videoFaceRes))
					{

					}else
					{
						// Locked NEED_DOWNLOAD entries show the lock icon and others the download
						// icon; NEW entries show the new icon, and NORMAL ones none.
						if(itemInfo.m_style == FastDynamicListV2.ItemInfo.Style.NEED_DOWNLOAD)
						{
							if(itemInfo.m_isLock)
							{
								stickerItem.setState(1);

							}else
							{
								stickerItem.setState(2);
							}
						}else if(itemInfo.m_style == FastDynamicListV2.ItemInfo.Style.NEW)
						{
							stickerItem.setState(4);
						}
					}
				}

			}

			return stickerItem;
		}

		/**
		 * Each MyDownloadStateInfo has state 0 while pending or running, 1 when done and 2 after
		 * failure. The method returns true only in state 0, after showing the loading state. A
		 * null map value is turned into a fresh state on the first render.
		 */
		private boolean checkNeedDownload(int position,StickerItem itemView,VideoFaceRes videoFaceRes)
		{
			if(downloadStateInfos != null && downloadStateInfos.containsKey(position))
			{
				MyDownloadStateInfo downloadInfo = downloadStateInfos.get(position);
				if(downloadInfo == null)
				{
					downloadInfo = new MyDownloadStateInfo();
					downloadStateInfos.put(position,downloadInfo);
				}
				// The state is rebound to whichever cell renders this position now, so progress
				// lands on the visible cell.
				downloadInfo.setItem(position,itemView);
				if(downloadInfo.getState() == 0)//下载
				{
					AbsDownloadMgr.Callback2 downloadCallback = downloadInfo.getDownloadCallback();
					itemView.setState(3);
					// The callback is created once per state; later renders reuse it and do not
					// request the download again.
					if (downloadCallback == null)
					{
						 MyDownloadStateInfo tempDownloadInfo = downloadInfo;
						 downloadCallback = new AbsDownloadMgr.Callback2()
						{
							@Override
							public void OnGroupComplete(int downloadId, IDownload[] resArr)
							{

							}

							@Override
							public void OnGroupFail(int downloadId, IDownload[] resArr)
							{

							}

							@Override
							public void OnGroupProgress(int downloadId, IDownload[] resArr, int progress)
							{

							}

							@Override
							public void OnProgress(int downloadId,IDownload res, int progress)
							{
								tempDownloadInfo.setProgress(progress);
								updateState(3,progress);
							}

							@Override
							public void OnComplete(int downloadId,IDownload res)
							{
								// Completion turns the entry into NEW, persists the new flag and
								// drops the map entry, so later renders use the style icon.
								tempDownloadInfo.setProgress(100);
								tempDownloadInfo.setState(1);
								updateState(4,100);
								//设置flag
								FastDynamicListV2.ItemInfo itemInfo = getItemInfoById(((VideoFaceRes)res).m_id);
								if(itemInfo != null)
								{
									itemInfo.m_style = FastDynamicListV2.ItemInfo.Style.NEW;
									ResourceMgr.AddVideoFaceNewFlag(getContext(),itemInfo.m_uri);
								}
								if(downloadStateInfos.containsKey(tempDownloadInfo.getPosition()))
								{
									downloadStateInfos.remove(tempDownloadInfo.getPosition());
								}
							}

							@Override
							public void OnFail(int downloadId,IDownload res)
							{
								// Failure drops the map entry, so the cell falls back to its
								// download icon and a later tap queues a fresh attempt.
								Toast.makeText(getContext(),"下载失败",Toast.LENGTH_SHORT).show();
								tempDownloadInfo.setProgress(0);
								tempDownloadInfo.setState(2);
								tempDownloadInfo.setDownloadCallback(null);
								downloadStateInfos.remove(tempDownloadInfo.getPosition());
								updateState(2,0);
							}

							// Only changes the cell if it still shows this download's position; a
							// recycled cell showing another entry is left alone.
							private void updateState(int state,int progress)
							{
								StickerItem view = (StickerItem) tempDownloadInfo.getItemView();
								if(view != null && view.getPosition() == tempDownloadInfo.getPosition())
								{
									view.setState(state);
									view.setDownloadInfo("p:"+progress);
								}
							}
						};
						downloadInfo.setDownloadCallback(downloadCallback);
						downloadStateInfos.put(position, downloadInfo);

						MainActivity.s_downloader.DownloadRes(videoFaceRes, downloadCallback);
					}
					return true;
				}else if(downloadInfo.getState() == 1)//下载完成
				{
					downloadInfo.setDownloadCallback(null);
					itemView.setDownloadInfo("p:"+downloadInfo.getProgress());
					if(downloadInfo != null && downloadInfo.getProgress() == 100)
					{
						if(itemView.isItemSelected() && downloadInfo.isFlag())
						{
							itemView.setState(0);
							downloadStateInfos.remove((Integer)position);
						}else
						{
							itemView.setState(4);
						}
					}
					return false;
				}else if(downloadInfo.getState() == 2)//下载失败
				{
					downloadInfo.setState(0);
					downloadInfo.setDownloadCallback(null);
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Stacks, in drawing order, a rounded selection highlight, the thumbnail, the limit image, a
	 * small state icon at the top right and a text line, all with the same side margins.
	 */
	public class StickerItem extends RelativeLayout
	{
		private int position;
		private ImageView selectedView;
		private ImageView thumb;
		private ImageView limitIv;
		private TextView info;
		private ImageView stateView;
		private RelativeLayout.LayoutParams rParams;
		private boolean isSelected;
		private boolean isDownloadView;
		private int downloadId;
		private int mState;//0:默认；1：锁定；2：下载；3：下载中; 4:新的

		public StickerItem(Context context) {
			super(context);
			initItemView();
		}

		private void initItemView(){
			rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rParams.setMargins(ShareData.getRealPixel_720P(10),0,ShareData.getRealPixel_720P(10),0);
			selectedView = new ImageView(getContext());
			selectedView.setVisibility(GONE);
			selectedView.setBackgroundDrawable(getShapeDrawable(ShareData.getRealPixel_720P(12), 0x26FF6C90));
			addView(selectedView,rParams);

			thumb = new ImageView(getContext());
			addView(thumb,rParams);

			limitIv = new ImageView(getContext());
			limitIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(limitIv,rParams);

			// A new params object per child, since addView keeps the object it is given.
			rParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(34),ShareData.getRealPixel_720P(34));
			rParams.setMargins(ShareData.getRealPixel_720P(10),0,ShareData.getRealPixel_720P(10),0);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			stateView = new ImageView(getContext());
			addView(stateView,rParams);

			rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rParams.setMargins(ShareData.getRealPixel_720P(10),0,ShareData.getRealPixel_720P(10),0);
			info = new TextView(getContext());
			info.setTextColor(Color.BLUE);
			addView(info,rParams);
		}

		public void setPosition(int position)
		{
			this.position = position;
		}

		public int getPosition()
		{
			return position;
		}

		public void setThumb(Bitmap bitmap) {
			setThumb(bitmap,false);
		}

		public void setThumb(Bitmap bitmap,boolean center) {
			thumb.setImageBitmap(bitmap);
			if(center)
			{
				thumb.setScaleType(ImageView.ScaleType.CENTER);
			}else
			{
				thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
		
		public void setLimitIv(Bitmap bitmap) {
			limitIv.setImageBitmap(bitmap);
		}

		public void setIsSelected(boolean isSelected)
		{
			this.isSelected = isSelected;
			selectedView.setVisibility(isSelected?VISIBLE:GONE);
		}

		public boolean isItemSelected()
		{
			return isSelected;
		}

		public void setIsDownloadView(boolean isDownloadView)
		{
			this.isDownloadView = isDownloadView;
		}

		public void setDownloadId(int id)
		{
			this.downloadId = id;
		}

		public int getDownloadId()
		{
			return downloadId;
		}

		/**
		 * Does nothing when the state is unchanged, so re-binding a loading cell does not restart
		 * its spin; any change stops the spin first.
		 */
		public void setState(int state)
		{
			if(state != mState)
			{
				mState = state;

				setLoadingAnim(false);
				switch (state)
				{
					case 0:
						stateView.setImageDrawable(null);
						break;
					case 1:
						stateView.setImageResource(R.drawable.sticker_lock);
						break;
					case 2:
						stateView.setImageResource(R.drawable.sticker_download);
						break;
					case 3:
						stateView.setImageResource(R.drawable.sticker_loading);
						setLoadingAnim(true);
						break;
					case 4:
						stateView.setImageResource(R.drawable.sticker_new);
						break;
				}
			}
		}
		
		private void setLoadingAnim(boolean isOpen){
			if(isOpen){
				// Spins about the icon's centre once per 800 ms until the state changes.
				Animation anim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
				anim.setDuration(800);
				anim.setFillAfter(true);
				anim.setRepeatCount(Animation.INFINITE);
				stateView.startAnimation(anim);
			}else {
				stateView.setAnimation(null);
			}
		}

		/**
		 * Shows the text only when isDownloadView is true; otherwise the text is cleared.
		 */
		public void setDownloadInfo(String info)
		{
			if(!isDownloadView)
				this.info.setText("");
			else
				this.info.setText(info);
		}

		/**
		 * The eight radii give each of the four corners an x and a y radius; with no inset, the
		 * result is a solid rounded rectangle.
		 */
		public  ShapeDrawable getShapeDrawable(int radius, int color)
		{
			float r = radius;
			float[] outerRadii = new float[]{r, r, r, r, r, r, r, r};
			RoundRectShape round = new RoundRectShape(outerRadii, null, null);
			ShapeDrawable shape = new ShapeDrawable(round);
			shape.getPaint().setColor(color);
			shape.getPaint().setStyle(Paint.Style.FILL);
			return shape;
		}
	}

	/**
	 * Toggle button shown at the row bottom; its children stay invisible while the list is closed,
	 * so only the click area remains.
	 */
	public class StickerBtn extends RelativeLayout
	{
		private ImageView arrow_down;
		private PressedButton btn;
		private ImageView moreTip;
		private boolean showMore;
		private SharedPreferences preferences;

		public StickerBtn(Context context) {
			super(context);
			init();
		}

		private void init(){
			LayoutParams rParams = new LayoutParams(ShareData.getRealPixel_720P(80),ShareData.getRealPixel_720P(80));
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.topMargin = ShareData.getRealPixel_720P(10);

			btn = new PressedButton(getContext());
			btn.setButtonImage(R.drawable.camera_sticker_selected,R.drawable.camera_sticker_selected);
			// The button and arrow stay invisible until showOrHideArrow(true) runs when the list
			// opens.
			btn.setVisibility(INVISIBLE);
			addView(btn,rParams);

			rParams = new LayoutParams(ShareData.getRealPixel_720P(36),ShareData.getRealPixel_720P(36));
			rParams.addRule(ALIGN_PARENT_RIGHT);
			moreTip = new ImageView(getContext());
			moreTip.setImageResource(R.drawable.more_sticker);
			moreTip.setVisibility(INVISIBLE);
			addView(moreTip,rParams);

			rParams = new LayoutParams(ShareData.getRealPixel_720P(22),ShareData.getRealPixel_720P(16));
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.topMargin = ShareData.getRealPixel_720P(85);
			arrow_down = new ImageView(getContext());
			arrow_down.setImageResource(R.drawable.camera_sticker_open);
			arrow_down.setVisibility(INVISIBLE);
			addView(arrow_down,rParams);
		}

		/**
		 * Opening shows the button and arrow, plus the more tip once if showMore is set, after
		 * which showMore is cleared; closing hides all three.
		 */
		public void showOrHideArrow(boolean show)
		{
			if(show)
			{
				if(showMore)
				{
					moreTip.setVisibility(VISIBLE);
					showMore = false;
				}
				btn.setButtonImage(R.drawable.camera_sticker_selected,R.drawable.camera_sticker_selected);
				btn.setVisibility(VISIBLE);
				arrow_down.setVisibility(VISIBLE);
			}else
			{
				moreTip.setVisibility(INVISIBLE);
				btn.setButtonImage(R.drawable.camera_sticker_selected,R.drawable.camera_sticker_selected);
				btn.setVisibility(INVISIBLE);
				arrow_down.setVisibility(INVISIBLE);
			}
		}
	}


}
