package cn.garmevio.cloudAlbum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its three children, in XML order, are the refresh head (holding
 * id_refreshing_icon), the content, and the load-more foot (holding id_loading_icon and
 * id_loadstate_tv). Dragging the content down past the head's height at its top refreshes;
 * dragging it up past the foot's height at its bottom loads more. The owner ends either with
 * refreshFinish / loadmoreFinish. A Pullable content decides itself where it can be pulled.
 */
public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * Only for loadmoreFinish: the last page has come.
	 */
	public static final int NO_MORE = 2;

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	/**
	 * Pull-down off while the album screen is in multi-select.
	 */
	private static boolean sCanPullDown = true;

	private int mState = INIT;
	/**
	 * How far the content is moved: above 0 the head shows, below 0 the foot.
	 */
	private float mPullY = 0;
	private float mLastY;
	private boolean mPulling = false;
	private View mHead;
	private View mContent;
	private View mFoot;
	private ImageView mRefreshingIcon;
	private ImageView mLoadingIcon;
	private TextView mLoadStateText;
	private Drawable mRefreshingDrawable;
	private Drawable mLoadingDrawable;
	private OnRefreshListener mListener;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setCanPullDown(boolean canPullDown) {
		sCanPullDown = canPullDown;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHead = getChildAt(0);
		mContent = getChildAt(1);
		mFoot = getChildAt(2);
		mRefreshingIcon = (ImageView) mHead.findViewById(CloudAlbumConfig.id_refreshing_icon);
		mLoadingIcon = (ImageView) mFoot.findViewById(CloudAlbumConfig.id_loading_icon);
		mLoadStateText = (TextView) mFoot.findViewById(CloudAlbumConfig.id_loadstate_tv);
		mRefreshingDrawable = mRefreshingIcon.getDrawable();
		mLoadingDrawable = mLoadingIcon.getDrawable();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int y = (int) mPullY;
		int h = mContent.getMeasuredHeight();
		mHead.layout(0, y - mHead.getMeasuredHeight(), mHead.getMeasuredWidth(), y);
		mContent.layout(0, y, mContent.getMeasuredWidth(), y + h);
		mFoot.layout(0, y + h, mFoot.getMeasuredWidth(), y + h + mFoot.getMeasuredHeight());
	}

	private boolean canPullDown() {
		if (mContent instanceof Pullable) {
			return ((Pullable) mContent).canPullDown();
		}
		return !mContent.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (mContent instanceof Pullable) {
			return ((Pullable) mContent).canPullUp();
		}
		return !mContent.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Half the finger's move, so the pull feels heavy.
				float dy = (ev.getY() - mLastY) / 2;
				mLastY = ev.getY();
				if (mState == INIT) {
					if (mPullY > 0 || (mPullY == 0 && dy > 0 && sCanPullDown && canPullDown())) {
						mPullY = Math.max(0, mPullY + dy);
						mPulling = true;
					} else if (mPullY < 0 || (mPullY == 0 && dy < 0 && canPullUp())) {
						mPullY = Math.min(0, mPullY + dy);
						mPulling = true;
					}
				}
				if (mPulling) {
					requestLayout();
					// The content loses the touch while it is pulled.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					release();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void release() {
		if (mPullY > 0 && mPullY >= mHead.getMeasuredHeight()) {
			mState = REFRESHING;
			mPullY = mHead.getMeasuredHeight();
			mRefreshingIcon.setImageDrawable(mRefreshingDrawable);
			mRefreshingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), CloudAlbumConfig.anim_rotating));
			requestLayout();
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (mPullY < 0 && -mPullY >= mFoot.getMeasuredHeight()) {
			mState = LOADING;
			mPullY = -mFoot.getMeasuredHeight();
			mLoadingIcon.setImageDrawable(mLoadingDrawable);
			mLoadingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), CloudAlbumConfig.anim_rotating));
			mLoadStateText.setText("正在加载...");
			requestLayout();
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else {
			mPullY = 0;
			requestLayout();
		}
	}

	/**
	 * Shows the result in the head for a second, then hides it.
	 */
	public void refreshFinish(int result) {
		if (mState != REFRESHING) {
			return;
		}
		mRefreshingIcon.clearAnimation();
		mRefreshingIcon.setImageResource(result == SUCCEED ? CloudAlbumConfig.drawalbe_refresh_succeed : CloudAlbumConfig.drawable_refresh_failed);
		postDelayed(mHide, 1000);
	}

	/**
	 * Shows the result in the foot for a second, then hides it.
	 */
	public void loadmoreFinish(int result) {
		if (mState != LOADING) {
			return;
		}
		mLoadingIcon.clearAnimation();
		mLoadingIcon.setImageResource(result == FAIL ? CloudAlbumConfig.drawable_load_failed : CloudAlbumConfig.drawable_load_succeed);
		mLoadStateText.setText(result == SUCCEED ? "加载成功" : (result == NO_MORE ? "没有更多了" : "加载失败"));
		postDelayed(mHide, 1000);
	}

	private Runnable mHide = new Runnable() {
		@Override
		public void run() {
			mState = INIT;
			mPullY = 0;
			requestLayout();
		}
	};
}
