/*
 * Rebuilds every adapter item as a child on each layout pass and scrolls by moving the children,
 * not through scrollTo. m_scrollX is the shared offset: onLayout places children with it, and
 * ScrollBy changes it and shifts the children by the same amount. Clamp keeps it between 0 and how
 * far the content overflows. m_centerPos holds a pending centring request that the next layout
 * with a positive width turns into m_scrollX. Touch input tells a drag from a tap by the system
 * touch slop, and a drag drops any pending centring.
 */
package cn.garmevio.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list in a row: the adapter's views side by side at their own widths, moved sideways by a
 * finger. A tap on one is an item click. Each layout asks the adapter again for every item,
 * giving it the view it had before at that position.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	protected ListAdapter m_adapter;
	protected int m_scrollX;
	protected int m_contentWidth;
	/**
	 * -1 means no centring is pending, and onLayout resets it to -1 once it is used.
	 */
	protected int m_centerPos = -1;
	/**
	 * True only while onLayout runs, so layout requests raised by adding and measuring children do
	 * not schedule another pass.
	 */
	protected boolean m_inLayout;

	protected int m_touchSlop;
	protected float m_downX;
	protected float m_lastX;
	protected boolean m_dragging;

	protected DataSetObserver m_observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated()
		{
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context)
	{
		super(context);
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter()
	{
		return m_adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if(m_adapter != null)
		{
			m_adapter.unregisterDataSetObserver(m_observer);
		}
		m_adapter = adapter;
		if(m_adapter != null)
		{
			m_adapter.registerDataSetObserver(m_observer);
		}
		// The scroll is reset and the old children are dropped, so the next layout does not hand
		// the new adapter views made by the old one.
		m_scrollX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
		scrollToCenter(position);
	}

	/**
	 * Moves the row so that the item stands in the middle, as far as the row goes; before the
	 * first layout, at the first layout.
	 */
	public void scrollToCenter(int position)
	{
		m_centerPos = position;
		// Otherwise there is no earlier layout to redo, and m_centerPos simply waits.
		if(getWidth() > 0 && getChildCount() > 0)
		{
			requestLayout();
		}
	}

	@Override
	public void requestLayout()
	{
		// Children asked for again during a layout are laid out by that layout.
		if(!m_inLayout)
		{
			super.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		m_inLayout = true;
		try
		{
			ArrayList<View> old = new ArrayList<View>();
			for(int i = 0; i < getChildCount(); i++)
			{
				old.add(getChildAt(i));
			}
			removeAllViewsInLayout();

			int count = m_adapter == null ? 0 : m_adapter.getCount();
			int innerH = bottom - top - getPaddingTop() - getPaddingBottom();
			int[] widths = new int[count];
			m_contentWidth = 0;
			for(int i = 0; i < count; i++)
			{
				View child = m_adapter.getView(i, i < old.size() ? old.get(i) : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if(lp == null)
				{
					lp = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, lp, true);
				// An explicit width measures exactly, and WRAP_CONTENT or MATCH_PARENT measures
				// unspecified, giving the item its natural width. An explicit height measures
				// exactly, MATCH_PARENT measures exactly the inner height, and WRAP_CONTENT is
				// capped by it. A negative inner height is floored at 0.
				int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(Math.max(0, innerH), lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
				child.measure(ws, hs);
				widths[i] = child.getMeasuredWidth();
				m_contentWidth += widths[i];
			}

			if(m_centerPos >= 0 && m_centerPos < count && right - left > 0)
			{
				int x = 0;
				for(int i = 0; i < m_centerPos; i++)
				{
					x += widths[i];
				}
				// Example: four items 100 wide, centre position 2 and an inner width of 200 give x
				// = 200 and 200 + 50 - 100 = 150. The item then spans 50..150, centred in 0..200.
				m_scrollX = x + widths[m_centerPos] / 2 - (right - left - getPaddingLeft() - getPaddingRight()) / 2;
				m_centerPos = -1;
			}
			// Clamping here also pulls the row back when the content has shrunk below the old
			// scroll.
			m_scrollX = Clamp(m_scrollX);

			int x = getPaddingLeft() - m_scrollX;
			for(int i = 0; i < count; i++)
			{
				View child = getChildAt(i);
				child.layout(x, getPaddingTop(), x + widths[i], getPaddingTop() + child.getMeasuredHeight());
				x += widths[i];
			}
		}
		finally
		{
			m_inLayout = false;
		}
	}

	protected int Clamp(int scrollX)
	{
		// max is how far the content overflows the inner width. Example: content 400 and width 200
		// allow 0..200. If the content is narrower, max is negative and the scroll stays at 0.
		int max = m_contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight());
		return Math.max(0, Math.min(scrollX, Math.max(0, max)));
	}

	protected void ScrollBy(int dx)
	{
		int scrollX = Clamp(m_scrollX + dx);
		if(scrollX != m_scrollX)
		{
			// d is the opposite of the scroll change: scrolling 30 further right moves every child
			// 30 to the left.
			int d = m_scrollX - scrollX;
			m_scrollX = scrollX;
			for(int i = 0; i < getChildCount(); i++)
			{
				getChildAt(i).offsetLeftAndRight(d);
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_downX = x;
				m_lastX = x;
				m_dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if(!m_dragging && Math.abs(x - m_downX) > m_touchSlop)
				{
					m_dragging = true;
					m_centerPos = -1;
					if(getParent() != null)
					{
						// Once dragging, the parent stops intercepting, so a scrolling parent
						// cannot take over the gesture.
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if(m_dragging)
				{
					// A finger moving left makes x smaller, giving a positive dx that reveals
					// items further right. The cast drops fractions on each move.
					ScrollBy((int)(m_lastX - x));
					m_lastX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(!m_dragging)
				{
					// Only x is tested. Child index equals adapter position because onLayout adds
					// the items in order.
					for(int i = 0; i < getChildCount(); i++)
					{
						View child = getChildAt(i);
						if(x >= child.getLeft() && x < child.getRight())
						{
							performItemClick(child, i, m_adapter.getItemId(i));
							break;
						}
					}
				}
				m_dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				m_dragging = false;
				break;
		}
		// Returning true for every event, down included, keeps the move and up events coming to
		// this view.
		return true;
	}
}
