/*
 * Builds the popup's views lazily, either in Create from the app's activity or in Show from the
 * parent's context, and attaches them to the parent once. Every click comes into onClick, which
 * tells the share button, the close button and the dimmed backdrop apart by identity. The share
 * button reports the share type and then opens the chooser. The close button and a backdrop tap
 * both take the popup down, reporting OnCloseBtn or OnClose. Closing drops the view and marks the
 * manager recycled.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.facechat.MainActivity;
import cn.garmevio.facechat.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.LockRes;
import cn.garmevio.tianutils.ShareData;

/**
 * The unlock popup of a locked resource: its text, a share button and a close button, over a
 * dimmed page. The share button shares the text with what the phone offers; a share gives no
 * answer back, so nothing here unlocks the resource.
 */
public class RecomDisplayMgr implements View.OnClickListener
{
	public interface Callback
	{
		/**
		 * Gets the resource's share type, or 0 without a resource, when the share button is
		 * pressed.
		 */
		void OnBtn(int nId);

		/**
		 * Called on a backdrop tap, or when OnCancel(true) is called.
		 */
		void OnClose();

		void UnlockSuccess(BaseRes res);

		void OnLogin();

		/**
		 * Called only after the close button has already removed the popup.
		 */
		void OnCloseBtn();
	}

	/**
	 * May be null; the text then falls back to the tip string and the share type to 0.
	 */
	protected LockRes m_res;
	protected int m_type;
	protected Callback m_cb;

	protected FrameLayout m_view;
	protected TextView m_shareBtn;
	protected TextView m_closeBtn;
	/**
	 * Set by Close and never cleared here.
	 */
	protected boolean m_recycle;

	/**
	 * type: how the popup is shown; 0, the only one, over the page.
	 */
	public RecomDisplayMgr(LockRes res, int type, Callback cb)
	{
		m_res = res;
		m_type = type;
		m_cb = cb;
	}

	/**
	 * Makes the popup's views, in the app's activity; else Show makes them in its parent's.
	 */
	public void Create()
	{
		// Does nothing when the views already exist or no activity is set; Show then builds them
		// from its parent.
		if(m_view == null && MainActivity.main != null)
		{
			MakeView(MainActivity.main);
		}
	}

	protected void MakeView(Context context)
	{
		m_view = new FrameLayout(context);
		// Alpha 0x99 of 0xFF, about 60% black, dims the page below; the backdrop's click listener
		// turns a tap outside the box into a cancel.
		m_view.setBackgroundColor(0x99000000);
		m_view.setOnClickListener(this);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		// Being clickable, the box takes taps on its own area, so they don't reach the backdrop
		// and cancel the popup.
		box.setClickable(true);
		// Sizes are given for a 720-pixel-wide design and scaled by ShareData to the screen.
		box.setPadding(ShareData.getRealPixel_720P(40), ShareData.getRealPixel_720P(50), ShareData.getRealPixel_720P(40), ShareData.getRealPixel_720P(40));
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(560), ViewGroup.LayoutParams.WRAP_CONTENT);
		fParams.gravity = Gravity.CENTER;
		m_view.addView(box, fParams);

			TextView text = new TextView(context);
			// Falls back to unlock_tip when there is no resource or its text is empty.
			text.setText(m_res != null && !TextUtils.isEmpty(m_res.m_showContent) ? m_res.m_showContent : context.getString(R.string.unlock_tip));
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			m_shareBtn = MakeButton(context, R.string.unlock_share, 0xFFFF6C90, Color.WHITE);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(80));
			lParams.topMargin = ShareData.getRealPixel_720P(40);
			box.addView(m_shareBtn, lParams);

			m_closeBtn = MakeButton(context, R.string.unlock_close, 0xFFE0E0E0, Color.BLACK);
			lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(80));
			lParams.topMargin = ShareData.getRealPixel_720P(20);
			box.addView(m_closeBtn, lParams);
	}

	protected TextView MakeButton(Context context, int textId, int bkColor, int textColor)
	{
		TextView btn = new TextView(context);
		btn.setText(textId);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn.setTextColor(textColor);
		btn.setBackgroundColor(bkColor);
		btn.setGravity(Gravity.CENTER);
		btn.setOnClickListener(this);
		return btn;
	}

	public void Show(FrameLayout parent)
	{
		if(m_view == null)
		{
			MakeView(parent.getContext());
		}
		// Adds the view only when it is not attached anywhere; a second Show, even with another
		// parent, leaves it where it is.
		if(m_view.getParent() == null)
		{
			parent.addView(m_view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public boolean IsShow()
	{
		// After Close, m_view is null, so this is false.
		return m_view != null && m_view.getParent() != null;
	}

	/**
	 * Closes the popup; with callback, tells OnClose.
	 */
	public void OnCancel(boolean callback)
	{
		// Close runs before the callback, so the callback already finds the popup gone.
		Close();
		if(callback && m_cb != null)
		{
			m_cb.OnClose();
		}
	}

	/**
	 * True once closed: it is not shown again.
	 */
	public boolean IsRecycle()
	{
		return m_recycle;
	}

	protected void Close()
	{
		if(m_view != null && m_view.getParent() != null)
		{
			((ViewGroup)m_view.getParent()).removeView(m_view);
		}
		// With the view dropped, a later Show would build a fresh one.
		m_view = null;
		m_recycle = true;
	}

	@Override
	public void onClick(View v)
	{
		if(v == m_shareBtn)
		{
			if(m_cb != null)
			{
				// Reported before the chooser opens, whether or not it opens.
				m_cb.OnBtn(m_res != null ? m_res.m_shareType : 0);
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// With no resource, the shared text is null.
			intent.putExtra(Intent.EXTRA_TEXT, m_res != null ? m_res.m_showContent : null);
			try
			{
				// If the chooser can't start, the exception is swallowed and the popup stays open.
				v.getContext().startActivity(Intent.createChooser(intent, null));
			}
			catch(Exception e)
			{
			}
		}
		else if(v == m_closeBtn)
		{
			Close();
			if(m_cb != null)
			{
				m_cb.OnCloseBtn();
			}
		}
		else if(v == m_view)
		{
			// A tap on the dim area outside the box.
			OnCancel(true);
		}
	}
}
